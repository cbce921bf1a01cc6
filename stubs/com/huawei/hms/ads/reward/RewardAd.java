// Stand-in for Huawei's ads SDK class RewardAd: loads asynchronously on the main looper (fails
// when the ad id is empty). A loaded ad shows once on a live activity by reporting opened,
// rewarded and closed, in that order; any other show reports a show failure.
package com.huawei.hms.ads.reward;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.huawei.hms.ads.AdParam;

public class RewardAd {

    /** Passed to onRewardAdFailedToShow when the ad cannot be shown. */
    public static final int ERROR_CODE_SHOW_FAILED = 1;

    private static final String TAG = "HwAdsStub";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String adId;
    private boolean loaded;
    private boolean shown;

    public RewardAd(Context context, String adId) {
        this.adId = adId;
    }

    public void loadAd(AdParam param, final RewardAdLoadListener listener) {
        Log.d(TAG, "RewardAd load " + adId);
        handler.post(() -> {
            if (adId == null || adId.trim().isEmpty()) {
                Log.d(TAG, "RewardAd load failed: empty ad id");
                if (listener != null) {
                    listener.onRewardAdFailedToLoad(AdParam.ERROR_CODE_INVALID_REQUEST);
                }
                return;
            }
            loaded = true;
            Log.d(TAG, "RewardAd loaded " + adId);
            if (listener != null) {
                listener.onRewardedLoaded();
            }
        });
    }

    public void show(Activity activity, final RewardAdStatusListener listener) {
        if (listener == null) {
            Log.d(TAG, "RewardAd show ignored: no listener");
            return;
        }
        if (!loaded || shown || activity == null || activity.isFinishing()) {
            Log.d(TAG, "RewardAd show failed " + adId + " (loaded=" + loaded + ", shown=" + shown + ")");
            handler.post(() -> listener.onRewardAdFailedToShow(ERROR_CODE_SHOW_FAILED));
            return;
        }
        shown = true;
        Log.d(TAG, "RewardAd show " + adId);
        // Opened, rewarded and closed fire straight away with no video played, while the SDK
        // rewards only after the video.
        handler.post(listener::onRewardAdOpened);
        handler.post(() -> {
            Reward reward = new Reward("reward", 1);
            Log.d(TAG, "RewardAd rewarded " + reward);
            listener.onRewarded(reward);
        });
        handler.post(() -> {
            Log.d(TAG, "RewardAd closed " + adId);
            listener.onRewardAdClosed();
        });
    }
}
