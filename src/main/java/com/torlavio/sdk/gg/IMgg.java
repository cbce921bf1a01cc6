/*
 * Declares the operations an ad plugin offers, grouped by ad kind: many kinds pair a boolean
 * get...Flag query with show and, for some, hide methods. MARGgPlatform asks a flag before
 * choosing what to show, and isSupportMethod lets a caller test a named method first.
 */
package com.torlavio.sdk.gg;

/**
 * An ad plugin.
 */
public interface IMgg {
    boolean isSupportMethod(String method);

    void setListener(IAdListener listener);

    void showBanner(int pos);

    void hideBanner();

    void showSplash();

    boolean getIntersFlag();

    void showInters();

    boolean getIntersVideoFlag();

    void showIntersVideo();

    boolean getVideoFlag();

    void showVideo();

    boolean getBigNativeFlag();

    void showBigNative();

    void hideBigNative();

    void checkBigNative();

    boolean getNativeIntersFlag();

    void showNativeInters();

    void showNativeBanner();

    void hideNativeBanner();

    boolean getFloatIconFlag();

    void showFloatIcon(double x, double y);

    void hideFloatIcon();

    boolean getNativeLucencyFlag();

    void showNativeLucency(double x, double y);

    void hideNativeLucency();

    boolean getNativeSplashFlag();

    void showNativeSplash();

    void checkBannerNative();

    boolean getNavigatePasterFlag();

    void showNavigatePaster();

    void hideNavigatePaster();

    void reportNavigatePasterClick();
}
