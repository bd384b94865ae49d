// Stand-in for the RevMob SDK session: with no ad service, showing a fullscreen ad answers "No fill".
package com.revmob;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class a_2 {
    private final String appId;

    private a_2(String appId) {
        this.appId = appId;
    }

    /** Starts a session for the given app id. */
    public static a_2 a(Activity activity, String appId) {
        Log.d("RevMob", "session for app " + appId);
        return new a_2(appId);
    }

    /** A fullscreen ad reporting to the listener. */
    public Fullscreen a(Activity activity, b_2 listener) {
        return new Fullscreen(listener);
    }

    public final class Fullscreen {
        private final b_2 listener;

        Fullscreen(b_2 listener) {
            this.listener = listener;
        }

        /** Shows the ad: the answer is posted like a network reply. */
        public void b() {
            // No ad is fetched; the real SDK shows a fullscreen ad.
            Log.d("RevMob", "fullscreen ad for app " + appId + ": no fill");
            new Handler(Looper.getMainLooper()).post(() -> {
                if (listener != null) {
                    listener.a("No fill");
                }
            });
        }
    }
}
