// Stand-in for Huawei's ads SDK class RewardAdLoadListener: receives the load result of a
// RewardAd. Both methods are empty hooks.
package com.huawei.hms.ads.reward;

public class RewardAdLoadListener {

    public void onRewardedLoaded() {
    }

    public void onRewardAdFailedToLoad(int errorCode) {
    }
}
