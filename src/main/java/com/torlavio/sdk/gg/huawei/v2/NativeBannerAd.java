/*
 * Shows a Huawei native ad as a banner laid over the SDK's current activity. doInit inflates the
 * banner layout, adds it over the activity content and hides it. doLoad requests a native ad, and
 * when it arrives canvasView binds its title, media, source and call-to-action into the NativeView
 * before onLoad(true) is reported. doShow makes the overlay visible; doHide, reached from the
 * close button or the ad's close event, hides it again. Every view is found by resource name in
 * the host package at run time, so this relies on the layout defining those IDs.
 */
package com.torlavio.sdk.gg.huawei.v2;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class NativeBannerAd extends HuaWeiAdInst {
	/**
	 * Latest loaded ad; replaced on each load and read by canvasView.
	 */
	private NativeAd globalNativeAd;
	/**
	 * The NativeView inside the inflated layout; the ad's asset views are registered with it.
	 */
	private NativeView mContainerView;
	/**
	 * Root of the inflated banner layout; doShow and doHide toggle its visibility.
	 */
	private View view;
	private Button btn_native_banner_click;
	private int autoReloadTicker = 0;
	/**
	 * Set when the user taps the banner's close view and reset on each doShow.
	 */
	private boolean clickBannerClose = false;
	public NativeBannerAd() {
		// Unlike IntersAd, which uses 500, this sets the inherited recordShowTimeSpace to 0.
		recordShowTimeSpace = 0;
	}
	
	@Override
	protected void doInit() {
		super.doInit();
		Activity context = MARSDK.getInstance().getContext();
		
		// The layout is added to the activity's existing content at match-parent size, so the
		// banner sits in front of the game view.
		ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		LayoutInflater inflater = LayoutInflater.from(context);
		view = inflater.inflate(context.getResources().getIdentifier("activity_native_banner", "layout", context.getPackageName()), null);
		context.addContentView(view, layoutParams);
		mContainerView = view.findViewById(context.getResources ().getIdentifier ( "mar_banner_layout", "id", context.getPackageName () ));
		// Looked up on the activity rather than in view; this works because the layout has just
		// been added to the activity.
		btn_native_banner_click = context.findViewById(context.getResources ().getIdentifier ( "mar_banner_btn", "id", context.getPackageName () ));
		List<View> adClickViewList = new ArrayList<View>();
		adClickViewList.add(btn_native_banner_click);
		
		if(btn_native_banner_click!=null){
			// The button itself is made non-clickable; canvasView later registers it as the
			// NativeView's call-to-action view.
			btn_native_banner_click.setClickable(false);
		}
		
		// Starts hidden; only doShow makes it visible.
		view.setVisibility(View.GONE);
	}
	
	@Override
	protected void doLoad(String adId) {
		Activity context = MARSDK.getInstance().getContext();
		NativeAdLoader.Builder builder = new NativeAdLoader.Builder(context, adId);
		
		// The ad is bound to the views before onLoad(true) is reported, so a show after that
		// callback finds the banner filled. The ad is also stored in the inherited huaweiNativeAd
		// field.
		builder.setNativeAdLoadedListener(new NativeAd.NativeAdLoadedListener() {
			
			@Override
			public void onNativeAdLoaded(NativeAd nativeAd) {
				Log.e ( "MARSDK-AD", "NativeBannerAd onNativeAdLoaded" );
				globalNativeAd = nativeAd;
				canvasView();
				
				huaweiNativeAd = globalNativeAd;
				onLoad(true, null);
			}
		}).setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				super.onAdClosed();
				Log.d ( "MARSDK-AD", "NativeBannerAd onAdClosed" );
				doHide();
			}
			
			@Override
			public void onAdLeave() {
				super.onAdLeave();
				Log.d ( "MARSDK-AD", "NativeBannerAd onAdLeave" );
			}
			
			@Override
			public void onAdOpened() {
				super.onAdOpened();
				Log.d ( "MARSDK-AD", "NativeBannerAd onAdOpened" );
			}
			
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				Log.d ( "MARSDK-AD", "NativeBannerAd onAdLoaded" );
			}
			
			@Override
			public void onAdClicked() {
				super.onAdClicked();
				onClick();
				Log.d ( "MARSDK-AD", "NativeBannerAd onAdClicked" );
			}
			
			@Override
			public void onAdImpression() {
				super.onAdImpression();
				Log.d ( "MARSDK-AD", "NativeBannerAd onAdImpression" );
			}
			
			// Load failures are reported through onLoad(false); onAdLoaded above only logs,
			// because success is handled by the native-ad listener.
			@Override
			public void onAdFailed(int errorCode) {
				super.onAdFailed(errorCode);
				Log.d ( "MARSDK-AD", "NativeBannerAd onAdFailed. code:"+errorCode );
				onLoad(false, null);
			}
		});
		
		//使用NativeAdConfiguration.Builder创建广告素材参数。
		VideoConfiguration videoConfiguration = new VideoConfiguration.Builder()
				.setStartMuted(true).build();
		NativeAdConfiguration adConfiguration = new NativeAdConfiguration.Builder()
				//设置"关闭"按钮的位置。
				.setChoicesPosition(2)
				//设置视频文件的配置参数。
				.setVideoConfiguration(videoConfiguration)
				//设置应用是否支持多张大图的样式。
				.setRequestMultiImages(true)
				.build();
		
		//创建广告加载器
		NativeAdLoader nativeAdLoader = builder.setNativeAdOptions(adConfiguration).build();
		//调用loadAd方法加载广告。
		nativeAdLoader.loadAd(new AdParam.Builder().build());
	}
	
	@Override
	protected void doShow() {
		super.doShow();
		
		// Does nothing if doInit never inflated the view. Otherwise the close flag is cleared and
		// onShow is reported before the overlay becomes visible.
		if ( view != null ) {
			clickBannerClose = false;
			onShow(true, null);
			view.setVisibility(View.VISIBLE);
		}
	}
	
	private void canvasView() {
		Activity context = MARSDK.getInstance().getContext();
		// Each asset view is found by resource name and registered with the NativeView. The media
		// view has to exist because its content is set right after.
		mContainerView.setTitleView(context.findViewById ( context.getResources ().getIdentifier ( "mar_banner_title", "id", context.getPackageName () ) ));
		mContainerView.setMediaView(context.findViewById ( context.getResources ().getIdentifier ( "mar_banner_img", "id", context.getPackageName () ) ));
		mContainerView.setAdSourceView(context.findViewById ( context.getResources ().getIdentifier ( "mar_banner_desc", "id", context.getPackageName () ) ));
		//设置CallToAction控件
		mContainerView.setCallToActionView(context.findViewById ( context.getResources ().getIdentifier ( "mar_banner_btn", "id", context.getPackageName () ) ));
		
		mContainerView.getMediaView().setMediaContent(globalNativeAd.getMediaContent ());
		
		// An optional decorative view; when it is present its background must be an
		// AnimationDrawable, which is started here.
		ImageView mar_banner_streamer = context.findViewById ( context.getResources ().getIdentifier ( "mar_banner_streamer", "id", context.getPackageName () ) );
		if(mar_banner_streamer!=null){
			AnimationDrawable streamerAnimation = (AnimationDrawable) mar_banner_streamer.getBackground();
			streamerAnimation.start();
		}
		
		// Title and source text are set only when the ad supplies them; otherwise the views keep
		// their layout text.
		if(globalNativeAd.getTitle()!=null){
			((TextView) mContainerView.getTitleView()).setText (globalNativeAd.getTitle());
		}
		
		if(globalNativeAd.getAdSource()!=null){
			((TextView) (mContainerView.getAdSourceView())).setText(globalNativeAd.getAdSource ());
		}
		
		// The close view hides the banner locally and records the tap in clickBannerClose; a new
		// listener is attached on every load.
		View mar_close = context.findViewById ( context.getResources ().getIdentifier ( "mar_banner_close", "id", context.getPackageName () ) );
		mar_close.setOnClickListener(new View.OnClickListener () {
			@Override public void onClick(View view) {
				Log.d("MARSDK-AD", "native banner close");
				clickBannerClose = true;
				doHide();
			}
		});
		
		// INVISIBLE rather than GONE keeps the source view's space, so the layout doesn't shift
		// when an ad has no source.
		mContainerView.getAdSourceView().setVisibility(globalNativeAd.getAdSource()!=null ? View.VISIBLE : View.INVISIBLE);
		
		//如果视频播放，mVideoOperator为视频控制器；如果图片播放或当前设备不支持视频播放，则对象为null。
		VideoOperator videoOperator = globalNativeAd.getVideoOperator();
		// A video operator with video exists only for video creatives, and the listener here only
		// logs playback events.
		if (videoOperator != null && videoOperator.hasVideo()) {
			videoOperator.setVideoLifecycleListener(new VideoOperator.VideoLifecycleListener() {
				
				@Override
				public void onVideoStart() {
					Log.d("MARSDK-AD","NativeBannerAd onVideoStart");
				}
				
				@Override
				public void onVideoPlay() {
					Log.d("MARSDK-AD","NativeBannerAd onVideoPlay");
				}
				
				@Override
				public void onVideoEnd() {
					Log.d("MARSDK-AD","NativeBannerAd onVideoEnd");
				}
			});
		}
		
		// Binding the ad comes last, once every asset view is registered and filled.
		mContainerView.setNativeAd(globalNativeAd);
	}
	
	@Override
	public void doHide() {
		// Reached from the close view, onAdClosed and external callers; each call reports onHide
		// again, and without an inflated view it does nothing.
		if ( view != null ) {
			onHide();
			view.setVisibility(View.GONE);
		}
	}
}
