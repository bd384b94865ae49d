// Stand-in for the Amazon Mobile Ads description of a loaded ad (never made here: nothing loads).
package com.amazon.device.ads;

public class AdProperties {
    private final String adType;

    AdProperties(String adType) {
        this.adType = adType;
    }

    public String getAdType() {
        return adType;
    }
}
