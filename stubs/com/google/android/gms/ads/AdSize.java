// Stand-in for the AdMob SDK: AdSize, only the size AdsManagerV2 names.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
