// Stand-in for Huawei's ads SDK class NativeAdLoader: loads one native ad asynchronously on the
// main looper. A non-empty ad id gives a NativeAd through NativeAdLoadedListener; an empty one
// fails through AdListener.onAdFailed.
package com.huawei.hms.ads.nativead;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;

public class NativeAdLoader {

    private static final String TAG = "HwAdsStub";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String adId;
    private final NativeAd.NativeAdLoadedListener loadedListener;
    private final AdListener adListener;
    private final NativeAdConfiguration options;

    private NativeAdLoader(Builder builder) {
        this.adId = builder.adId;
        this.loadedListener = builder.loadedListener;
        this.adListener = builder.adListener;
        this.options = builder.options;
    }

    /**
     * Ignores the AdParam and the stored options and sends no request: any id that is not blank
     * yields a placeholder NativeAd, whereas HMS fetches a real ad from its servers.
     */
    public void loadAd(AdParam param) {
        Log.d(TAG, "NativeAdLoader load " + adId);
        handler.post(() -> {
            if (adId == null || adId.trim().isEmpty()) {
                Log.d(TAG, "NativeAdLoader load failed: empty ad id");
                if (adListener != null) {
                    adListener.onAdFailed(AdParam.ERROR_CODE_INVALID_REQUEST);
                }
                return;
            }
            Log.d(TAG, "NativeAdLoader loaded " + adId);
            if (loadedListener != null) {
                loadedListener.onNativeAdLoaded(new NativeAd(adId, adListener));
            }
        });
    }

    public static class Builder {

        private final String adId;
        private NativeAd.NativeAdLoadedListener loadedListener;
        private AdListener adListener;
        private NativeAdConfiguration options;

        public Builder(Context context, String adId) {
            this.adId = adId;
        }

        public Builder setNativeAdLoadedListener(NativeAd.NativeAdLoadedListener listener) {
            this.loadedListener = listener;
            return this;
        }

        public Builder setAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        public Builder setNativeAdOptions(NativeAdConfiguration options) {
            this.options = options;
            return this;
        }

        public NativeAdLoader build() {
            return new NativeAdLoader(this);
        }
    }
}
