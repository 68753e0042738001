/*
 * Loads and shows ads from AdMob, Unity Ads and AdColony, using the keys and mode held in the
 * static AdsEmpty._AdsMangager, which must be assigned before any call here. initAds must run
 * first: it initializes the SDKs, loads the AdMob interstitial and rewarded video, and requests an
 * AdColony interstitial whose fill lands in adVideoAdColony through listenerAdColony.
 * showFullScreen and showVideoAdsReward choose a network by mode: SENQUE_ADS tries AdMob, then
 * Unity, then AdColony, while LOOP_ADS steps type_inter or type_video_reward through the three.
 * Rewarded outcomes reach the caller through RewardVideoConnectedListerner, and AdMob and AdColony
 * callbacks start the next load.
 */
package com.prirenex.videodownload.main.view;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.LinearLayout;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.prirenex.videodownload.main.listener.RewardVideoConnectedListerner;
import com.prirenex.videodownload.main.model.AdsEmpty;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.UnityServices;
import com.unity3d.services.monetization.IUnityMonetizationListener;
import com.unity3d.services.monetization.UnityMonetization;
import com.unity3d.services.monetization.placementcontent.core.PlacementContent;

public class AdsManagerV2 implements IUnityAdsListener {
    /**
     * Replaced by a fresh instance on each initFullScreen call, so a listener set in
     * showFullScreen stays on the instance it was set on, not on the replacement.
     */
    InterstitialAd mInterstitialAd = null;
    /**
     * Shared by both modes; each show sets one listener on it, which stays until the next show
     * replaces it.
     */
    RewardedVideoAd mRewardedVideoAd = null;

    /**
     * Set by listenerAdColony.onRequestFilled; the interstitial and rewarded paths both show this
     * same object.
     */
    AdColonyInterstitial adVideoAdColony = null;
    AdColonyReward adColonyReward = null;
    /** The caller of the AdColony rewarded video now showing, told when it closes. */
    RewardVideoConnectedListerner adColonyRewardListener = null;

    /**
     * Default Unity placement IDs; UnityMonetizationListener can swap in another ID for the same
     * kind of ad.
     */
    private String interstitialPlacementId = "video";
    private String rewardedPlacementId = "rewardedVideo";


    /**
     * The context is cast to Activity for Unity and AdColony, so any other Context throws
     * ClassCastException. Unity events go to this object's logging callbacks until a rewarded show
     * installs its own listener.
     */
    public void initAds(Context context) {
        Log.e("KEY ", "Key : " + AdsEmpty._AdsMangager._AdMobAds.keyApp);
        // Initialized with the AdMob app key before any AdMob ad is loaded.
        MobileAds.initialize(context, AdsEmpty._AdsMangager._AdMobAds.keyApp);
        initFullScreen(context);
        initVideoReward(context);
        UnityAds.initialize((Activity) context, AdsEmpty._AdsMangager._UnityAds.keyVideo, this);
        AdColony.configure((Activity) context, AdsEmpty._AdsMangager._AdcolonyAds.keyApp, AdsEmpty._AdsMangager._AdcolonyAds.keyVideo);
        // The result arrives in listenerAdColony; until onRequestFilled runs, adVideoAdColony
        // stays null and the AdColony branches fall through.
        AdColony.requestInterstitial(AdsEmpty._AdsMangager._AdcolonyAds.keyVideo, listenerAdColony);
    }

    /**
     * Each call builds and adds a new AdView to bannerView, so calling showBanner twice on one
     * layout leaves two banners.
     */
    void initBanner(Context context, LinearLayout bannerView) {
        AdView mAdView = new AdView(context);
        mAdView.setAdSize(AdSize.SMART_BANNER);
        mAdView.setAdUnitId(AdsEmpty._AdsMangager._AdMobAds.keyBanner);
        mAdView.loadAd(GetRequest());


        bannerView.addView(mAdView);
        Log.e("KEY ", "BANNER : " + AdsEmpty._AdsMangager._AdMobAds.keyBanner);
    }

    void initFullScreen(Context context) {
        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(AdsEmpty._AdsMangager._AdMobAds.keyVideo);
        mInterstitialAd.loadAd(GetRequest());
    }

    void initVideoReward(Context context) {
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
        mRewardedVideoAd.loadAd(AdsEmpty._AdsMangager._AdMobAds.keyVideoReward,
                GetRequest());
    }

    /**
     * A plain request with no targeting, built new for each load.
     */
    AdRequest GetRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * These only log; they receive Unity events while this object is Unity's listener, set in
     * initAds and again before each interstitial show.
     */
    @Override
    public void onUnityAdsReady(String s) {
        Log.e("UNITY : ", s);
    }

