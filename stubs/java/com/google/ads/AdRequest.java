// Stand-in for the legacy AdMob SDK's ad request: carries nothing; ErrorCode names why a load failed.
package com.google.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Supplier;

public class AdRequest {
    public enum ErrorCode {
        NO_FILL
    }

    /** With no ad service a load ends in "no fill", posted like a network reply to the listener set by then. */
    static void answerNoFill(Ad ad, Supplier<AdListener> listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            AdListener current = listener.get();
            if (current != null) {
                current.onFailedToReceiveAd(ad, ErrorCode.NO_FILL);
            }
        });
    }
}
