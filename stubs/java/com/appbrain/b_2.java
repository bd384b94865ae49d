// Stand-in for the AppBrain SDK entry point: the exit ad and the app wall are only logged.
package com.appbrain;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public final class b_2 {
    private static final String TAG = "AppBrain";
    private static final b_2 INSTANCE = new b_2();

    private b_2() {}

    /** The shared instance. */
    public static b_2 a() {
        return INSTANCE;
    }

    /** Exit ad: nothing to show. */
    public void a(Activity activity) {
        Log.d(TAG, "exit ad requested by " + activity.getClass().getSimpleName() + ": nothing to show");
    }

    /** App wall: nothing to show. */
    public static void b(Context context) {
        Log.d(TAG, "app wall requested by " + context.getClass().getSimpleName() + ": nothing to show");
    }
}