    @Override
    public void onUnityAdsStart(String s) {
        Log.e("UNITY : ", s);
    }

    @Override
    public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
        Log.e("UNITY : ", s);
    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
        Log.e("UNITY : ", unityAdsError.toString());
    }


    public void showBanner(Context context, LinearLayout bannerView) {
        initBanner(context, bannerView);
    }

    //FULLSCREEN
    public void showFullScreen(final Context context) {
        // The ad always comes from AdMob, Unity's interstitialPlacementId or the AdColony fill;
        // type_inter is read only in LOOP_ADS mode.
        Log.e("LOG", "FULLSCREEN: " + AdsEmpty._AdsMangager.typeAds + " ___ " + AdsEmpty._AdsMangager.type_inter);

        if (AdsEmpty._AdsMangager.typeAds == AdsEmpty.TYPE_ADS.SENQUE_ADS) {
            // Fallback order is AdMob, then Unity, then AdColony; if none is ready nothing is
            // shown and nothing reports it.
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
                // Set after show(); each callback calls initFullScreen, which loads a new
                // InterstitialAd into mInterstitialAd for the next call.
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        initFullScreen(context);
                    }

                    @Override
                    public void onAdLeftApplication() {
                        super.onAdLeftApplication();
                        initFullScreen(context);
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                        initFullScreen(context);
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        initFullScreen(context);
                    }
                });
            } else {
                if (UnityAds.isReady(interstitialPlacementId)) {
                    // Takes Unity's events back from an earlier rewarded video's listener.
                    UnityAds.setListener(this);
                    UnityAds.show((Activity) context, interstitialPlacementId);
                } else if (adVideoAdColony != null) {
                    // No new AdColony request is made here; listenerAdColony.onClosed requests the
                    // replacement when this ad closes.
                    adVideoAdColony.show();
                }
            }
            return;
        }
        //LOOP_ADS
        else if (AdsEmpty._AdsMangager.typeAds == AdsEmpty.TYPE_ADS.LOOP_ADS) {
            // Rotation order is ADMOB, UNITY, ADCOLONY, then back to ADMOB, one step per call.
            // Example: three calls starting at ADMOB use AdMob, Unity and AdColony and leave
            // type_inter at ADMOB.
            if (AdsEmpty._AdsMangager.type_inter == AdsEmpty.TYPE_ADS_VALUE.ADMOB) {
                mInterstitialAd.show();
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        initFullScreen(context);
                    }

                    @Override
                    public void onAdLeftApplication() {
                        super.onAdLeftApplication();
                        initFullScreen(context);
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                        initFullScreen(context);
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        initFullScreen(context);
                    }
                });
                // The rotation advances whether or not an ad was shown. For example, an unready
                // Unity placement still moves the next call to ADCOLONY.
                AdsEmpty._AdsMangager.type_inter = AdsEmpty.TYPE_ADS_VALUE.UNITY;

            } else if (AdsEmpty._AdsMangager.type_inter == AdsEmpty.TYPE_ADS_VALUE.UNITY) {
                if (UnityAds.isReady(interstitialPlacementId)) {
                    UnityAds.setListener(this);
                    UnityAds.show((Activity) context, interstitialPlacementId);
                }
                AdsEmpty._AdsMangager.type_inter = AdsEmpty.TYPE_ADS_VALUE.ADCOLONY;

            } else if (AdsEmpty._AdsMangager.type_inter == AdsEmpty.TYPE_ADS_VALUE.ADCOLONY) {
                if (adVideoAdColony != null) {
                    adVideoAdColony.show();
                }
                AdsEmpty._AdsMangager.type_inter = AdsEmpty.TYPE_ADS_VALUE.ADMOB;
                // Requests the next AdColony fill right away; onClosed requests another when the
                // shown ad closes.
                AdColony.requestInterstitial(AdsEmpty._AdsMangager._AdcolonyAds.keyVideo, listenerAdColony);
            }
        }
    }

    /**
     * Outcomes reach listerner only through the callbacks the chosen branch installs: reward,
     * close or load failure.
     */
    public void showVideoAdsReward(Context context, final RewardVideoConnectedListerner listerner) {
        Log.e("LOG", "FULLSCREEN: " + AdsEmpty._AdsMangager.typeAds + " ___ " + AdsEmpty._AdsMangager.type_video_reward);
        if (AdsEmpty._AdsMangager.typeAds == AdsEmpty.TYPE_ADS.SENQUE_ADS) {
            // With a null mRewardedVideoAd, as before initAds, this SENQUE_ADS path does nothing
            // and listerner gets no callback.
            if (mRewardedVideoAd != null) {
                if (mRewardedVideoAd.isLoaded()) {
                    // Installed before show() so the open, reward and close events of this showing
                    // reach this caller.
                    mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                        @Override
                        public void onRewardedVideoAdLoaded() {

                        }

                        @Override
                        public void onRewardedVideoAdOpened() {

                        }

                        @Override
                        public void onRewardedVideoStarted() {

                        }

                        @Override
                        public void onRewardedVideoAdClosed() {
                            listerner.OncompletedVideoClose();
                        }

                        @Override
                        public void onRewarded(RewardItem rewardItem) {
                            listerner.OnCompletedVideoReaward();
                        }

                        @Override
                        public void onRewardedVideoAdLeftApplication() {
                            listerner.OncompletedVideoClose();
                            mRewardedVideoAd.loadAd(AdsEmpty._AdsMangager._AdMobAds.keyVideoReward,
                                    GetRequest());
                        }

                        // This listener stays on mRewardedVideoAd after the video, so a failure of
                        // the reload started in onRewardedVideoCompleted or
                        // onRewardedVideoAdLeftApplication also reaches this caller.
                        @Override
                        public void onRewardedVideoAdFailedToLoad(int i) {
                            listerner.OnLoaderViddeoRewardFailed();
                        }

                        @Override
                        public void onRewardedVideoCompleted() {
                            mRewardedVideoAd.loadAd(AdsEmpty._AdsMangager._AdMobAds.keyVideoReward,
                                    GetRequest());
                        }
                    });
                    mRewardedVideoAd.show();
                } else {
                    if (UnityAds.isReady(rewardedPlacementId)) {
                        // AdMob wasn't loaded on this path, so another load starts while Unity
                        // plays, giving the next call a chance at AdMob.
                        mRewardedVideoAd.loadAd(AdsEmpty._AdsMangager._AdMobAds.keyVideoReward,
                                GetRequest());
                        UnityAds.show((Activity) context, rewardedPlacementId);
                        // Replaces this object as Unity's listener; showFullScreen sets it back
                        // before its own Unity show.
                        UnityAds.setListener(new IUnityAdsListener() {
                            @Override
                            public void onUnityAdsReady(String s) {

                            }

                            @Override
                            public void onUnityAdsStart(String s) {

                            }

                            @Override
                            public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
                                // Only a video watched to the end is rewarded; a skip or an error
                                // just closes it.
                                if (finishState == UnityAds.FinishState.COMPLETED) {
                                    listerner.OnCompletedVideoReaward();
                                } else {
                                    listerner.OncompletedVideoClose();
                                }
                            }

                            @Override
                            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                                listerner.OnLoaderViddeoRewardFailed();
                            }
                        });
                    } else if (adVideoAdColony != null) {
                        // The caller hears of the close through onClosed, which also requests
                        // the replacement.
                        adColonyRewardListener = listerner;
                        adVideoAdColony.show();
                    } else {
                        // None of the three networks is ready, so the caller is told at once.
                        listerner.OnLoaderViddeoRewardFailed();
                    }

                }
            }
        } else if (AdsEmpty._AdsMangager.typeAds == AdsEmpty.TYPE_ADS.LOOP_ADS) {
            // Same three-step rotation as showFullScreen, kept separately in type_video_reward.
            if (AdsEmpty._AdsMangager.type_video_reward == AdsEmpty.TYPE_ADS_VALUE.ADMOB) {
                if (mRewardedVideoAd != null) {
                    // If the ad isn't loaded, nothing shows and listerner gets no callback, yet
                    // the rotation still moves to UNITY.
                    if (mRewardedVideoAd.isLoaded()) {
                        mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                            @Override
                            public void onRewardedVideoAdLoaded() {

                            }

                            @Override
                            public void onRewardedVideoAdOpened() {

                            }

                            @Override
                            public void onRewardedVideoStarted() {

                            }

                            @Override
                            public void onRewardedVideoAdClosed() {
                                listerner.OncompletedVideoClose();
                            }

                            @Override
                            public void onRewarded(RewardItem rewardItem) {
                                listerner.OnCompletedVideoReaward();
                            }

                            @Override
                            public void onRewardedVideoAdLeftApplication() {
                                // Unlike the SENQUE_ADS listener, leaving the app here starts no
                                // reload.
                                listerner.OncompletedVideoClose();
                            }

                            @Override
                            public void onRewardedVideoAdFailedToLoad(int i) {
                                listerner.OnLoaderViddeoRewardFailed();
                            }

                            @Override
                            public void onRewardedVideoCompleted() {
                                mRewardedVideoAd.loadAd(AdsEmpty._AdsMangager._AdMobAds.keyVideoReward,
                                        GetRequest());
                            }
                        });
                        mRewardedVideoAd.show();
                    }
                    // Reached only when mRewardedVideoAd is non-null, so a null instance keeps the
                    // rotation on ADMOB.
                    AdsEmpty._AdsMangager.type_video_reward = AdsEmpty.TYPE_ADS_VALUE.UNITY;
                }

            } else if (AdsEmpty._AdsMangager.type_video_reward == AdsEmpty.TYPE_ADS_VALUE.UNITY) {
                // The rotation advances only when Unity is ready; otherwise it stays on UNITY,
                // nothing shows and listerner hears nothing.
                if (UnityAds.isReady(rewardedPlacementId)) {
                    UnityAds.show((Activity) context, rewardedPlacementId);
                    UnityAds.setListener(new IUnityAdsListener() {
                        @Override
                        public void onUnityAdsReady(String s) {

                        }

                        @Override
                        public void onUnityAdsStart(String s) {

                        }

                        @Override
                        public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
                            if (finishState == UnityAds.FinishState.COMPLETED) {
                                listerner.OnCompletedVideoReaward();
                            } else {
                                listerner.OncompletedVideoClose();
                            }
                        }

                        @Override
                        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                            listerner.OnLoaderViddeoRewardFailed();
                        }
                    });
                    AdsEmpty._AdsMangager.type_video_reward = AdsEmpty.TYPE_ADS_VALUE.ADCOLONY;
                }

            } else if (AdsEmpty._AdsMangager.type_video_reward == AdsEmpty.TYPE_ADS_VALUE.ADCOLONY) {
                if (adVideoAdColony != null) {
                    adColonyRewardListener = listerner;
                    adVideoAdColony.show();
                } else {
                    listerner.OnLoaderViddeoRewardFailed();
                }
                // Whether or not AdColony had a fill, the next call goes back to ADMOB.
                AdsEmpty._AdsMangager.type_video_reward = AdsEmpty.TYPE_ADS_VALUE.ADMOB;

            }
        }
    }

    /**
     * Built with the object, so it exists before initAds passes it to requestInterstitial; every
     * AdColony request in this class reports here.
     */
    AdColonyInterstitialListener listenerAdColony = new AdColonyInterstitialListener() {
        @Override
        public void onRequestFilled(AdColonyInterstitial ad) {
            // Each fill replaces the previous ad; nothing here sets adVideoAdColony back to null.
            adVideoAdColony = ad;
        }

        @Override
        public void onClicked(AdColonyInterstitial ad) {
            super.onClicked(ad);
            // A click also requests the next fill.
            AdColony.requestInterstitial(AdsEmpty._AdsMangager._AdcolonyAds.keyVideo, listenerAdColony);
        }

        @Override
        public void onClosed(AdColonyInterstitial ad) {
            super.onClosed(ad);
            // Only a rewarded show sets adColonyRewardListener, so an interstitial close notifies
            // no one. Clearing it after the call keeps a later interstitial close from reaching
            // this caller. Through AdColony the caller hears only OncompletedVideoClose, never
            // OnCompletedVideoReaward.
            if (adColonyRewardListener != null) {
                adColonyRewardListener.OncompletedVideoClose();
                adColonyRewardListener = null;
            }
            AdColony.requestInterstitial(AdsEmpty._AdsMangager._AdcolonyAds.keyVideo, listenerAdColony);
        }
    };

    public void showTestAdColony() {
        // No null check: this needs adVideoAdColony filled first, or it throws
        // NullPointerException.
        adVideoAdColony.show();
    }

    public void showTestUnityAds(Context context) {
        // Shows Unity without naming a placement; the context must be an Activity.
        UnityAds.show((Activity) context);
    }

    private class UnityMonetizationListener implements IUnityMonetizationListener {

        @Override
        public void onPlacementContentReady(String placementId, PlacementContent placementContent) {
            // Records a placement as the one later shows use once its content is ready. Example:
            // readiness for "incentivizedZone" sets rewardedPlacementId, so showVideoAdsReward
            // then checks and shows that placement instead of "rewardedVideo"; an unlisted ID
            // changes nothing.
            switch (placementId) {
                case "rewardedVideoZone":
                case "incentivizedZone":
                    rewardedPlacementId = placementId;
                    break;

                case "video":
                case "singlePlacement":
                case "mixedPlacement":
                    interstitialPlacementId = placementId;
                    break;
            }

        }

        @Override
        public void onPlacementContentStateChange(String placementId, PlacementContent placementContent, UnityMonetization.PlacementContentState previousState, UnityMonetization.PlacementContentState newState) {

        }

        @Override
        public void onUnityServicesError(UnityServices.UnityServicesError error, String message) {

        }
    }
}
