// Stand-in for Huawei's ads SDK class NativeAd: a loaded native ad with placeholder title and
// source, no price, an empty media content and a video operator without video. It keeps the
// AdListener of the loader that made it, so NativeView can report impressions and clicks.
package com.huawei.hms.ads.nativead;

import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.VideoOperator;

public class NativeAd {

    private final String adId;
    private final AdListener adListener;
    private final MediaContent mediaContent;
    private final VideoOperator videoOperator = new VideoOperator();
    boolean impressionReported;

    NativeAd(String adId, AdListener adListener) {
        this.adId = adId;
        this.adListener = adListener;
        this.mediaContent = new MediaContent(adId);
    }

    /**
     * Fixed text built from the ad id, while the SDK returns the ad's own title.
     */
    public String getTitle() {
        return "Ad " + adId;
    }

    public String getAdSource() {
        return "Stub Ads";
    }

    /** No price is known, so this is null. */
    public String getPrice() {
        return null;
    }

    public String getHwChannelId() {
        return "stub";
    }

    public String getExt() {
        return "";
    }

    public MediaContent getMediaContent() {
        return mediaContent;
    }

    public VideoOperator getVideoOperator() {
        return videoOperator;
    }

    String getAdId() {
        return adId;
    }

    AdListener getAdListener() {
        return adListener;
    }

    public interface NativeAdLoadedListener {

        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
