/*
 * Shows a Huawei native ad as an overlay on the current activity, with match-parent width and
 * wrap-content height. doInit inflates the layout once, attaches it hidden and keeps its
 * NativeView container. doLoad requests an ad; when one arrives, canvasView binds it into that
 * container before load success is reported. doShow and doHide then only toggle the overlay's
 * visibility and report the change. doInit must run before an ad is delivered, because canvasView
 * writes into mContainerView and its activity-wide lookups need the overlay already attached.
 */
package com.torlavio.sdk.gg.huawei.v2;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.VideoConfiguration;
import com.huawei.hms.ads.VideoOperator;
import com.huawei.hms.ads.nativead.NativeAd;
import com.huawei.hms.ads.nativead.NativeAdConfiguration;
import com.huawei.hms.ads.nativead.NativeAdLoader;
import com.huawei.hms.ads.nativead.NativeView;
import com.torlavio.sdk.MARSDK;
import com.torlavio.sdk.gg.huawei.HuaWeiAdInst;

import java.util.ArrayList;
import java.util.List;

public class NativeBigAd extends HuaWeiAdInst {

    /**
     * Most recent ad from the loader. Each delivery replaces it, and it is also copied into the
     * inherited huaweiNativeAd.
     */
    private NativeAd globalNativeAd;

    private NativeView mContainerView; // 自定义原生广告样式的根容器

    /**
     * Inflated overlay. Only doInit assigns it, so later loads rebind the same views instead of
     * inflating new ones.
     */
    private View view;

    public NativeBigAd() {
        // Zero here, as in NativeIconAd, whereas NativeIntersAd sets 500.
        recordShowTimeSpace = 0;
    }

    protected void doInit() {
        super.doInit();

        Activity context = MARSDK.getInstance().getContext();

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout is resolved by name at runtime, so the host app's resources must contain
        // activity_big_native2. Inflating with a null parent means the params below decide the
        // overlay's size.
        view = inflater.inflate(context.getResources().getIdentifier("activity_big_native2", "layout", context.getPackageName()), null);
        // Attached straight away so that the context.findViewById calls in canvasView can reach
        // the overlay's children.
        context.addContentView(view, params);

        // Searched inside the inflated view, unlike the button and the canvasView lookups, which
        // go through the whole activity.
        mContainerView = view.findViewById(context.getResources().getIdentifier("mar_paster_layout", "id", context.getPackageName()));

        Button btn_native_big_click = context.findViewById(context.getResources().getIdentifier("mar_paster_btn", "id", context.getPackageName()));
        List<View> adClickViewList = new ArrayList<>();
        adClickViewList.add(btn_native_big_click);
        // The layout may lack the button, so the clickable flag is only cleared when the button is
        // found.
        if (btn_native_big_click != null) {
            btn_native_big_click.setClickable(false);
        }

        // The overlay stays in the hierarchy from init onward and is only hidden until doShow.
        view.setVisibility(View.GONE);
    }

