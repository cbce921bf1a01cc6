// Stand-in for Huawei's ads SDK class RewardAdStatusListener: receives the events of a shown
// RewardAd. Every method is an empty hook.
package com.huawei.hms.ads.reward;

public class RewardAdStatusListener {

    public void onRewardAdOpened() {
    }

    public void onRewarded(Reward reward) {
    }

    public void onRewardAdClosed() {
    }

    public void onRewardAdFailedToShow(int errorCode) {
    }
}
