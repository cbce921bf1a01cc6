/*
 * Holds the Huawei ad configuration and state as a process-wide singleton built on AdCtrl.
 * parseParams reads position IDs and switches from SDKParams, and initHwAd starts the Huawei SDK
 * once. init registers activity callbacks, and initAd lets the base class create instances through
 * genAd before pushing the preload switch into each one. The flag getters and several show methods
 * consult enablePreload. With preload off, an ad counts as ready whenever its instance exists,
 * because HuaWeiAdInst loads on show; with preload on, the instance must report a loaded ad.
 * Splash ads are launched as a separate activity that uses the stored splash settings.
 */
package com.torlavio.sdk.gg.huawei;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.huawei.hms.ads.HwAds;
import com.huawei.openalliance.ad.inter.HiAd;
import com.torlavio.sdk.ActivityCallbackAdapter;
import com.torlavio.sdk.MARSDK;
import com.torlavio.sdk.SDKParams;
import com.torlavio.sdk.gg.AdCtrl;
import com.torlavio.sdk.gg.AdEvent;
import com.torlavio.sdk.gg.AdInst;
import com.torlavio.sdk.gg.huawei.v2.IntersAd;
import com.torlavio.sdk.gg.huawei.v2.IntersVideoAd;
import com.torlavio.sdk.gg.huawei.v2.NativeBannerAd;
import com.torlavio.sdk.gg.huawei.v2.NativeBigAd;
import com.torlavio.sdk.gg.huawei.v2.NativeIconAd;
import com.torlavio.sdk.gg.huawei.v2.NativeIntersAd;
import com.torlavio.sdk.gg.huawei.v2.NativeLucencyAd;
import com.torlavio.sdk.gg.huawei.v2.SystemBannerAd;
import com.torlavio.sdk.gg.huawei.v2.VideoAd;

public class HuaWeiAdCtrl extends AdCtrl {

    private static final String TAG = "MARSDK-HuaweiAd";

    /**
     * Created eagerly at class load, so Inst() returns the same instance every time without
     * locking.
     */
    private static final HuaWeiAdCtrl inst = new HuaWeiAdCtrl();
    private boolean isInit = false;
    /**
     * Raised after an interstitial is requested, so that the next inoutControllerPass call is
     * skipped once instead of reaching the base class.
     */
    private boolean huaweiIntersShow = false;
    private boolean testModel = false;
    private boolean notchRendering = true;
    private boolean timerTaskSave = true;
    /**
     * Mirrors HUAWEI_AD_PRELOAD and is false when that key is absent; initAd copies it into each
     * ad instance.
     */
    private boolean enablePreload = false;
    private String splashId;
    private boolean splashAutoShow;
    private String splashOrientation;
    private int splashTimeout;
    private int bannerType = 0;

    public static HuaWeiAdCtrl Inst() {
        return inst;
    }

    /**
     * For example, with preload off and an interstitial instance present, this returns true even
     * if nothing is loaded yet. With preload on, it returns intersAd.getFlag(). A missing instance
     * gives false in either case.
     */
    @Override
    public boolean getIntersFlag() {
        if (this.intersAd != null)
            return !enablePreload || this.intersAd.getFlag();
        return false;
    }
    @Override
    public void inoutControllerPass() {
        // One-shot: only the first pass after showInters is skipped, and the flag is cleared so
        // later passes go to the base class.
        if(huaweiIntersShow){
            huaweiIntersShow = false;
            return;
        }
        super.inoutControllerPass();
    }

    @Override
    public void showInters() {
        // Bails out only when both the ID list and the instance are missing. Otherwise the base
        // class handles the request, and the flag is raised after that call whatever its outcome.
        if (this.intersIdList == null && this.intersAd == null)
            return;

        super.showInters();
        this.huaweiIntersShow = true;
    }

    @Override
    public boolean getVideoFlag() {
        if (this.videoAd != null)
            return !enablePreload || this.videoAd.getFlag();
        return false;
    }
    @Override
    public boolean getNativeBigFlag() {
        if (this.nativeBigAd != null)
            return !enablePreload || this.nativeBigAd.getFlag();
        return false;
    }

    @Override
    public boolean getIntersVideoFlag() {
        if (this.intersVideoAd != null)
            return !enablePreload || this.intersVideoAd.getFlag();
        return false;
    }

    @Override
    public boolean getNativeIntersFlag() {
        if (this.nativeIntersAd != null)
            return !enablePreload || this.nativeIntersAd.getFlag();
        return false;
    }

    @Override
    public boolean getFloatIconFlag() {
        if (this.floatIconAd != null)
            return !enablePreload || this.floatIconAd.getFlag();
        return false;
    }
    @Override
    public boolean getNativeLucencyFlag() {
        if (this.nativeLucencyAd != null)
            return !enablePreload || this.nativeLucencyAd.getFlag();
        return false;
    }

