// Stand-in for the legacy AdMob SDK's ad request: carries nothing; ErrorCode names why a load failed.
package com.google.ads;

public class AdRequest {
    public enum ErrorCode {
        NO_FILL
    }
}
