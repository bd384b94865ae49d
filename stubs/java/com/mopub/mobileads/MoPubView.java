// Stand-in for the MoPub banner view: with no ad service, every load answers "no fill".
package com.mopub.mobileads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class MoPubView extends View {
    public interface OnAdFailedListener {
        void a(MoPubView view);
    }

    public interface OnAdLoadedListener {
        void a(MoPubView view);
    }

    private String adUnitId;
    private OnAdFailedListener failedListener;
    private OnAdLoadedListener loadedListener;

    public MoPubView(Context context) {
        super(context);
    }

    public MoPubView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setOnAdFailedListener(OnAdFailedListener listener) {
        this.failedListener = listener;
    }

    public void setOnAdLoadedListener(OnAdLoadedListener listener) {
        this.loadedListener = listener;
    }

    /** The answer is posted like a network reply; the failure listener set by then receives it. */
    public void loadAd() {
        // No ad is requested; the real view fetches one and may call the loaded listener.
        Log.d("MoPub", "load for ad unit " + adUnitId + ": no fill");
        new Handler(Looper.getMainLooper()).post(() -> {
            OnAdFailedListener current = failedListener;
            if (current != null) {
                current.a(this);
            }
        });
    }

    /** Drops the listeners, so answers still pending go nowhere. */
    public void destroy() {
        failedListener = null;
        loadedListener = null;
    }
}