    @Override
    public void showNativeInters() {
        if(!getNativeIntersFlag())
            return;

        // nativeIntersAd is not null here, because getNativeIntersFlag above returns false without
        // an instance.
        if(!enablePreload || nativeIntersAd.getFlag()){
            nativeIntersAd.show();
        }else {
            if(nativeTmpIntersAd != null && nativeTmpIntersAd.getFlag()){
                nativeTmpIntersAd.show();
            }
        }
    }

    @Override
    public void showFloatIcon(double x, double y) {
        // The same test as getFloatIconFlag written out inline: with no instance, or with preload
        // on and nothing loaded, nothing is shown.
        if(floatIconAd == null || (!floatIconAd.getFlag() && enablePreload))
            return;

        floatIconAd.showWithPos(x, y);
    }

    @Override
    public void showNativeLucency(double x, double y) {
        // The flag is false without an instance, so nativeLucencyAd is never null past this check.
        if(!getNativeLucencyFlag())
            return;
        nativeLucencyAd.setShowLucency(x,y);
    }

    /**
     * Should run before initHwAd for HW_AD_TEST to matter, since initHwAd reads testModel only on
     * its first call. Position IDs are semicolon-separated, so "a;b" becomes {"a","b"}. An absent
     * splash ID becomes "", which showSplash treats as no splash.
     */
    public void parseParams(SDKParams params){
        if(params == null){
            Log.e(TAG,"SDKParams is null");
            return;
        }

        this.testModel = params.getBoolean("HW_AD_TEST");
        splashId = params.contains("HUAWEI_AD_SPLASH_POS_ID") ? params.getString("HUAWEI_AD_SPLASH_POS_ID") : "";
        splashAutoShow = params.getBoolean("HUAWEI_AD_SPLASH_AUTO");
        splashOrientation = params.getString("HUAWEI_AD_SPLASH_ORIENTATION");
        splashTimeout = params.getInt("HUAWEI_AD_SPLASH_TIMEOUT");

        String bannerIdStr = params.contains("HUAWEI_AD_BANNER_POS_ID") ? params.getString("HUAWEI_AD_BANNER_POS_ID") : "";
        // compareTo("") != 0 tests for a non-empty string. Lists are only ever assigned, never
        // cleared, so a later call with the key removed keeps the earlier IDs.
        if (bannerIdStr != null && bannerIdStr.compareTo("") != 0)
            this.bannerIdList = bannerIdStr.split(";");

        String intersIdStr = params.contains("HUAWEI_AD_POPUP_POS_ID") ? params.getString("HUAWEI_AD_POPUP_POS_ID") : "";
        if (intersIdStr != null && intersIdStr.compareTo("") != 0)
            this.intersIdList = intersIdStr.split(";");

        String videoIdStr = params.contains("HUAWEI_AD_VIDEO_POS_ID") ? params.getString("HUAWEI_AD_VIDEO_POS_ID") : "";
        if(videoIdStr != null && videoIdStr.compareTo("") != 0)
            this.videoIdList = videoIdStr.split(";");

        String intersVideoIdStr = params.contains("HUAWEI_AD_INTER_VIDEO_POS_ID") ? params.getString("HUAWEI_AD_INTER_VIDEO_POS_ID") : "";
        if(intersVideoIdStr != null && intersVideoIdStr.compareTo("") != 0)
            this.intersVideoIdList = intersVideoIdStr.split(";");

        String nativeIntersIdStr = params.contains("HUAWEI_AD_INTER_NATIVE_POS_ID") ? params.getString("HUAWEI_AD_INTER_NATIVE_POS_ID") : "";
        if(nativeIntersIdStr != null && nativeIntersIdStr.compareTo("") != 0)
            this.nativeIntersIdList = nativeIntersIdStr.split(";");

        String nativeBigIdStr = params.contains("HUAWEI_AD_PASTER_NATIVE_POS_ID") ? params.getString("HUAWEI_AD_PASTER_NATIVE_POS_ID") : "";
        if(nativeBigIdStr != null && nativeBigIdStr.compareTo("") != 0)
            this.nativeBigIdList = nativeBigIdStr.split(";");


        String nativeBannerIdStr = params.contains("HUAWEI_AD_BANNER_NATIVE_POS_ID") ? params.getString("HUAWEI_AD_BANNER_NATIVE_POS_ID") : "";
        if(nativeBannerIdStr != null && nativeBannerIdStr.compareTo("") != 0)
            this.nativeBannerIdList = nativeBannerIdStr.split(";");

        String floatIconIdStr = params.contains("HUAWEI_AD_FLOAT_ICON_ID") ? params.getString("HUAWEI_AD_FLOAT_ICON_ID") : "";
        if(floatIconIdStr != null && floatIconIdStr.compareTo("") != 0)
            this.floatIconIdList = floatIconIdStr.split(";");

        // Without its own key, the lucency ad falls back to the native interstitial ID string, so
        // both ad types load from the same positions.
        String lucencyIdStr = params.contains("HUAWEI_AD_NATIVE_LUCENCY_ID") ? params.getString("HUAWEI_AD_NATIVE_LUCENCY_ID") : nativeIntersIdStr;
        if(lucencyIdStr != null && lucencyIdStr.compareTo("") != 0)
            this.nativeLucencyIdList = lucencyIdStr.split(";");


        // getBoolean is consulted only when the key exists; a missing key gives true, true and
        // false for these three switches.
        notchRendering = params.contains("NOTCH_RENDERING") ? params.getBoolean("NOTCH_RENDERING") : true;
        timerTaskSave = params.contains("TIMER_TASK_SAVE") ? params.getBoolean("TIMER_TASK_SAVE") : true;
        enablePreload = params.contains("HUAWEI_AD_PRELOAD") ? params.getBoolean("HUAWEI_AD_PRELOAD") : false;
        bannerType = params.getInt("HUAWEI_AD_BANNER_TYPE");
    }

