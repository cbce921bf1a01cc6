/*
 * Shows a loaded Huawei native ad in an inflated overlay layout and refreshes it on a 30-second
 * timer; the overlay's position on screen is given as ratios of the display width and height.
 * doInit takes the activity and registers pause and resume hooks. doLoad builds a NativeAdLoader
 * whose loaded callback stores the ad before reporting success. doShow rebuilds the overlay from
 * that stored ad and schedules runnable, which hides the overlay and shows it again. The isshow
 * flag decides whether pause and resume touch the timer, and isclick decides in doHide whether the
 * cycle continues after a close or stops.
 */
package com.torlavio.sdk.gg.huawei.v2;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.VideoConfiguration;
import com.huawei.hms.ads.nativead.NativeAd;
import com.huawei.hms.ads.nativead.NativeAdConfiguration;
import com.huawei.hms.ads.nativead.NativeAdLoader;
import com.huawei.hms.ads.nativead.NativeView;
import com.torlavio.sdk.MARSDK;
import com.torlavio.sdk.base.IActivityCallback;
import com.torlavio.sdk.gg.huawei.HuaWeiAdInst;

import java.util.Calendar;

/**
 * Huawei native lucency advertisement
 *
 */
public class NativeLucencyAd extends HuaWeiAdInst {
    /**
     * Activity taken from MARSDK in doInit; it builds the loader, inflates the layout and receives
     * the overlay through addContentView.
     */
    private Activity context;
    /**
     * NativeView inside the inflated layout that the ad and its media content are bound to; each
     * canvasView call replaces it.
     */
    private NativeView mContainerView;
    /**
     * Root of the current overlay, kept so the next canvasView can detach it before inflating a
     * new one and so show and hide can switch its visibility.
     */
    private View view;

