// Stand-in for Huawei's ads SDK class SplashView: a FrameLayout (usable from layout XML) that
// keeps its display settings and, on load, reports loaded and showed on the main looper, then
// dismissed after a second. An empty ad id fails instead. destroyView cancels what is pending.
package com.huawei.hms.ads.splash;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.huawei.hms.ads.AdParam;

public class SplashView extends FrameLayout {

    private static final String TAG = "HwAdsStub";
    private static final long DISPLAY_TIME_MS = 1000;
    private static final int PLACEHOLDER_COLOR = 0xFF3F51B5;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The slogan, logo, media name and audio focus settings are only stored and nothing displays
     * them, whereas HMS shows the slogan before the ad and the logo area along with it.
     */
    private int sloganResId;
    private int audioFocusType;
    private View logo;
    private int logoResId;
    private int mediaNameResId;
    private SplashAdDisplayListener displayListener;
    private boolean showing;

    public SplashView(Context context) {
        super(context);
        setOnClickListener(v -> reportClick());
    }

    public SplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> reportClick());
    }

    public void setSloganResId(int sloganResId) {
        this.sloganResId = sloganResId;
    }

    public void setAudioFocusType(int audioFocusType) {
        this.audioFocusType = audioFocusType;
    }

    public void setLogo(View logo) {
        this.logo = logo;
    }

    public void setLogoResId(int logoResId) {
        this.logoResId = logoResId;
    }

    public void setMediaNameResId(int mediaNameResId) {
        this.mediaNameResId = mediaNameResId;
    }

    public void setAdDisplayListener(SplashAdDisplayListener displayListener) {
        this.displayListener = displayListener;
    }

    public void load(final String adId, int orientation, AdParam param,
            final SplashAdLoadListener listener) {
        Log.d(TAG, "SplashView load " + adId + " orientation " + orientation);
        if (adId == null || adId.trim().isEmpty()) {
            handler.post(() -> {
                Log.d(TAG, "SplashView load failed: empty ad id");
                if (listener != null) {
                    listener.onAdFailedToLoad(AdParam.ERROR_CODE_INVALID_REQUEST);
                }
            });
            return;
        }
        handler.post(() -> {
            Log.d(TAG, "SplashView loaded " + adId);
            setBackgroundColor(PLACEHOLDER_COLOR);
            if (listener != null) {
                listener.onAdLoaded();
            }
        });
        handler.post(() -> {
            Log.d(TAG, "SplashView showed " + adId);
            showing = true;
            if (displayListener != null) {
                displayListener.onAdShowed();
            }
        });
        handler.postDelayed(() -> {
            Log.d(TAG, "SplashView dismissed " + adId);
            showing = false;
            if (listener != null) {
                listener.onAdDismissed();
            }
        }, DISPLAY_TIME_MS);
    }

    public void destroyView() {
        Log.d(TAG, "SplashView destroyView");
        handler.removeCallbacksAndMessages(null);
        showing = false;
    }

    /**
     * Empty, so the one-second dismiss timer keeps running while the host is paused, whereas HMS
     * pauses the splash ad until resumeView.
     */
    public void pauseView() {
    }

    public void resumeView() {
    }

    private void reportClick() {
        if (showing && displayListener != null) {
            Log.d(TAG, "SplashView clicked");
            displayListener.onAdClick();
        }
    }

    public static class SplashAdLoadListener {

        public void onAdLoaded() {
        }

        public void onAdFailedToLoad(int errorCode) {
        }

        public void onAdDismissed() {
        }
    }
}
