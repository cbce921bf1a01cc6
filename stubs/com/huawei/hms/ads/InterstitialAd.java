// Stand-in for Huawei's ads SDK class InterstitialAd: loads asynchronously on the main looper
// (fails when the ad id is empty) and, once loaded, "shows" by reporting opened, impression and
// closed.
package com.huawei.hms.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {

    private static final String TAG = "HwAdsStub";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adId;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdParam param) {
        final String id = adId;
        Log.d(TAG, "InterstitialAd load " + id);
        handler.post(() -> {
            if (id == null || id.trim().isEmpty()) {
                Log.d(TAG, "InterstitialAd load failed: empty ad id");
                if (listener != null) {
                    listener.onAdFailed(AdParam.ERROR_CODE_INVALID_REQUEST);
                }
                return;
            }
            loaded = true;
            Log.d(TAG, "InterstitialAd loaded " + id);
            if (listener != null) {
                listener.onAdLoaded();
            }
        });
    }

    /**
     * Shows nothing on screen and ignores the activity; it only posts opened, impression and
     * closed in turn, whereas the HMS interstitial displays a full-screen ad and reports closed
     * when the user dismisses it.
     */
    public void show(Activity activity) {
        if (!loaded) {
            Log.d(TAG, "InterstitialAd show ignored: not loaded");
            return;
        }
        // An interstitial shows once.
        loaded = false;
        Log.d(TAG, "InterstitialAd show " + adId);
        handler.post(() -> {
            if (listener != null) {
                listener.onAdOpened();
            }
        });
        handler.post(() -> {
            if (listener != null) {
                listener.onAdImpression();
            }
        });
        handler.post(() -> {
            Log.d(TAG, "InterstitialAd closed " + adId);
            if (listener != null) {
                listener.onAdClosed();
            }
        });
    }
}