    /**
     * Last ad delivered by onNativeAdLoaded; every show binds this object until another load
     * replaces it.
     */
    private NativeAd globalNativeAd;
    /**
     * Set by a close, from either the close image or onAdClosed, just before doHide runs; doHide
     * reads it to restart the 30-second timer instead of ending the cycle, then clears it.
     */
    private boolean isclick = false;
    /**
     * Wall-clock milliseconds of the last onPause that happened while showing; it stays 0 until
     * such a pause occurs.
     */
    private long pauseTime;
	/**
	 * True from doShow until a hide that was not preceded by a close.
	 */
	private boolean isshow = false;
    /** Hides the current advertisement and shows it again */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
			// Drops any other queued post of this runnable before the hide-and-show cycle, so an
			// earlier post cannot fire a second refresh.
			handler.removeCallbacks(runnable);
			hide();
			show();
        }
    };
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * constructs this object.
     */
    Handler handler = new Handler();
    public NativeLucencyAd() {
        this.recordShowTimeSpace = 0;
    }

    @Override
    protected void doInit() {
        super.doInit();

        //Content connection variable assignment
        context = MARSDK.getInstance().getContext();

        //Pause the refresh timer when the activity pauses and resume it with the remaining time
        MARSDK.getInstance().setActivityCallback(new IActivityCallback() {
            @Override
            public void onCreate() {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onPause() {
            	if (isshow && handler != null) {
					// Records the moment of the pause and cancels the pending refresh, so the
					// timer does not run while the activity is in the background.
					pauseTime = Calendar.getInstance().getTime().getTime();
					handler.removeCallbacks(runnable);
				}
            }

            @Override
            public void onResume() {
				if (isshow && handler != null) {
					// No pause has been recorded yet, so there is no elapsed time to subtract.
					if (pauseTime == 0) {
						return;
					}
					long currTime = Calendar.getInstance().getTime().getTime();
					long time = currTime - pauseTime;
					// Example: a pause at 10,000 ms and a resume at 22,000 ms give 12,000 ms
					// elapsed, so the refresh is posted 18,000 ms later; an absence of more than
					// 30,000 ms posts it with no delay.
					if (time <= 30000) {
						handler.postDelayed(runnable, 30000 - time);
					} else {
						handler.postDelayed(runnable, 0);
					}
				}
            }

            @Override
            public void onStop() {

            }

            @Override
            public void onDestroy() {

            }

            @Override
            public void onRestart() {

            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {

            }

            @Override
            public void onNewIntent(Intent newIntent) {

            }

            @Override
            public void onBackPressed() {

            }

            @Override
            public void attachBaseContext(Context newBase) {

            }

            @Override
            public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {

            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {

            }
        });
    }

    @Override
    protected void doLoad(String adId) {
        super.doLoad(adId);
        // A new load starts without a pending close.
        isclick = false;
        NativeAdLoader.Builder builder = new NativeAdLoader.Builder(context, adId);

        //Register the loaded and event callbacks
        builder.setNativeAdLoadedListener(new NativeAd.NativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                /**
                 * Called when the advertisement has loaded successfully
                 */
                Log.e("MARSDK-AD", "NativeIconAd onNativeAdLoaded");

                /**
				 * Keep the loaded advertisement
				 */
				globalNativeAd = nativeAd;
				// The ad is also stored in the inherited huaweiNativeAd field before success is
				// reported.
				huaweiNativeAd = globalNativeAd;
				onLoad(true, null);
            }
        }).setAdListener(new AdListener() {
            /**
             * Advertising related events
             */
			@Override
			public void onAdClosed() {
				super.onAdClosed();
				Log.d("MARSDK-AD", "NativeIconAd onAdClosed");
				// Handled the same way as the close image, so doHide keeps the 30-second refresh
				// running instead of stopping it.
				isclick = true;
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

            //Report the load failure
            @Override
            public void onAdFailed(int errorCode) {
                super.onAdFailed(errorCode);
                Log.d("MARSDK-AD", "NativeIconAd onAdFailed. code:" + errorCode);
				// A failure is reported with no message, and globalNativeAd keeps any ad from an
				// earlier successful load.
				onLoad(false, null);
            }
        });

        //Configure video playback class
        VideoConfiguration videoConfiguration = new VideoConfiguration.Builder().setStartMuted(true).build();
        // Loader options: video starts muted, multiple images are requested, and the choices
        // position is set.
        NativeAdConfiguration adConfiguration = new NativeAdConfiguration.Builder()
                .setChoicesPosition(3)
                .setVideoConfiguration(videoConfiguration)
                .setRequestMultiImages(true)
                .build();

        NativeAdLoader nativeAdLoader = builder.setNativeAdOptions(adConfiguration).build();

        //Loading advertising
        nativeAdLoader.loadAd(new AdParam.Builder().build());
    }

    /**
     *Define Canvas
     */
    private void canvasView() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        //Remove the previous canvas, then inflate the canvas layout
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // The layout and view ids are looked up by name at run time, so the host app must contain
        // a layout named activity_lucency_native with the ids mar_lucency_close, mar_lucency_lay
        // and mar_lucency_img; getIdentifier returns 0 for a name it cannot find.
        view = LayoutInflater.from(context).inflate(context.getResources().getIdentifier("activity_lucency_native", "layout", context.getPackageName()), null);

        //Canvas position assigned
        double[] position = getPixelsByRatio(lucencyPosX, lucencyPosY);
        Log.d("MARSDK-AD", "lucencyPosX: " + lucencyPosX + "lucencyPosY: " + lucencyPosY);

        // Example: ratios of 0.5 and 0.25 on a 1080 by 1920 display give a left margin of 540 and
        // a top margin of 480 pixels; the int cast drops any fraction.
        params.setMargins((int) position[0], (int) position[1], 0, 0);

        //Add the canvas hidden to the content view
        context.addContentView(view, params);
        // Added hidden; doShow makes it visible only after the ad has been bound.
        view.setVisibility(View.GONE);

        //Find the views of the layout and bind the advertisement
        ImageView closeimg = view.findViewById(context.getResources().getIdentifier("mar_lucency_close", "id", context.getPackageName()));
        mContainerView = view.findViewById(context.getResources().getIdentifier("mar_lucency_lay", "id", context.getPackageName()));
        mContainerView.setMediaView(view.findViewById(context.getResources().getIdentifier("mar_lucency_img", "id", context.getPackageName())));
        // Reads globalNativeAd, so a load must have succeeded before the first show.
        mContainerView.getMediaView().setMediaContent(globalNativeAd.getMediaContent());
        mContainerView.setNativeAd(globalNativeAd);

        closeimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("MARSDK-AD", "native icon close");
				// Marks this as a user close, so doHide schedules the next refresh instead of
				// ending the cycle.
				isclick = true;
				doHide();
            }
        });
    }

    @Override
    protected void doShow() {
        super.doShow();
		isclick = false;
		// The canvas is rebuilt on every show with the current advertisement, replacing the last one.
		canvasView();
		if (view != null) {
			view.setVisibility(View.VISIBLE);
			onShow(true, null);
		}
		// Any earlier pending refresh is removed, so the next refresh counts 30 seconds from this
		// show.
		handler.removeCallbacks(runnable);
		handler.postDelayed(runnable, 30000);
		isshow = true;
    }

    @Override
    protected void doHide() {
        super.doHide();
		// After a close the flag is used up and a new 30-second refresh is scheduled, so the ad
		// returns later. Any other hide cancels the timer and clears isshow, which also stops the
		// pause and resume handling.
		if (isclick) {
			isclick = false;
			handler.removeCallbacks(runnable);
			handler.postDelayed(runnable, 30000);
		} else {
			handler.removeCallbacks(runnable);
			isshow = false;
		}
		
        // view is null only before the first show, and then onHide is skipped as well.
        if (view != null) {
			onHide();
			view.setVisibility(View.GONE);
        }
    }

    /**
     * Convert screen ratios to pixel positions
     */
    private double[] getPixelsByRatio(double x, double y) {
        Application app = MARSDK.getInstance().getApplication();
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        // Reads the default display's metrics through the application's window manager.
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // Each ratio is multiplied by the pixel size of the display: x by the width and y by the
        // height.
        return new double[]{width * x, height * y};
    }
}
