// Stand-in for the Unity monetization SDK: UnityMonetization, only its state type, named by
// AdsManagerV2's (unused) monetization listener.
package com.unity3d.services.monetization;

public class UnityMonetization {
    /** Never reported here. */
    public enum PlacementContentState {}
}
