// Stand-in for the AdMob SDK: InterstitialAd. Loaded once loadAd was called; show() shows nothing
// and reports nothing, as if the user closed the ad at once.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
    }

    /** Kept by no one: the ad is never opened, clicked or failed here. */
    public void setAdListener(AdListener listener) {
    }
}
