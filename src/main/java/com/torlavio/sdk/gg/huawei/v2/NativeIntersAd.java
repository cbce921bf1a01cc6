/*
 * Shows a Huawei native ad as a full-screen interstitial overlay. When the loader delivers an ad,
 * canvasView rebuilds the overlay: it detaches the previous one, picks a layout style, attaches
 * the new one hidden and binds the ad, and only then is the load reported. doShow reveals the
 * overlay when both it and an ad exist. hide conceals it again and is reached from the close
 * button, an ad click or the SDK close callback. When isPreload is false, the SDK load callback
 * shows the ad immediately.
 */
package com.torlavio.sdk.gg.huawei.v2;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.VideoConfiguration;
import com.huawei.hms.ads.VideoOperator;
import com.huawei.hms.ads.nativead.MediaView;
import com.huawei.hms.ads.nativead.NativeAd;
import com.huawei.hms.ads.nativead.NativeAdConfiguration;
import com.huawei.hms.ads.nativead.NativeAdLoader;
import com.huawei.hms.ads.nativead.NativeView;
import com.torlavio.sdk.MARSDK;
import com.torlavio.sdk.gg.control.MggControl;
import com.torlavio.sdk.gg.huawei.HuaWeiAdInst;

import java.util.Random;

public class NativeIntersAd extends HuaWeiAdInst {

    public NativeIntersAd() {
        // Set to 500 here, while NativeBigAd and NativeIconAd use 0.
        recordShowTimeSpace = 500;
    }

    private LinearLayout root;
    /**
     * Set in doInit, but doLoad and canvasView read a fresh activity from MARSDK instead.
     */
    private Activity context;
    private NativeAd globalNativeAd;
    private NativeView mContainerView;
    /**
     * The current overlay. canvasView detaches the previous one before adding a new one, so at
     * most one overlay from this instance is attached.
     */
    private ViewGroup view;

    protected void doInit() {
        super.doInit();

        context = MARSDK.getInstance().getContext();

        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
    }

