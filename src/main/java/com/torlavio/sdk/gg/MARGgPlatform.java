/*
 * Routes the game's ad requests to one ad plugin and its user-property calls to one report plugin,
 * both created by init. Most methods pass straight through. The interstitial pair instead checks
 * three plugin flags, and the hidden-video flag also needs a switch from MggControl.
 */
package com.torlavio.sdk.gg;

import android.app.Activity;

import com.torlavio.sdk.GravityEngineReport;
import com.torlavio.sdk.gg.control.MggControl;
import com.torlavio.sdk.gg.huawei.HuaWeiAd;

/**
 * The game's ad calls: HuaWeiAd is the ad plugin and GravityEngineReport the report plugin. An
 * interstitial falls back from plain to video to native.
 */
public class MARGgPlatform {
    private static MARGgPlatform instance;
    /**
     * Null until init runs, and every ad method dereferences it, so init has to come first.
     */
    private IMgg mgg;
    private IReport report;

    public static synchronized MARGgPlatform getInstance() {
        if (instance == null) {
            instance = new MARGgPlatform();
        }
        return instance;
    }

    public void init(Activity activity) {
        mgg = new HuaWeiAd(activity);
        report = new GravityEngineReport();
    }

    public void showBanner(int pos) {
        mgg.showBanner(pos);
    }

    public void hideBanner() {
        mgg.hideBanner();
    }

    public void showSplash() {
        mgg.showSplash();
    }

    public boolean getIntersFlag() {
        // True if any of the three kinds is ready, matching the fallback in showInters; e.g. plain
        // false and video true gives true.
        return mgg.getIntersFlag() || mgg.getIntersVideoFlag() || mgg.getNativeIntersFlag();
    }

    public void showInters() {
        // Checked in this order so a ready plain interstitial wins, then interstitial video, then
        // native; if none is ready the call does nothing.
        if (mgg.getIntersFlag()) {
            mgg.showInters();
        } else if (mgg.getIntersVideoFlag()) {
            mgg.showIntersVideo();
        } else if (mgg.getNativeIntersFlag()) {
            mgg.showNativeInters();
        }
    }

    public boolean getVideoFlag() {
        return mgg.getVideoFlag();
    }

    public void showVideo() {
        mgg.showVideo();
    }

    public boolean getHiddenVideoFlag() {
        // Both must hold: the server or config switch allows hidden video, and the plugin reports
        // a video ready.
        return MggControl.getInstance().getHiddenVideoSwitch() && mgg.getVideoFlag();
    }

    /**
     * A video the game shows on its own initiative; its result arrives like any video's.
     */
    public void showHiddenVideo() {
        mgg.showVideo();
    }

    public boolean getCustomSwitch() {
        return MggControl.getInstance().getCustomSwitch();
    }

    public boolean getBigNativeFlag() {
        return mgg.getBigNativeFlag();
    }

    public void showBigNative() {
        mgg.showBigNative();
    }

    public void hideBigNative() {
        mgg.hideBigNative();
    }

    public boolean getFloatIconFlag() {
        return mgg.getFloatIconFlag();
    }

    public void showFloatIcon(double x, double y) {
        mgg.showFloatIcon(x, y);
    }

    public void hideFloatIcon() {
        mgg.hideFloatIcon();
    }

    public boolean getNativeLucencyFlag() {
        return mgg.getNativeLucencyFlag();
    }

    public void showNativeLucency(double x, double y) {
        mgg.showNativeLucency(x, y);
    }

    public void hideNativeLucency() {
        mgg.hideNativeLucency();
    }

    public void setUserProperty(String value) {
        report.setUserProperty(value);
    }
}
