/*
 * Shows a Huawei native ad as a floating icon, placed at a screen position given as fractions of
 * the display width and height. doInit captures the activity, and doLoad only requests and stores
 * the ad. All view work happens at show time: doShow calls canvasView, which attaches the icon
 * layout on the first call and repositions it on later calls, then binds the stored ad. doInit
 * must precede doLoad, because the loader is built from the context field. An ad must have been
 * delivered before doShow, because canvasView reads globalNativeAd.
 */
package com.torlavio.sdk.gg.huawei.v2;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.VideoConfiguration;
import com.huawei.hms.ads.nativead.MediaView;
import com.huawei.hms.ads.nativead.NativeAd;
import com.huawei.hms.ads.nativead.NativeAdConfiguration;
import com.huawei.hms.ads.nativead.NativeAdLoader;
import com.huawei.hms.ads.nativead.NativeView;
import com.torlavio.sdk.MARSDK;
import com.torlavio.sdk.gg.huawei.HuaWeiAdInst;

public class NativeIconAd extends HuaWeiAdInst {

    public NativeIconAd() {
        recordShowTimeSpace = 0;
    }

    private LinearLayout root;
    /**
     * Activity captured in doInit and reused for loading, inflating and view lookups. It is null
     * until doInit runs.
     */
    private Activity context;
    /**
     * Set true after the first canvasView, so the layout is inflated and added to the activity
     * only once.
     */
    private boolean isInitView;
    private NativeView mContainerView;
    private NativeAd globalNativeAd;
    private boolean isInit;
    private View view;

    protected void doInit() {
        super.doInit();

        context = MARSDK.getInstance().getContext();

        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
    }


    protected void doLoad(String adId) {
        // Unlike NativeBigAd and NativeIntersAd, this doLoad calls the inherited doLoad before
        // building its own request.
        super.doLoad(adId);

        NativeAdLoader.Builder builder = new NativeAdLoader.Builder(context, adId);
        builder .setNativeAdLoadedListener(new NativeAd.NativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                Log.e("MARSDK-AD", "NativeIconAd onNativeAdLoaded");
                globalNativeAd = nativeAd;
                huaweiNativeAd = globalNativeAd;

                // Nothing is rendered here; binding waits until doShow.
                onLoad(true, null);
            }
        }).setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Log.d("MARSDK-AD", "NativeIconAd onAdClosed");

                // An SDK-side close hides through doHide, which also reports onHide.
                doHide();
            }

            @Override
            public void onAdLeave() {
                super.onAdLeave();
                Log.d("MARSDK-AD", "NativeIconAd onAdLeave");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                Log.d("MARSDK-AD", "NativeIconAd onAdOpened");
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Only logs. Load success is reported solely from onNativeAdLoaded.
                Log.d("MARSDK-AD", "NativeIconAd onAdLoaded");
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                onClick();
                Log.d("MARSDK-AD", "NativeIconAd onAdClicked");
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                Log.d("MARSDK-AD", "NativeIconAd onAdImpression");
            }

            @Override
            public void onAdFailed(int errorCode) {
                super.onAdFailed(errorCode);
                Log.d("MARSDK-AD", "NativeIconAd onAdFailed. code:" + errorCode);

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

    // 渲染图标的样式
    private void canvasView() {
        // The params fill the content area, so the icon's position comes only from the left and
        // top margins.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        // On the first show the view is inflated, positioned and attached hidden. On later shows
        // only the margins are recomputed, so a changed floatIconPosX or floatIconPosY moves the
        // existing view.
        if(!isInitView){
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(context.getResources().getIdentifier("activity_native_icon", "layout", context.getPackageName()), null);

            double[] pos = getPixelsByRatio(floatIconPosX, floatIconPosY);
            Log.d("MARSDK-AD", "floatIconPosX: " + floatIconPosX + "floatIconPosY: " + floatIconPosY);
            // Example: on a 1080x1920 screen with ratios 0.8 and 0.25, pos is {864.0, 480.0},
            // giving a left margin of 864 and a top margin of 480. The int casts drop any
            // fraction.
            params.setMargins((int)pos[0], (int)pos[1], 0,0);
            context.addContentView(view, params);

            // Hidden here and made visible by doShow once binding has finished.
            view.setVisibility(View.GONE);
        }else{
            double[] pos = getPixelsByRatio(floatIconPosX, floatIconPosY);
            Log.d("MARSDK-AD", "floatIconPosX: " + floatIconPosX + "floatIconPosY: " + floatIconPosY);
            params.setMargins((int)pos[0], (int)pos[1], 0,0);

            view.setLayoutParams(params);
        }

        isInitView = true;

        // The container is searched inside the icon view, while the media, streamer and close
        // lookups below search the whole activity.
        mContainerView = view.findViewById(context.getResources().getIdentifier("mar_icon_layout", "id", context.getPackageName()));

        MediaView mar_icon_img = context.findViewById(context.getResources().getIdentifier("mar_icon_img", "id", context.getPackageName()));
        mContainerView.setMediaView(mar_icon_img);
        // Media content and the ad are rebound on every show, so the icon reflects the latest
        // delivered ad.
        mContainerView.getMediaView().setMediaContent(globalNativeAd.getMediaContent());
        mContainerView.setNativeAd(globalNativeAd);

        ImageView mar_icon_streamer = context.findViewById(context.getResources().getIdentifier("mar_icon_streamer", "id", context.getPackageName()));
        // The streamer image is optional. When it is present, its background must be an
        // AnimationDrawable, which is restarted on each show.
        if(mar_icon_streamer != null) {
            final AnimationDrawable streamerAnimation = (AnimationDrawable) mar_icon_streamer.getBackground();
            streamerAnimation.start();

        }

        View mar_icon_close = context.findViewById(context.getResources().getIdentifier("mar_icon_close", "id", context.getPackageName()));
        // The close button is dereferenced directly, so the layout must contain mar_icon_close.
        // Tapping it runs doHide.
        mar_icon_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("MARSDK-AD", "native icon close");
                doHide();
            }
        });
    }

    // 显示图标
    protected void doShow() {
        // Layout and binding run first, then the icon becomes visible and onShow(true) is
        // reported. Once canvasView returns, view has been assigned.
        super.doShow();

        canvasView();

        if (view != null) {
            view.setVisibility(View.VISIBLE);
            onShow(true, null);
        }
    }

    protected void doHide() {
        // The inherited doHide always runs. onHide and hiding follow only when the view was ever
        // created.
        super.doHide();

        if (view != null) {
            onHide();

            view.setVisibility(View.GONE);

        }
    }



    // 按屏幕宽高比例换算出位置(像素)
    private double[] getPixelsByRatio(double xRatio, double yRatio){

        // Screen size comes from the default display's metrics via the application, not from the
        // activity's content area.
        Application application = MARSDK.getInstance().getApplication();
        // 获取当前屏幕宽高
        //通过WindowManager获取
        WindowManager wm = (WindowManager)application.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        // Ratios are not clamped. A ratio of 1 puts the margin at the screen edge, and values
        // above 1 or below 0 place the icon off screen.
        return new double[]{width * xRatio, height * yRatio};
    }

}
