// Stand-in for the Amazon Mobile Ads registration: the app key is only logged.
package com.amazon.device.ads;

import android.util.Log;

public final class AdRegistration {
    private AdRegistration() {}

    public static void setAppKey(String appKey) {
        Log.d("AmazonAds", "app key set: " + appKey);
    }
}
