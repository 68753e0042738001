// Stand-in for the AdColony SDK: AdColonyInterstitial; show() reports closed to its listener at
// once.
package com.adcolony.sdk;

public class AdColonyInterstitial {
    private final AdColonyInterstitialListener listener;

    AdColonyInterstitial(AdColonyInterstitialListener listener) {
        this.listener = listener;
    }

    public void show() {
        listener.onClosed(this);
    }
}
