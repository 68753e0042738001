// Stand-in for the AdColony SDK: AdColonyReward, only named as a type.
package com.adcolony.sdk;

public class AdColonyReward {
}