    /**
     * Only the first call starts the SDK. Changing testModel after that call does not turn the
     * debug log on or off.
     */
    public void initHwAd() {
        if (this.isInit)
            return;

        this.isInit = true;

        //开启debug日志
        if (testModel) {
            HiAd.getInstance(MARSDK.getInstance().getApplication()).initLog(true, Log.DEBUG);
        }
        HwAds.init(MARSDK.getInstance().getApplication());
    }

    public void init() {
        this.initActivityCallback();
    }

    /**
     * Only onResume adds behaviour: the immersive full-screen layout is reapplied every time the
     * activity resumes. The other overrides just defer to the adapter.
     */
    private void initActivityCallback() {
        MARSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
            @Override
            public void onCreate() {
                super.onCreate();
            }

            @Override
            public void onPause() {
                super.onPause();
            }

            @Override
            public void onResume() {
                super.onResume();
                Log.e(TAG, "onResume");
                hideStatusLan(MARSDK.getInstance().getContext());
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                Log.d(TAG,"onActivityResult requestCode："+requestCode+" resultCode"+resultCode);
                super.onActivityResult(requestCode, resultCode, data);
            }
        });
    }
    /**
     * The cast requires every entry in allAdList to be a HuaWeiAdInst. Instances keep the preload
     * value copied here; a later change to enablePreload does not reach them.
     */
    @Override
    public void initAd(){
        super.initAd();

        for (AdInst inst: allAdList){
            HuaWeiAdInst ad = (HuaWeiAdInst)inst;
            ad.setPreload(enablePreload);
        }
    }

    /**
     * Factory called by the base class for each ad kind; any kind not listed yields null.
     */
    @Override
    protected AdInst genAd(AdEvent.InstType instType) {
        switch (instType){
            case banner:
                return new SystemBannerAd();
            case nativeBanner:
                return new NativeBannerAd();
            case nativeBig:
                return new NativeBigAd();
            case inters:
                return new IntersAd();
            case intersVideo:
                return new IntersVideoAd();
            case nativeInters:
                return new NativeIntersAd();
            case video:
                return new VideoAd();
            case floatIcon:
                return new NativeIconAd();
            case nativeLucency:
                return new NativeLucencyAd();
            default:
                return null;
        }
    }

    /**
     * 隐藏状态栏与导航栏，全屏沉浸显示，并在 Android P 及以上适配刘海屏
     */
    public void hideStatusLan(Activity activity) {
        // A null activity is ignored. The cutout mode is only set with NOTCH_RENDERING on and on
        // API 28 and above, where the field exists.
        if (activity == null)
            return;
        // These flags extend the layout under the status and navigation bars and hide both bars.
        // The sticky immersive flag lets a swipe reveal the bars briefly before they hide again.
        View decorView = activity.getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        if (notchRendering && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            activity.getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
    }

    public boolean isTimerTaskSave(){
        return timerTaskSave;
    }

    public String getSplashOrientation(){
        return splashOrientation;
    }

    /**
     * Needs a non-empty splashId from parseParams. It starts SplashAdActivity for result with
     * request code 1001 and a gamestart extra set to true; the callback from initActivityCallback
     * only logs onActivityResult calls.
     */
    public void showSplash(Activity activity) {
        if (TextUtils.isEmpty(splashId)) {
            Log.d(TAG, "showPlashAd failed. splashCodeID is empty");
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putBoolean("gamestart", true);

        Intent intent = new Intent(activity, SplashAdActivity.class);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 1001);
    }

    public int getSplashTimeout(){
        return this.splashTimeout;
    }

    public String getSplashId(){
        return this.splashId;
    }
}
