/*
 * A subclass fills the id arrays and overrides genAd. initAd then builds an AdInst for each ad
 * type that has ids, registers an onRestart hook and starts a main-thread loop that ticks every
 * created ad once a second. Each show, hide and flag method acts on one type's AdInst, and does
 * nothing or returns false when that type was not created.
 */
package com.torlavio.sdk.gg;

import android.os.Handler;
import android.os.Looper;

import com.torlavio.sdk.ActivityCallbackAdapter;
import com.torlavio.sdk.MARSDK;
import com.torlavio.sdk.gg.control.MggControl;

import java.util.ArrayList;
import java.util.List;

/**
 * An ad plugin's controller: one AdInst per ad type that has ids, ticked every second, and the
 * in-out interstitial shown when the player returns to the game.
 */
public class AdCtrl {
    private static final long TICK_MS = 1000;
    /**
     * Filled by the subclass before initAd; a null or empty array leaves that type's AdInst null.
     */
    protected String[] bannerIdList;
    protected String[] intersIdList;
    protected String[] videoIdList;
    protected String[] intersVideoIdList;
    protected String[] nativeIntersIdList;
    protected String[] nativeBigIdList;
    protected String[] nativeBannerIdList;
    protected String[] floatIconIdList;
    protected String[] nativeLucencyIdList;
    protected AdInst bannerAd;
    protected AdInst intersAd;
    protected AdInst videoAd;
    protected AdInst intersVideoAd;
    protected AdInst nativeIntersAd;
    protected AdInst nativeTmpIntersAd;
    protected AdInst nativeBigAd;
    protected AdInst nativeBannerAd;
    protected AdInst floatIconAd;
    protected AdInst nativeLucencyAd;
    protected List<AdInst> allAdList = new ArrayList<AdInst>();
    private Handler tickHandler;
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            for (AdInst ad : allAdList) {
                ad.tick();
            }
            // Reposts itself, so ticking continues until initAd removes it.
            tickHandler.postDelayed(this, TICK_MS);
        }
    };

    public void initAd() {
        // Cleared first so a repeated initAd stops ticking the ads created by the previous call.
        allAdList.clear();
        bannerAd = createAd(AdEvent.InstType.banner, bannerIdList);
        nativeBannerAd = createAd(AdEvent.InstType.nativeBanner, nativeBannerIdList);
        intersAd = createAd(AdEvent.InstType.inters, intersIdList);
        intersVideoAd = createAd(AdEvent.InstType.intersVideo, intersVideoIdList);
        nativeIntersAd = createAd(AdEvent.InstType.nativeInters, nativeIntersIdList);
        videoAd = createAd(AdEvent.InstType.video, videoIdList);
        nativeBigAd = createAd(AdEvent.InstType.nativeBig, nativeBigIdList);
        floatIconAd = createAd(AdEvent.InstType.floatIcon, floatIconIdList);
        nativeLucencyAd = createAd(AdEvent.InstType.nativeLucency, nativeLucencyIdList);

        // Each call builds an instance of the same anonymous class, so replaceByClass swaps out
        // the previous hook instead of adding a second one.
        MARSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
            @Override
            public void onRestart() {
                inoutControllerPass();
            }
        });
        // Removes the earlier loop before starting a new one; without this, two loops would tick
        // every ad twice a second.
        if (tickHandler != null) {
            tickHandler.removeCallbacks(ticker);
        }
        tickHandler = new Handler(Looper.getMainLooper());
        tickHandler.postDelayed(ticker, TICK_MS);
    }

    private AdInst createAd(AdEvent.InstType instType, String[] idList) {
        if (idList == null || idList.length == 0) {
            return null;
        }
        AdInst ad = genAd(instType);
        // genAd may return null, and then the type is left out of allAdList and treated as
        // unconfigured.
        if (ad != null) {
            ad.init(instType, idList);
            allAdList.add(ad);
        }
        return ad;
    }

    /**
     * The base returns null for every type, so without an override initAd creates no ads.
     */
    protected AdInst genAd(AdEvent.InstType instType) {
        return null;
    }

    /**
     * The player is back in the game: show the in-out interstitial when ad control allows it.
     */
    public void inoutControllerPass() {
        // Requires both the ad-control in-out switch and a loaded interstitial that is not
        // showing. Calling showInters alone would queue a pending show instead.
        if (MggControl.getInstance().getInOutSwitch() && getIntersFlag()) {
            showInters();
        }
    }

    /**
     * Without a system banner the native banner is shown.
     */
    public void showBanner(int pos) {
        // pos is passed only to the system banner; the native banner fallback ignores it.
        if (bannerAd != null) {
            bannerAd.setShowPos(pos);
            bannerAd.show();
        } else {
            showNativeBanner();
        }
    }

    public void hideBanner() {
        if (bannerAd != null) {
            bannerAd.hide();
        }
        // The native banner is hidden in both cases, since showBanner may have shown it as the
        // fallback.
        hideNativeBanner();
    }

    public void showNativeBanner() {
        if (nativeBannerAd != null) {
            nativeBannerAd.show();
        }
    }

    public void hideNativeBanner() {
        if (nativeBannerAd != null) {
            nativeBannerAd.hide();
        }
    }

    public boolean getIntersFlag() {
        // Returns false for a type that was not created, so a caller can check the flag before
        // calling show.
        return intersAd != null && intersAd.getFlag();
    }

    public void showInters() {
        if (intersAd != null) {
            intersAd.show();
        }
    }

    public boolean getIntersVideoFlag() {
        return intersVideoAd != null && intersVideoAd.getFlag();
    }

    public void showIntersVideo() {
        if (intersVideoAd != null) {
            intersVideoAd.show();
        }
    }

    public boolean getNativeIntersFlag() {
        return nativeIntersAd != null && nativeIntersAd.getFlag();
    }

    public void showNativeInters() {
        if (nativeIntersAd != null) {
            nativeIntersAd.show();
        }
    }

    public boolean getVideoFlag() {
        return videoAd != null && videoAd.getFlag();
    }

    public void showVideo() {
        if (videoAd != null) {
            videoAd.show();
        }
    }

    public boolean getNativeBigFlag() {
        return nativeBigAd != null && nativeBigAd.getFlag();
    }

    public void showNativeBig() {
        if (nativeBigAd != null) {
            nativeBigAd.show();
        }
    }

    public void hideNativeBig() {
        if (nativeBigAd != null) {
            nativeBigAd.hide();
        }
    }

    public boolean getFloatIconFlag() {
        return floatIconAd != null && floatIconAd.getFlag();
    }

    public void showFloatIcon(double x, double y) {
        if (floatIconAd != null) {
            // x and y are stored on the AdInst before show, so a show that waits for a load still
            // uses them.
            floatIconAd.showWithPos(x, y);
        }
    }

    public void hideFloatIcon() {
        if (floatIconAd != null) {
            floatIconAd.hide();
        }
    }

    public boolean getNativeLucencyFlag() {
        return nativeLucencyAd != null && nativeLucencyAd.getFlag();
    }

    public void showNativeLucency(double x, double y) {
        if (nativeLucencyAd != null) {
            nativeLucencyAd.setShowLucency(x, y);
        }
    }

    public void hideNativeLucency() {
        if (nativeLucencyAd != null) {
            nativeLucencyAd.hide();
        }
    }
}
