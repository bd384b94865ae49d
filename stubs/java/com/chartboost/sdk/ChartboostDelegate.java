// Stand-in for the Chartboost delegate: questions answer true, notifications do nothing.
package com.chartboost.sdk;

public abstract class ChartboostDelegate {
    public boolean shouldRequestInterstitial(String location) { return true; }

    public boolean shouldDisplayInterstitial(String location) { return true; }

    public boolean shouldRequestInterstitialsInFirstSession() { return true; }

    public void didShowInterstitial(String location) {}

    public void didFailToLoadInterstitial(String location) {}

    public void didDismissInterstitial(String location) {}

    public void didCloseInterstitial(String location) {}

    public void didClickInterstitial(String location) {}

    public void didCacheInterstitial(String location) {}

    public boolean shouldRequestMoreApps() { return true; }

    public boolean shouldDisplayMoreApps() { return true; }

    public boolean shouldDisplayLoadingViewForMoreApps() { return true; }

    public void didShowMoreApps() {}

    public void didFailToLoadMoreApps() {}

    public void didDismissMoreApps() {}

    public void didCloseMoreApps() {}

    public void didClickMoreApps() {}

    public void didCacheMoreApps() {}
}
