// Stand-in for the Flurry analytics agent: session start and end are only logged.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {
    private static final String TAG = "FlurryAgent";

    private FlurryAgent() {}

    public static void onStartSession(Context context, String apiKey) {
        Log.d(TAG, "session start (" + apiKey + ") in " + context.getClass().getSimpleName());
    }

    public static void onEndSession(Context context) {
        Log.d(TAG, "session end in " + context.getClass().getSimpleName());
    }
}
