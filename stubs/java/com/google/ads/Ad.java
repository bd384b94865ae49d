// Stand-in for the legacy AdMob SDK's ad type: anything a listener can be told about.
package com.google.ads;

public interface Ad {
}
