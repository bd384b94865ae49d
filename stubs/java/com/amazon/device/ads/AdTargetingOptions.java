// Stand-in for the Amazon Mobile Ads targeting options: no options are used.
package com.amazon.device.ads;

public class AdTargetingOptions {
}