    protected void doLoad(String adId) {
        Activity context = MARSDK.getInstance().getContext();
        // Each call builds a fresh loader, and the ad it delivers replaces any earlier one.
        NativeAdLoader.Builder builder = new NativeAdLoader.Builder(context, adId);
        builder.setNativeAdLoadedListener(new NativeAd.NativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                Log.e("MARSDK-AD", "NativeBigAd onNativeAdLoaded");
                // Stored before canvasView runs, because canvasView reads globalNativeAd for the
                // media, title and source.
                globalNativeAd = nativeAd;
                huaweiNativeAd = globalNativeAd;

                canvasView();

                // Success is reported after binding, so a caller that shows on load already sees a
                // filled layout.
                onLoad(true, null);
            }
        }).setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Log.d("MARSDK-AD", "NativeBigAd onAdClosed");

                // An SDK-side close goes through doHide, the same path as the close button, so
                // onHide is reported either way.
                doHide();
            }

            @Override
            public void onAdLeave() {
                super.onAdLeave();
                Log.d("MARSDK-AD", "NativeBigAd onAdLeave");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                Log.d("MARSDK-AD", "NativeBigAd onAdOpened");
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Success is also reported from onNativeAdLoaded, so onLoad(true) can arrive from
                // both callbacks for one request.
                onLoad(true, null);
                Log.d("MARSDK-AD", "NativeBigAd onAdLoaded");
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                onClick();
                Log.d("MARSDK-AD", "NativeBigAd onAdClicked");
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                Log.d("MARSDK-AD", "NativeBigAd onAdImpression");
            }

            @Override
            public void onAdFailed(int errorCode) {
                super.onAdFailed(errorCode);
                Log.d("MARSDK-AD", "NativeBigAd onAdFailed. code:" + errorCode);

                // Failure leaves globalNativeAd and the bound views as they were from any earlier
                // ad.
                onLoad(false, null);
            }
        });

        VideoConfiguration videoConfiguration = new VideoConfiguration.Builder()
                .setStartMuted(true)
                .build();

        NativeAdConfiguration adConfiguration = new NativeAdConfiguration.Builder()
                .setChoicesPosition(2)
                .setVideoConfiguration(videoConfiguration)
                .setRequestMultiImages(true)
                .build();

        NativeAdLoader nativeAdLoader = builder.setNativeAdOptions(adConfiguration)
                .build();
        nativeAdLoader.loadAd(new AdParam.Builder()
                .build());
    }

    /**
     * Binds the current globalNativeAd into the container. It registers the media and
     * call-to-action views, sets the media content, attaches the ad, then registers and fills the
     * title and source. Every lookup goes through the activity, so it returns the first matching
     * id anywhere in the content. The method runs again for each delivered ad and re-registers the
     * same views each time.
     */
    private void canvasView() {

        Activity context = MARSDK.getInstance().getContext();

        // 渲染图片
        mContainerView.setMediaView(context.findViewById(context.getResources().getIdentifier("mar_paster_img", "id", context.getPackageName())));
        // 渲染按钮
        mContainerView.setCallToActionView(context.findViewById(context.getResources().getIdentifier("mar_paster_btn", "id", context.getPackageName())));

        // 设置媒体内容
        mContainerView.getMediaView().setMediaContent(globalNativeAd.getMediaContent());
        // The ad is attached after the media and call-to-action views are registered, but before
        // the title and source views.
        mContainerView.setNativeAd(globalNativeAd);

        // 渲染标题
        mContainerView.setTitleView(context.findViewById(context.getResources().getIdentifier("mar_paster_title", "id", context.getPackageName())));

        // 渲染来源
        mContainerView.setAdSourceView(context.findViewById(context.getResources().getIdentifier("mar_paster_desc", "id", context.getPackageName())));

        View install_btn = context.findViewById(context.getResources().getIdentifier("mar_paster_btn", "id", context.getPackageName()));
        // This is the same view registered above as the call-to-action view; like in doInit, the
        // layout may lack it.
        if (install_btn != null) {
            install_btn.setClickable(false);
        }

        // Populate the title.
        if (globalNativeAd.getTitle() != null) {
            ((TextView) mContainerView.getTitleView()).setText(globalNativeAd.getTitle());
        }

        // Populate the ad source.
        if (globalNativeAd.getAdSource() != null) {
            ((TextView) mContainerView.getAdSourceView()).setText(globalNativeAd.getAdSource());
        }

        // INVISIBLE rather than GONE keeps the source view's space, so the layout does not shift
        // when an ad has no source.
        mContainerView.getAdSourceView().setVisibility(globalNativeAd.getAdSource() == null ? View.INVISIBLE : View.VISIBLE);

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

        View mar_paster_close = context.findViewById(context.getResources().getIdentifier("mar_paster_close", "id", context.getPackageName()));
        // The close button is dereferenced directly, so the layout must contain mar_paster_close.
        // Tapping it runs doHide.
        mar_paster_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("MARSDK-AD", "native big close");
                doHide();
            }
        });



        ImageView mar_paster_streamer = context.findViewById(context.getResources().getIdentifier("mar_paster_streamer", "id", context.getPackageName()));
        // The streamer image is optional. When it is present, its background must be an
        // AnimationDrawable, which is started on every binding.
        if(mar_paster_streamer != null) {
            final AnimationDrawable streamerAnimation = (AnimationDrawable) mar_paster_streamer.getBackground();
            streamerAnimation.start();

        }
    }

    /**
     * Reveals the overlay built in doInit. If view is null, nothing is shown and onShow is not
     * reported at all.
     */
    protected void doShow() {
        super.doShow();

        if (view != null) {
            view.setVisibility(View.VISIBLE);

            onShow(true, null);
        }
    }

    /**
     * Used by the close button and by onAdClosed. onHide is reported before the view is hidden,
     * and neither happens when view is null.
     */
    public void doHide() {
        if (view != null) {

            onHide();
            view.setVisibility(View.GONE);
        }
    }

}
