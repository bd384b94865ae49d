// Stand-in for the legacy AdMob SDK's interstitial: with no ad service, every load answers "no fill".
package com.google.ads;

import android.app.Activity;
import android.util.Log;

public class InterstitialAd implements Ad {
    private final String adUnitId;
    private AdListener listener;

    /**
     * The activity is ignored; the real SDK shows the ad in it.
     */
    public InterstitialAd(Activity activity, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        AdRequest.answerNoFill(this, () -> listener);
    }

    /** Nothing is ever loaded, so there is nothing to show. */
    public void show() {
        Log.d("AdMob", "interstitial " + adUnitId + ": nothing loaded to show");
    }
}
