// Stand-in for Huawei's ads SDK class NativeView: a FrameLayout (usable from layout XML) that
// keeps the child views and the native ad bound to it. Binding an ad reports its impression once;
// a click on this view or on the call-to-action view reports the ad's click.
package com.huawei.hms.ads.nativead;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.huawei.hms.ads.AdListener;

public class NativeView extends FrameLayout {

    private static final String TAG = "HwAdsStub";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private View titleView;
    private MediaView mediaView;
    private View adSourceView;
    private View callToActionView;
    private NativeAd nativeAd;

    public NativeView(Context context) {
        super(context);
        setOnClickListener(v -> reportClick());
    }

    public NativeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> reportClick());
    }

    public void setTitleView(View titleView) {
        this.titleView = titleView;
    }

    public View getTitleView() {
        return titleView;
    }

    public void setMediaView(MediaView mediaView) {
        this.mediaView = mediaView;
    }

    public MediaView getMediaView() {
        return mediaView;
    }

    public void setAdSourceView(View adSourceView) {
        this.adSourceView = adSourceView;
    }

    public View getAdSourceView() {
        return adSourceView;
    }

    public void setCallToActionView(View callToActionView) {
        this.callToActionView = callToActionView;
        if (callToActionView != null) {
            callToActionView.setOnClickListener(v -> reportClick());
        }
    }

    /**
     * Posts the impression as soon as an ad is bound, even if the view is off screen, whereas HMS
     * counts it once the ad is displayed.
     */
    public void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
        if (nativeAd == null || nativeAd.impressionReported) {
            return;
        }
        nativeAd.impressionReported = true;
        final AdListener listener = nativeAd.getAdListener();
        final String id = nativeAd.getAdId();
        handler.post(() -> {
            Log.d(TAG, "NativeView impression " + id);
            if (listener != null) {
                listener.onAdImpression();
            }
        });
    }

    /**
     * Only calls onAdClicked and opens nothing, whereas HMS takes the user to the ad's landing
     * page or app.
     */
    private void reportClick() {
        if (nativeAd == null) {
            return;
        }
        Log.d(TAG, "NativeView clicked " + nativeAd.getAdId());
        AdListener listener = nativeAd.getAdListener();
        if (listener != null) {
            listener.onAdClicked();
        }
    }
}
