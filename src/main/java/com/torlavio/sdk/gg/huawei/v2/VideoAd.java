/*
 * Loads and plays a Huawei rewarded video and turns the outcome into a 0 or 1 result. doLoad
 * creates a new RewardAd for the given id and reports whether the load succeeded. doShow, when an
 * ad object exists, reports the show and plays the video. onRewarded only sets isReward, and the
 * close callback and the show-failure callback both pass that flag to callBackPlayVideo.
 */
package com.torlavio.sdk.gg.huawei.v2;

import android.app.Activity;
import android.util.Log;

import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.reward.Reward;
import com.huawei.hms.ads.reward.RewardAd;
import com.huawei.hms.ads.reward.RewardAdLoadListener;
import com.huawei.hms.ads.reward.RewardAdStatusListener;
import com.torlavio.sdk.MARSDK;
import com.torlavio.sdk.gg.huawei.HuaWeiAdInst;

/**
 * Huawei rewarded video advertisement
 *
 */
public class VideoAd extends HuaWeiAdInst {
    /**
     * Set by onRewarded during playback, then read and reset by callBackPlayVideo, so each
     * playback starts without a reward.
     */
    private boolean isReward = false;
    private RewardAd videoAd;

    @Override
    protected void doLoad(String adId) {
        super.doLoad(adId);

        Activity context = MARSDK.getInstance().getContext();
        // Each load replaces the previous RewardAd object.
        videoAd = new RewardAd(context, adId);

        videoAd.loadAd(new AdParam.Builder().build(), new RewardAdLoadListener() {
            @Override
            public void onRewardAdFailedToLoad(int errorCode) {
                super.onRewardAdFailedToLoad(errorCode);
                Log.d("MARSDK-AD", "VideoAd onRewardAdFailedToLoad. code:" + errorCode);
                onLoad(false, null);
            }

            @Override
            public void onRewardedLoaded() {
                super.onRewardedLoaded();
                Log.d("MARSDK-AD", "VideoAd onRewardedLoaded");
                onLoad(true, null);
            }
        });
    }

    @Override
    protected void doShow() {
        super.doShow();
        Activity context = MARSDK.getInstance().getContext();
        if (videoAd != null) {
            // onShow is reported before the SDK opens the video, so a later show failure still
            // comes after a show has been reported.
            onShow(true, null);
            videoAd.show(context, new RewardAdStatusListener() {
                @Override
                public void onRewardAdClosed() {
                    super.onRewardAdClosed();
                    Log.d("MARSDK-AD", "VideoAd onRewardAdClosed");
                    callBackPlayVideo();
                }

                @Override
                public void onRewardAdFailedToShow(int errorCode) {
                    super.onRewardAdFailedToShow(errorCode);
                    Log.d("MARSDK-AD", "VideoAd onRewardAdFailedToShow. code:" + errorCode);
                    // A failed show always reports no reward.
                    isReward = false;
                    callBackPlayVideo();
                }

                @Override
                public void onRewardAdOpened() {
                    super.onRewardAdOpened();
                    Log.d("MARSDK-AD", "VideoAd onRewardAdOpened");
                }

                @Override
                public void onRewarded(Reward reward) {
                    super.onRewarded(reward);
                    Log.d("MARSDK-AD", "VideoAd onRewarded");
                    isReward = true;
                }
            });
        }
    }

    //Report the reward result
    private void callBackPlayVideo() {
        String msg = "0";
        // Example: a reward followed by a close gives onResult(true) and the MARSDK result code
        // 100 with "1"; a close without a reward gives false and "0".
        onResult(isReward);
        if (isReward) {
            msg = "1";
        }
        Log.d("MARSDK-AD", "VideoAd callBackPlayVideo result:" + msg.equals("1"));
        MARSDK.getInstance().onResult(100, msg);
        // Cleared so the next playback has to earn its own reward.
        isReward = false;
		onHide();
    }
}
