// Stand-in for the Unity services SDK: UnityServices, only its error type, named by AdsManagerV2.
package com.unity3d.services;

public class UnityServices {
    /** Never reported here. */
    public enum UnityServicesError {}
}
