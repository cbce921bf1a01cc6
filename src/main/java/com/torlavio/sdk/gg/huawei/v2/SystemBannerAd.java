/*
 * Shows a Huawei BannerView inside a new LinearLayout, which is added to the activity's content
 * frame at the top or the bottom. doLoad destroys any previous banner and creates a new one, sized
 * by screen orientation and using the refresh interval from MggControl. It places the banner in a
 * new hidden container chosen by showPos and starts the request, and the listener reports load
 * results and clicks. doShow only makes the container visible, so it depends on doLoad having
 * built it. doHide hides the container and also destroys the banner, so showing again after a hide
 * needs another load.
 */
package com.torlavio.sdk.gg.huawei.v2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.BannerAdSize;
import com.huawei.hms.ads.banner.BannerView;
import com.torlavio.sdk.MARSDK;
import com.torlavio.sdk.gg.control.MggControl;
import com.torlavio.sdk.gg.huawei.HuaWeiAdInst;

/**
 * Huawei banner advertising
 *
 */
public class SystemBannerAd extends HuaWeiAdInst {
    /**
     * Current banner; it is null after doHide until the next doLoad creates one.
     */
    private BannerView bannerAd;
    /**
     * A value of 1 places the banner at the top and any other value at the bottom; it is read only
     * when doLoad builds a container.
     */
    private int showPos = 0;
    private int autoReloadTicker = 0;

    /**
     * Wrapper that getContainer adds to the content frame; on each load the old one is detached
     * before a new one replaces it.
     */
    private ViewGroup bannerAdContainer;
    private LinearLayout root;
    private boolean clickBannerClose = false;

    public SystemBannerAd() {
        this.recordShowTimeSpace = 0; //No interval limit between shows
    }

    @Override
    protected void doLoad(String adId) {
        super.doLoad(adId);

        Activity context = MARSDK.getInstance().getContext();

        // If instantiated, release it first
        if (bannerAd != null) {

            if (bannerAd.getParent() != null) {
                ((ViewGroup) bannerAd.getParent()).removeView(bannerAd);
            }

            bannerAd.destroy();
            bannerAd = null;
        }
        //Instantiate the object
        bannerAd = new BannerView(context);
        //Assign the current advertisement unit ID
        bannerAd.setAdId(adId);
        // Choose the advertisement size by screen orientation
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            bannerAd.setBannerAdSize(BannerAdSize.BANNER_SIZE_360_57); //wide screen
        } else {
            //Set the size of the advertising space
            bannerAd.setBannerAdSize(BannerAdSize.BANNER_SIZE_SMART); //Automatically adapt
        }
        //Set the advertising refresh interval
        bannerAd.setBannerRefresh(MggControl.getInstance().getBannerUpdate());

        //Event callback registration
        bannerAd.setAdListener(new AdListener() {
            /**
             *Advertising related events
             */
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Log.d("MARSDK-AD", "SystemBannerAd onAdClosed");

                // Set before doHide, which then hides the container and destroys this banner.
                clickBannerClose = true;
                doHide();
            }

            @Override
            public void onAdLeave() {
                super.onAdLeave();
                Log.d("MARSDK-AD", "SystemBannerAd onAdLeave");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                Log.d("MARSDK-AD", "SystemBannerAd onAdOpened");
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.d("MARSDK-AD", "SystemBannerAd onAdLoaded");
                onLoad(true, null);
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                onClick();
                Log.d("MARSDK-AD", "SystemBannerAd onAdClicked");
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                Log.d("MARSDK-AD", "SystemBannerAd onAdImpression");
            }

            /**
             *Report the load failure
             * */
            @Override
            public void onAdFailed(int errorCode) {
                super.onAdFailed(errorCode);

                //Only log while the failures do not exceed the number of ids
                if (errorLoadTimes <= idList.length) {
                    Log.d("MARSDK-AD", "SystemBannerAd onAdFailed. code:" + errorCode);
                }

                // errorLoadTimes and idList come from the base class; the failure is reported on
                // every call, whether or not it was logged.
                onLoad(false, null);
            }
        });
        //Remove the previous container, then determine the location of the Banner advertisement containers
        if (bannerAdContainer != null && bannerAdContainer.getParent() != null) {
            ((ViewGroup) bannerAdContainer.getParent()).removeView(bannerAdContainer);
        }
        // Built from showPos on each load, so a setShowPos call changes the position only from the
        // next load onward.
        bannerAdContainer = getContainer(showPos);

        //Banner advertisement loading and displaying
        if (bannerAd != null && bannerAdContainer != null) {
            // Remove any current advertisement from the container
            bannerAdContainer.removeAllViews();
            // The container stays hidden while the banner loads, and doShow makes it visible.
            bannerAdContainer.setVisibility(View.GONE);
            //Add an advertising instance to the container
            bannerAdContainer.addView(bannerAd);
        }

        // Request 1 time advertising
        bannerAd.loadAd(new AdParam.Builder().build());
    }

    @SuppressLint("WrongConstant")
    private ViewGroup getContainer(int pos) {
        Activity activity = MARSDK.getInstance().getContext();

        FrameLayout contentParent = activity
                .getWindow().getDecorView()
                .findViewById(android.R.id.content);

        //Container for the advertisement
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.FILL_HORIZONTAL);
        //Full width, height wraps the content
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        //In landscape the container takes half of the screen width
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            // Example: on a landscape screen 2400 pixels wide, the container is 1200 pixels wide.
            params = new LinearLayout.LayoutParams(dm.widthPixels / 2, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // Gravity is set after the view is added because the content FrameLayout replaces the
        // LinearLayout params with its own FrameLayout.LayoutParams, and the casts below depend on
        // that.
        contentParent.addView(layout, params);
        // Position 1 is the top, anything else the bottom
        if (pos == 1) {
            ((FrameLayout.LayoutParams) layout.getLayoutParams()).gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        } else {
            ((FrameLayout.LayoutParams) layout.getLayoutParams()).gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        }

        // Applies the gravity that was changed on the params after the view had already been
        // added.
        layout.requestLayout();

        return layout;
    }

    @Override
    protected void doShow() {
        super.doShow();

        // Nothing happens before the first load has built a container; onShow is reported before
        // the container becomes visible.
        if (bannerAdContainer != null) {
            clickBannerClose = false;
            onShow(true, null);
            bannerAdContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setShowPos(int pos) {
        this.showPos = pos;
    }

    @Override
    protected void doHide() {
        super.doHide();

        if (bannerAdContainer != null) {
            onHide();
            bannerAdContainer.setVisibility(View.GONE);
        }

        // Because the banner is destroyed here, doLoad must run again before a later show has an
        // ad to display.
        if (bannerAd != null) {
            if (bannerAd.getParent() != null) {
                ((ViewGroup) bannerAd.getParent()).removeView(bannerAd);
            }

            bannerAd.destroy();
            bannerAd = null;
        }
    }

}
