// Stand-in for the Amazon Mobile Ads banner view: with no ad service, every load answers "no fill".
package com.amazon.device.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdLayout extends FrameLayout {
    private static final int NO_FILL = 3;

    private AdListener listener;

    public AdLayout(Context context) {
        super(context);
    }

    public AdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    /** The answer is posted like a network reply; the listener set by then receives it. */
    public void loadAd(AdTargetingOptions options) {
        new Handler(Looper.getMainLooper()).post(() -> {
            AdListener current = listener;
            if (current != null) {
                current.onAdFailedToLoad(this, new AdError(NO_FILL, "No fill"));
            }
        });
    }

    /** Drops the listener, so answers still pending go nowhere. */
    public void destroy() {
        listener = null;
    }
}
