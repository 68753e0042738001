// Stand-in for the AdMob SDK: MobileAds, with the calls AdsManagerV2 makes. Nothing is contacted.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {
    /** Does nothing. */
    public static void initialize(Context context, String appId) {
    }

    /** A new rewarded video ad, loaded once loadAd was called. */
    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd();
    }
}
