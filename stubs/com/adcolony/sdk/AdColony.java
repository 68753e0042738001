// Stand-in for the AdColony SDK: AdColony. configure does nothing; requestInterstitial fills at
// once with an interstitial whose show() reports closed.
package com.adcolony.sdk;

import android.app.Activity;

public class AdColony {
    public static void configure(Activity activity, String appId, String zoneId) {
    }

    public static void requestInterstitial(String zoneId, AdColonyInterstitialListener listener) {
        listener.onRequestFilled(new AdColonyInterstitial(listener));
    }
}
