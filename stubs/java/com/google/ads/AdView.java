// Stand-in for the legacy AdMob SDK's banner view: with no ad service, every load answers "no fill".
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View implements Ad {
    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * The real SDK fetches an ad here; this stub makes no request.
     */
    public void loadAd(AdRequest request) {
        AdRequest.answerNoFill(this, () -> listener);
    }

    /** Drops the listener, so answers still pending go nowhere. */
    public void destroy() {
        listener = null;
    }
}
