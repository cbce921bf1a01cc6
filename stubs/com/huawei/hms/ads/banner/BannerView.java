// Stand-in for Huawei's ads SDK class BannerView: a FrameLayout that loads asynchronously on the
// main looper, then draws a plain coloured "Ad" placeholder, reports an impression the first time
// it is laid out and reports a click when tapped.
package com.huawei.hms.ads.banner;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.BannerAdSize;

public class BannerView extends FrameLayout {

    private static final String TAG = "HwAdsStub";
    private static final int PLACEHOLDER_COLOR = 0xFF3F51B5;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adId;
    private BannerAdSize adSize = BannerAdSize.BANNER_SIZE_SMART;
    private long refreshSeconds;
    private AdListener listener;
    private boolean loaded;
    private boolean impressionReported;

    public BannerView(Context context) {
        super(context);
        // A tap only calls onAdClicked and opens nothing, unlike HMS, which takes the user to the
        // ad's target.
        setOnClickListener(v -> {
            if (loaded) {
                Log.d(TAG, "BannerView clicked " + adId);
                if (listener != null) {
                    listener.onAdClicked();
                }
            }
        });
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setBannerAdSize(BannerAdSize adSize) {
        this.adSize = adSize;
    }

    /**
     * The interval is only stored and the stub never reloads, whereas the HMS banner rotates to a
     * new ad on this interval.
     */
    public void setBannerRefresh(long seconds) {
        this.refreshSeconds = seconds;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdParam param) {
        final String id = adId;
        Log.d(TAG, "BannerView load " + id + " size " + adSize);
        handler.post(() -> {
            if (id == null || id.trim().isEmpty()) {
                Log.d(TAG, "BannerView load failed: empty ad id");
                if (listener != null) {
                    listener.onAdFailed(AdParam.ERROR_CODE_INVALID_REQUEST);
                }
                return;
            }
            showPlaceholder();
            loaded = true;
            impressionReported = false;
            Log.d(TAG, "BannerView loaded " + id);
            if (listener != null) {
                listener.onAdLoaded();
            }
        });
    }

    public void destroy() {
        Log.d(TAG, "BannerView destroy " + adId);
        handler.removeCallbacksAndMessages(null);
        removeAllViews();
        loaded = false;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (loaded && !impressionReported) {
            impressionReported = true;
            handler.post(() -> {
                Log.d(TAG, "BannerView impression " + adId);
                if (listener != null) {
                    listener.onAdImpression();
                }
            });
        }
    }

    private void showPlaceholder() {
        removeAllViews();
        setBackgroundColor(PLACEHOLDER_COLOR);
        TextView label = new TextView(getContext());
        label.setText("Ad");
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        float density = getResources().getDisplayMetrics().density;
        boolean fixed = adSize == BannerAdSize.BANNER_SIZE_360_57;
        int width = fixed ? Math.round(360 * density) : LayoutParams.MATCH_PARENT;
        int height = Math.round((fixed ? 57 : 50) * density);
        addView(label, new LayoutParams(width, height));
    }
}