    protected void doLoad(String adId) {
        // The local variable shadows the field, so loading does not depend on doInit having run.
        Activity context = MARSDK.getInstance().getContext();
        NativeAdLoader.Builder builder = new NativeAdLoader.Builder(context, adId);
        builder .setNativeAdLoadedListener(new NativeAd.NativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                Log.e("MARSDK-AD", "NativeIntersAd onNativeAdLoaded");
                globalNativeAd = nativeAd;
                huaweiNativeAd = globalNativeAd;

                // Rendering happens at load time, so the overlay is built before onLoad(true) lets
                // a caller show it.
                canvasView();

                onLoad(true, null);
            }
        }).setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Log.d("MARSDK-AD", "NativeIntersAd onAdClosed");
                hide();
            }

            @Override
            public void onAdLeave() {
                super.onAdLeave();
                Log.d("MARSDK-AD", "NativeIntersAd onAdLeave");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                Log.d("MARSDK-AD", "NativeIntersAd onAdOpened");
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.d("MARSDK-AD", "NativeIntersAd onAdLoaded");
                onLoad(true, null);
                // For a load that is not a preload, the ad is shown as soon as the SDK reports it
                // loaded.
                if(!isPreload) {
                    show();
                }
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                onClick();
                Log.d("MARSDK-AD", "NativeIntersAd onAdClicked");

                // A click reports onClick and then also dismisses the interstitial.
                hide();
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                Log.d("MARSDK-AD", "NativeIntersAd onAdImpression");
            }

            @Override
            public void onAdFailed(int errorCode) {
                super.onAdFailed(errorCode);
                Log.d("MARSDK-AD", "NativeIntersAd onAdFailed. code:" + errorCode);

                onLoad(false, null);
            }
        });


        VideoConfiguration videoConfiguration = new VideoConfiguration.Builder()
                // 视频开始播放时静音
                .setStartMuted(true)
                .build();

        NativeAdConfiguration adConfiguration = new NativeAdConfiguration.Builder()
                // 设置广告选择图标的放置位置
                .setChoicesPosition(2)
                // Set whether the multi-image mode is enabled.
                .setRequestMultiImages(true)
                .setVideoConfiguration(videoConfiguration)
                .build();

        NativeAdLoader nativeAdLoader = builder.setNativeAdOptions(adConfiguration)
                .build();
        nativeAdLoader.loadAd(new AdParam.Builder()
                .build());
    }

    protected void doShow() {
        super.doShow();
        // Showing before any ad has been delivered reports onShow(false) instead of failing.
        if(view != null && globalNativeAd != null) {
            view.setVisibility(View.VISIBLE);
            onShow(true, null);
        }else{
            onShow(false, null);
        }
    }

    /**
     * Resolves the id name at runtime and searches only within parent, so the chosen layout
     * decides which views exist.
     */
    private View findId(ViewGroup parent, Context context, String id) {
        // The search is scoped to parent rather than the whole activity, so matching ids in other
        // attached layouts are not found here.
        return parent.findViewById(context.getResources().getIdentifier(id, "id", context.getPackageName()));
    }

    private void canvasView() {
        // Detaching the previous overlay first keeps repeated loads from stacking overlays in the
        // content view.
        if(view != null && view.getParent()!=null){
            ((ViewGroup)view.getParent()).removeView(view);
        }
        Activity context = MARSDK.getInstance().getContext();

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        LayoutInflater inflater = LayoutInflater.from(context);
        String layoutName = "activity_more_native";

        boolean isRandomEnable = MggControl.getInstance().getNativeIntersRandomStyleSwitch();
        // With the switch off, the style is always 0. With it on, styles 0, 1 and 2 are equally
        // likely; for example, a random 2 selects activity_native_inters_red_stripe.
        int randomStyle =  isRandomEnable ? getRandomStyle(3) : 0;
        if(randomStyle == 0){
            layoutName = "activity_more_native";
        }else if(randomStyle == 1){
            layoutName = "activity_native_inters_yellow_edge";
        }else if(randomStyle == 2){
            layoutName = "activity_native_inters_red_stripe";
        }
        Log.e("MARSDK-AD", "randomNativeIntersStyle:" + randomStyle + " switch:" + isRandomEnable);

        view = (ViewGroup) inflater.inflate(context.getResources().getIdentifier(layoutName, "layout", context.getPackageName()), null);

        // A clickable root consumes touches, so taps on the overlay do not reach the views
        // underneath. The alpha lets the screen show faintly through.
        view.setClickable(true);
        view.setAlpha(0.95f);
        // Full-screen params. The overlay stays hidden until doShow.
        context.addContentView(view, params);
        view.setVisibility(View.GONE);

        mContainerView = (NativeView) findId(view, context, "mar_inters_layout");

        mar_inters_click_img = (ImageView) findId(view, context, "mar_inters_btn_bg");

        // When no ad is stored, binding is skipped and the new overlay is left empty and hidden.
        if(globalNativeAd != null) {

            mContainerView.setTitleView(findId(view, context, "mar_inters_title"));

            mContainerView.setMediaView((MediaView) findId(view, context, "mar_inters_big_img"));

            mContainerView.setAdSourceView(findId(view, context, "mar_inters_desc"));

            // Only some layouts may include a call-to-action button, so it is registered only when
            // the chosen layout has one.
            if(findId(view, context, "mar_inters_click_btn")!= null){
                mContainerView.setCallToActionView(findId(view, context, "mar_inters_click_btn"));
            }

            mContainerView.getMediaView().setMediaContent(globalNativeAd.getMediaContent());


            // Populate the title.
            if (globalNativeAd.getTitle() != null) {
                ((TextView) mContainerView.getTitleView()).setText(globalNativeAd.getTitle());
            }


            // Populate the ad source.
            if (globalNativeAd.getAdSource() != null) {
                ((TextView) mContainerView.getAdSourceView()).setText(globalNativeAd.getAdSource());
            }

            // INVISIBLE rather than GONE keeps the source view's space when an ad has no source.
            mContainerView.getAdSourceView().setVisibility(globalNativeAd.getAdSource() == null ? View.INVISIBLE : View.VISIBLE);



            // Here the ad is attached only after every view has been registered and filled.
            mContainerView.setNativeAd(globalNativeAd);



            // 获取视频播放控制器并设置视频生命周期回调一监听器
            VideoOperator videoOperator = globalNativeAd.getVideoOperator();
            // Only video creatives get the listener, and its callbacks only log.
            if (videoOperator != null && videoOperator.hasVideo()) {
                videoOperator.setVideoLifecycleListener(new VideoOperator.VideoLifecycleListener() {
                    @Override
                    public void onVideoStart() {
                        Log.d("MARSDK-AD", "NativeBigAd onVideoStart");
                    }

                    @Override
                    public void onVideoPlay() {
                        Log.d("MARSDK-AD", "NativeBigAd onVideoStart");
                    }

                    @Override
                    public void onVideoEnd() {
                        Log.d("MARSDK-AD", "NativeBigAd onVideoEnd");
                    }
                });
            }

            // Unlike the findId lookups, this one searches the whole activity and uses the first
            // mar_inters_close it finds. The view is dereferenced directly, so it must exist.
            View mar_inters_close = context.findViewById(context.getResources().getIdentifier("mar_inters_close", "id", context.getPackageName()));
            mar_inters_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d("MARSDK-AD", "huawei native inters close");
                    hide();
                }
            });

            // Runs only when the chosen layout has mar_inters_btn_bg, and that view's background
            // must be an AnimationDrawable.
            if(mar_inters_click_img != null ) {
                final AnimationDrawable mar_inters_click_btnAnimation = (AnimationDrawable) mar_inters_click_img.getBackground();
                mar_inters_click_btnAnimation.start();
            }
        }

    }

    /**
     * Button-background image of the current overlay, reassigned on every canvasView.
     */
    private ImageView mar_inters_click_img;
    /**
     * Overrides hide rather than doHide. onHide is reported before the overlay is hidden, and only
     * when an overlay exists.
     */
    public void hide() {
        super.hide();

        if (view != null) {
            onHide();
            view.setVisibility(View.GONE);
        }
    }

    private int getRandomStyle(int sum){
        // A new Random is made per call. It returns 0 through sum - 1, so sum must be positive,
        // because nextInt throws otherwise.
        return new Random().nextInt(sum);
    }
}
