/*
 * Callbacks telling a rewarded-video caller of close, load failure or earned reward.
 */
package com.prirenex.videodownload.main.listener;

public interface RewardVideoConnectedListerner {
    void OncompletedVideoClose();
    void OnLoaderViddeoRewardFailed();
    void OnCompletedVideoReaward();
}
