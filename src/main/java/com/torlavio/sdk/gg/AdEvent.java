/*
 * Describes one ad event that AdInst reports to MARSDK's ad listeners. InstType names the exact ad
 * format of an AdInst, and typeOf folds it into the broader AdType, so several formats share one
 * category. Fields start empty or zero, and only the ones a reporter sets carry data.
 */
package com.torlavio.sdk.gg;

/**
 * One ad event: which ad, from which network, and its revenue.
 */
public class AdEvent {
    public enum AdType {
        AdTypeUnknow, AdTypeSplash, AdTypeBanner, AdTypeInters, AdTypeVideo, AdTypeNativeBig, AdTypeFolatIcon, AdTypeLucency
    }

    public enum InstType {
        unknow, banner, inters, intersVideo, video, splash, nativeBanner, nativeBig, nativeInters, nativeLucency,
        nativeSplash, nativeTmpBanner, nativeTmpBig, nativeTmpInters, floatIcon
    }

    /**
     * load moves an AdInst from UNLOAD to LOADING. A success then moves it to LOADED and a failure
     * back to UNLOAD, and hiding returns it to UNLOAD.
     */
    public enum LoadState {
        UNLOAD, LOADING, LOADED
    }

    public AdType type = AdType.AdTypeUnknow;
    public InstType instType = InstType.unknow;
    public String adId = "";
    public String error = "";
    public String adPlugName = "";
    public String adChannel = "";
    public String adEventExtra = "";
    /**
     * AdInst.genAdEvent leaves revenue and ecpm at 0.
     */
    public double revenue;
    public double ecpm;

    public static AdType typeOf(InstType instType) {
        switch (instType) {
            case splash:
            case nativeSplash:
                return AdType.AdTypeSplash;
            case banner:
            case nativeBanner:
            case nativeTmpBanner:
                return AdType.AdTypeBanner;
            // Every interstitial format maps to AdTypeInters; for example, intersVideo gives
            // AdTypeInters, not AdTypeVideo.
            case inters:
            case intersVideo:
            case nativeInters:
            case nativeTmpInters:
                return AdType.AdTypeInters;
            case video:
                return AdType.AdTypeVideo;
            case nativeBig:
            case nativeTmpBig:
                return AdType.AdTypeNativeBig;
            case floatIcon:
                return AdType.AdTypeFolatIcon;
            case nativeLucency:
                return AdType.AdTypeLucency;
            // Only unknow reaches this case, and so would any InstType added later without a case
            // of its own.
            default:
                return AdType.AdTypeUnknow;
        }
    }

    @Override
    public String toString() {
        return "AdEvent{type=" + type + ", instType=" + instType + ", adId=" + adId + ", adPlugName=" + adPlugName
                + ", adChannel=" + adChannel + ", revenue=" + revenue + ", ecpm=" + ecpm + ", error=" + error + "}";
    }
}
