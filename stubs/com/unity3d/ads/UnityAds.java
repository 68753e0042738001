// Stand-in for the Unity Ads SDK: UnityAds. After initialize every placement is ready; show()
// reports start, then finish (SKIPPED), with the placement shown, later on the main thread, to the
// listener set by then.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class UnityAds {
    public enum FinishState {SKIPPED, COMPLETED}

    /** Never reported here. */
    public enum UnityAdsError {}

    private static final String DEFAULT_PLACEMENT = "defaultPlacement";

    private static boolean initialized;
    private static IUnityAdsListener listener;

    public static void initialize(Activity activity, String gameId, IUnityAdsListener adsListener) {
        initialized = true;
        listener = adsListener;
    }

    public static boolean isReady(String placementId) {
        return initialized;
    }

    public static void setListener(IUnityAdsListener adsListener) {
        listener = adsListener;
    }

    public static void show(Activity activity) {
        show(activity, DEFAULT_PLACEMENT);
    }

    public static void show(Activity activity, final String placementId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                IUnityAdsListener current = listener;
                if (current != null) {
                    current.onUnityAdsStart(placementId);
                    current.onUnityAdsFinish(placementId, FinishState.SKIPPED);
                }
            }
        });
    }
}
