// Stand-in for the StartApp search box SDK: init and the search box are only logged.
package com.searchboxsdk.android;

import android.app.Activity;
import android.util.Log;

public final class StartAppSearch {
    private static final String TAG = "StartAppSearch";

    private StartAppSearch() {}

    public static void init(Activity activity) {
        Log.d(TAG, "init in " + activity.getClass().getSimpleName());
    }

    public static void showSearchBox(Activity activity) {
        Log.d(TAG, "search box requested by " + activity.getClass().getSimpleName() + ": nothing to show");
    }
}
