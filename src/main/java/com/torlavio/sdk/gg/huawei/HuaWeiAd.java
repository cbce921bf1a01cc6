/*
 * Adapts the generic IMgg ad interface to Huawei ads. Each supported call is forwarded to the
 * single HuaWeiAdCtrl instance, which holds all ad state, and most calls are logged first. The
 * constructor sets up the controller in a fixed order: SDK start, activity callbacks, and then,
 * after a one-second delay, creation of the ad instances. Native splash and navigate paster are
 * not offered: their flags always return false and their show, hide and report calls do nothing.
 */
package com.torlavio.sdk.gg.huawei;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.torlavio.sdk.gg.IAdListener;
import com.torlavio.sdk.gg.IMgg;

public class HuaWeiAd implements IMgg {
    private static final String TAG = "MARSDK-HuaweiAd";
    /**
     * Kept only for showSplash, which needs an activity to launch the splash screen from.
     */
    private Activity activity = null;

    /**
     * initHwAd is guarded by its isInit flag, so a second adapter does not restart the SDK; init()
     * has no such guard and registers the activity callback again.
     */
    public HuaWeiAd(Activity activity) {
        this.activity = activity;

        HuaWeiAdCtrl.Inst().initHwAd();
        HuaWeiAdCtrl.Inst().init();

        // new Handler() binds to the calling thread's Looper, so this constructor must run on a
        // thread that has one, normally the main thread. Until the delayed task fires, initAd has
        // not run, so ad calls made in the first second reach the controller before its ad
        // instances are set up.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                HuaWeiAdCtrl.Inst().initAd();
            }
        },1000);
    }

    /**
     * Reports every method as supported, including those whose bodies below are empty.
     */
    @Override
    public boolean isSupportMethod(String method) {
        return true;
    }

    @Override
    public void setListener(IAdListener listener) {

    }

    @Override
    public void showBanner(int pos) {
        Log.d(TAG, "showBanner");
        HuaWeiAdCtrl.Inst().showBanner(pos);
    }

    @Override
    public void hideBanner() {
        Log.d(TAG, "hideBanner");
        HuaWeiAdCtrl.Inst().hideBanner();
    }

    @Override
    public void showSplash() {
        Log.d(TAG, "showSplash");
        HuaWeiAdCtrl.Inst().showSplash(activity);
    }

    /**
     * Flag methods tell the caller whether the matching show call is worth making; HuaWeiAdCtrl
     * decides what counts as ready, which depends on its preload setting.
     */
    @Override
    public boolean getIntersFlag() {
        Log.d(TAG, "getIntersFlag");
        return HuaWeiAdCtrl.Inst().getIntersFlag();
    }

    @Override
    public void showInters() {
        Log.d(TAG, "showInters");
        HuaWeiAdCtrl.Inst().showInters();
    }

    @Override
    public boolean getIntersVideoFlag() {
        Log.d(TAG, "getIntersVideoFlag");
        return HuaWeiAdCtrl.Inst().getIntersVideoFlag();
    }

    @Override
    public void showIntersVideo() {
        Log.d(TAG, "showIntersVideo");
        HuaWeiAdCtrl.Inst().showIntersVideo();
    }

    @Override
    public boolean getVideoFlag() {
        Log.d(TAG, "getVideoFlag");
        return HuaWeiAdCtrl.Inst().getVideoFlag();
    }

    @Override
    public void showVideo() {
        Log.d(TAG, "showVideo");
        HuaWeiAdCtrl.Inst().showVideo();
    }

    /**
     * The interface says BigNative while the controller says NativeBig; both refer to the same ad.
     */
    @Override
    public boolean getBigNativeFlag() {
        Log.d(TAG, "getBigNativeFlag");
        return HuaWeiAdCtrl.Inst().getNativeBigFlag();
    }

    @Override
    public void showBigNative() {
        Log.d(TAG, "showBigNative");
        HuaWeiAdCtrl.Inst().showNativeBig();
    }

    @Override
    public void hideBigNative() {
        Log.d(TAG, "hideBigNative");
        HuaWeiAdCtrl.Inst().hideNativeBig();
    }

    @Override
    public void checkBigNative() {

    }

    @Override
    public boolean getNativeIntersFlag() {
        Log.d(TAG, "getNativeIntersFlag");
        return HuaWeiAdCtrl.Inst().getNativeIntersFlag();
    }

    @Override
    public void showNativeInters() {
        Log.d(TAG, "showNativeInters");
        HuaWeiAdCtrl.Inst().showNativeInters();
    }

    @Override
    public void showNativeBanner() {
        Log.d(TAG, "showNativeBanner");
        HuaWeiAdCtrl.Inst().showNativeBanner();
    }

    @Override
    public void hideNativeBanner() {
        Log.d(TAG, "hideNativeBanner");
        HuaWeiAdCtrl.Inst().hideNativeBanner();
    }

    /**
     * Unlike the forwards above, the float icon and lucency methods do not log.
     */
    @Override
    public boolean getFloatIconFlag() {
        return HuaWeiAdCtrl.Inst().getFloatIconFlag();
    }

    @Override
    public void showFloatIcon(double x, double y) {
        HuaWeiAdCtrl.Inst().showFloatIcon(x, y);
    }

    @Override
    public void hideFloatIcon() {
        HuaWeiAdCtrl.Inst().hideFloatIcon();
    }

    @Override
    public boolean getNativeLucencyFlag() {
        return HuaWeiAdCtrl.Inst().getNativeLucencyFlag();
    }

    @Override
    public void showNativeLucency(double x, double y) {
        HuaWeiAdCtrl.Inst().showNativeLucency(x, y);
    }

    @Override
    public void hideNativeLucency() {
        HuaWeiAdCtrl.Inst().hideNativeLucency();
    }

    /**
     * The flag is fixed at false, matching the empty showNativeSplash below.
     */
    @Override
    public boolean getNativeSplashFlag() {
        return false;
    }

    @Override
    public void showNativeSplash() {

    }

    @Override
    public void checkBannerNative() {

    }

    @Override
    public boolean getNavigatePasterFlag() {
        return false;
    }

    @Override
    public void showNavigatePaster() {

    }

    @Override
    public void hideNavigatePaster() {

    }

    @Override
    public void reportNavigatePasterClick() {

    }
}
