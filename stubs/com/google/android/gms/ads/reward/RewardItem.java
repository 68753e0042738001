// Stand-in for the AdMob SDK: RewardItem. Only named as a type; no reward is ever given here.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
