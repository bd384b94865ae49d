// Stand-in for the Chartboost SDK: with no ad service, every interstitial request fails to load.
package com.chartboost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class Chartboost {
    private static final String TAG = "Chartboost";
    private static final String DEFAULT_LOCATION = "Default";
    private static final Chartboost SHARED = new Chartboost();

    private Activity activity;
    private ChartboostDelegate delegate;

    private Chartboost() {}

    public static Chartboost sharedChartboost() {
        return SHARED;
    }

    /** Binds the shared instance to an activity and its delegate. */
    public void onCreate(Activity activity, String appId, String appSignature, ChartboostDelegate delegate) {
        this.activity = activity;
        this.delegate = delegate;
        Log.d(TAG, "bound to " + activity.getClass().getSimpleName() + " for app " + appId);
    }

    public void startSession() {
        Log.d(TAG, "session started");
    }

    /** Asks the delegate, then posts the failure like a network reply to the delegate bound by then. */
    public void showInterstitial() {
        String location = DEFAULT_LOCATION;
        if (delegate != null && delegate.shouldRequestInterstitial(location)) {
            new Handler(Looper.getMainLooper()).post(() -> {
                ChartboostDelegate current = delegate;
                if (current != null) {
                    current.didFailToLoadInterstitial(location);
                }
            });
        }
    }

    /**
     * Nothing is fetched and didCacheInterstitial is never called in this stub, unlike the
     * Chartboost SDK, which downloads an ad for the location and reports it through
     * didCacheInterstitial.
     */
    public void cacheInterstitial(String location) {
        Log.d(TAG, "cache '" + location + "': nothing to cache");
    }

    public void onStart(Activity activity) {
        Log.d(TAG, "start: " + activity.getClass().getSimpleName());
    }

    public void onStop(Activity activity) {
        Log.d(TAG, "stop: " + activity.getClass().getSimpleName());
    }

    /** Unbinds the activity that is going away, so pending answers go nowhere. */
    public void onDestroy(Activity activity) {
        if (this.activity == activity) {
            this.activity = null;
            this.delegate = null;
        }
    }

    /** No ad is ever on screen, so back is never consumed. */
    public boolean onBackPressed() {
        return false;
    }
}
