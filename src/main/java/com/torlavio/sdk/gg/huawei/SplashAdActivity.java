/*
 * Shows a full-screen Huawei splash ad at launch and then hands over to the game activity.
 * onCreate sets up the window and starts loadAd. loadAd reads the orientation, ad ID and timeout
 * from HuaWeiAdCtrl, loads the ad into a SplashView and arms a timeout message. Load failure, ad
 * dismissal, the timeout, multi-window mode and a return from the background all lead to jump, and
 * its hasPaused flag lets only the first of them start the game and finish this activity. The
 * permission path sets isRequesting so that coming back from the system permission screens doesn't
 * jump before the result arrives.
 */
package com.torlavio.sdk.gg.huawei;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.splash.SplashAdDisplayListener;
import com.huawei.hms.ads.splash.SplashView;
import com.huawei.openalliance.ad.inter.HiAd;
import com.torlavio.sdk.gg.huawei.api.SharedInfoService;
import com.torlavio.sdk.permission.IPermissionResultListener;
import com.torlavio.sdk.permission.IProtocolListener;
import com.torlavio.sdk.permission.MARPermission;
import com.torlavio.sdk.permission.MARPermissionDialog;
import com.torlavio.sdk.permission.MARPermissionInfo;
import com.torlavio.sdk.utils.ResourceHelper;
import com.torlavio.sdk.utils.StoreUtils;

import java.util.ArrayList;
import java.util.List;

public class SplashAdActivity extends Activity {
	private static final String TAG = "MARSDK-HUAWEI";
	// 请求权限回调
	private static final int CODE_PERMISSION_HWAD = 20200515;
	/**
	 * Stays null when loadAd leaves early, which is why the lifecycle overrides check it before
	 * use.
	 */
	SplashView splashAdView;
	/**
	 * Launch counter stored under the MARSDKAdControl.numSplashFlag key; a stored value of zero or
	 * less selects the first-launch timeout in loadAd.
	 */
	long numSplashStart = 0;
	private static final int MSG_AD_TIMEOUT = 1001;
	/**
	 * loadAd overwrites this on every load, so the initial value only holds until then.
	 */
	private static int adTimeout = 10000; //短时广告
	/**
	 * The timeout only leaves the splash while this window has focus. With no focus it is checked
	 * again each second until focus returns, and onStop removes it while onRestart handles leaving.
	 */
	private Handler timeoutHandler = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			if (hasWindowFocus()) {
				Log.d(TAG, "huawei splash timeoutHandle out");
				jump();
			} else {
				timeoutHandler.sendEmptyMessageDelayed(MSG_AD_TIMEOUT, 1000);
			}
			return false;
		}
	});
	/**
	 * Passed to SplashView.load; loadAd sets it to match the requested screen orientation.
	 */
	private int orientation = Configuration.ORIENTATION_PORTRAIT;
	/**
	 * Guards jump so the game activity is started once; onStop also sets it so jumps are ignored
	 * while stopped, and onRestart clears it.
	 */
	private boolean hasPaused = false;
	private List<MARPermissionInfo> permissions = new ArrayList<>();
	
	// 用于判断上次点击请求权限后是否请求完成再返回活动的
	private boolean isRequesting = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hides the status bar, and the flags below make the window full screen.
		HuaWeiAdCtrl.Inst().hideStatusLan(this);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// FLAG_TRANSLUCENT_NAVIGATION exists only from API 19, hence the version check.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		// The HMS ad SDK is initialised before loadAd asks the SplashView to load.
		HuaWeiAdCtrl.Inst().initHwAd();
		loadAd();
	}
	
	private void loadAd() {
		
		Log.d(TAG, "huawei splash loadAd");
		// The layout is set before any early jump, so findViewById below can resolve the splash
		// view and logo.
		setContentView(ResourceHelper.getIdentifier(this, "R.layout.mar_huawei_gg_splash_layout"));
		
		// In multi-window mode the splash is skipped and the game starts at once.
		if (isMultiWin()) {
			jump();
			return;
		}
		
		HiAd.getInstance(this).enableUserInfo(true);
		
		// 开屏广告默认竖屏
		String ori = HuaWeiAdCtrl.Inst().getSplashOrientation();
		Log.e(TAG, "splash ori: " + ori);
		// Any other value, including null, falls back to portrait.
		if ("landscape".equalsIgnoreCase(ori)) {
			Log.e(TAG, "SCREEN_ORIENTATION_LANDSCAPE");
			orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			Log.e(TAG, "SCREEN_ORIENTATION_PORTRAIT");
			orientation = Configuration.ORIENTATION_PORTRAIT;
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		String adId = HuaWeiAdCtrl.Inst().getSplashId();
		// No splash ID configured means no ad, so control goes straight to the game.
		if (TextUtils.isEmpty(adId)) {
			jump();
			return;
		}
		// The ID may hold several codes separated by semicolons, and only the first is loaded.
		// split drops trailing empty strings, so an ID of just ";" gives an empty array and takes
		// the jump below.
		String[] codeIDs = adId.split(";");
		if (codeIDs.length <= 0) {
			jump();
			return;
		}
		Log.d(TAG, "huawei splash ad id:" + codeIDs[0]);
		
		// 获取开屏广告view
		splashAdView = findViewById(ResourceHelper.getIdentifier(this, "R.id.mar_hw_gg_splash_view"));
		// "加载中..."的资源id
		splashAdView.setSloganResId(ResourceHelper.getIdentifier(this, "R.drawable.default_slogan"));
		// 音频焦点设置，设置音乐在广告播放过程中的状态
		splashAdView.setAudioFocusType(1);
		// 广告Logo和描述文字
		splashAdView.setLogo(findViewById(ResourceHelper.getIdentifier(this, "R.id.mar_hwgg_splash_logo")));
		// 广告Logo的drawable id
		splashAdView.setLogoResId(ResourceHelper.getIdentifier(this, "R.drawable.mar_huawei_app_logo"));
		// 广告描述文字的id
		splashAdView.setMediaNameResId(ResourceHelper.getIdentifier(this, "R.string.mar_hw_gg_app_name"));
		
		// 设置开屏广告展示监听器
		splashAdView.setAdDisplayListener(new SplashAdDisplayListener() {
			@Override
			public void onAdShowed() {
				// 开屏广告曝光回调。
			}
			
			@Override
			public void onAdClick() {
				// 开屏广告点击回调。
			}
		});
		
		// A failed load and a dismissed ad both end the splash through jump; a successful load
		// only logs, so the ad stays on screen until it is dismissed or the timeout fires.
		splashAdView.load(codeIDs[0], orientation, new AdParam.Builder().build(), new SplashView.SplashAdLoadListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				// 加载广告失败
				Log.e(TAG, "huawei splash ad failed.code:" + errorCode);
				jump();
			}
			
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				// 加载广告成功
				Log.d(TAG, "huawei splash ad load success");
			}
			
			@Override
			public void onAdDismissed() {
				super.onAdDismissed();
				// 广告隐藏
				Log.d(TAG, "huawei splash ad load dismiss");
				jump();
			}
		});
		
		// On the first launch (stored count 0) the timeout is the configured splash timeout, or
		// 500 ms if that is 0, and the stored count becomes 1; later launches use 10000 ms.
		// Example: stored 0 and configured 3000 gives 3000 ms now and 10000 ms on the next launch.
		numSplashStart = StoreUtils.getLong(this, "MARSDKAdControl.numSplashFlag", numSplashStart);
		if(numSplashStart<=0){
			if(HuaWeiAdCtrl.Inst().getSplashTimeout() == 0){
				adTimeout = 500;
			} else {
				adTimeout = HuaWeiAdCtrl.Inst().getSplashTimeout();
			}
			addNumSplashFlag();
		} else{
			adTimeout = 10*1000;
		}
		Log.d(TAG,"AD_TIMEOUT: "+adTimeout);
		
		// Clearing any pending message first keeps only one timeout armed if loadAd runs again.
		timeoutHandler.removeMessages(MSG_AD_TIMEOUT);
		timeoutHandler.sendEmptyMessageDelayed(MSG_AD_TIMEOUT, adTimeout);
	}
	
	/**
	 * Increments the in-memory counter and stores it, so the next launch reads a positive value.
	 */
	public void addNumSplashFlag(){
		numSplashStart++;
		StoreUtils.putlong(this, "MARSDKAdControl.numSplashFlag", numSplashStart);
	}
	
	/**
	 * Every exit path calls this. The first call sets hasPaused, starts the game and finishes;
	 * later calls do nothing until onRestart clears the flag.
	 */
	private void jump() {
		if(!hasPaused) {
			hasPaused = true;
			
			Log.d(TAG, "huawei splash ad jump into application");
			startGameActivity();
			finish();
		}
	}
	
	// game entry point
	private void startGameActivity() {
		// The game activity is looked up by class name. If it can't be loaded, the exception is
		// only printed and jump still finishes this activity.
		try {
			Class<?> clazz = Class.forName("org.cocos2dx.javascript.AppActivity");
			Intent intent = new Intent(this, clazz);
			startActivity(intent);
			finish();
		} catch (Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Entering multi-window mode during the splash leaves it for the game.
		if (isMultiWin()) {
			jump();
		}
	}
	
	@Override
	protected void onStop() {
		// Removing the timeout stops it from firing while stopped, and hasPaused blocks other jump
		// triggers until onRestart.
		timeoutHandler.removeMessages(MSG_AD_TIMEOUT);
		hasPaused = true;
		super.onStop();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		hasPaused = false;
		// Coming back to this activity goes to the game, except while a permission request is
		// running; in that case its result callback calls jump.
		if (!isRequesting) {
			jump();
		}
	}
	
	@TargetApi(Build.VERSION_CODES.N)
	private boolean isMultiWin() {
		// isInMultiWindowMode exists only from API 24, so older devices count as single-window.
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInMultiWindowMode());
	}
	
	private void initPermissionsNeedToRequest() {
		// Appends to the list without clearing it, so each call to showProtocol adds both entries
		// again.
		permissions.add(new MARPermissionInfo ( Manifest.permission.READ_PHONE_STATE, "设备", "PHONE" ) );
		permissions.add(new MARPermissionInfo(Manifest.permission.WRITE_EXTERNAL_STORAGE, "存储", "STORAGE"));
	}
	
	private void showProtocol() {
		// Set before the dialog so onRestart won't jump while the user goes through the consent
		// and permission screens. After agreement the consent is stored and the request begins; a
		// failure to store consent is printed and does not stop the request.
		isRequesting = true;
		initPermissionsNeedToRequest();
		MARPermissionDialog.showDialog ( this, true, "", "null", HuaWeiAdCtrl.Inst().getSplashOrientation(), permissions, new IProtocolListener() {
			@Override public void onAgreed() {
				HiAd.getInstance(SplashAdActivity.this).enableUserInfo(true);
				try {
					SharedInfoService shareInfoService = SharedInfoService.getInstance(SplashAdActivity.this);
					shareInfoService.setIsAgreeProtocl(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				requestPermission();
			}
		});
	}
	
	/**
	 * Maps the permission list to the name strings that the request API takes.
	 */
	private List<String> getPerssionNames() {
		List<String> ps = new ArrayList<>();
		
		for (MARPermissionInfo p : permissions) {
			ps.add(p.getName());
		}
		
		return ps;
	}
	
	private void requestPermission() {
		Log.d(TAG, "begin to request permission for huawei ad");
		List<String> ps = getPerssionNames();
		// Success, failure and cancel all clear isRequesting and go to the game, so denied
		// permissions don't block the launch.
		MARPermission.getInstance().requestPermissions(this,
				CODE_PERMISSION_HWAD,
				ps.toArray(new String[0]),
				new IPermissionResultListener() {
					@Override
					public void onPermissionSuccess() {
						Log.d(TAG, "huawei splash ad. permission request success");
						isRequesting = false;
						jump();  // jump into application
					}
					
					@Override
					public void onPermissionFailed(String[] failedPermission,
												   String[] foreverDeniedPermissions) {
						Log.d(TAG, "huawei splashad failed. permission request failed.");
						isRequesting = false;
						jump(); // jump into application
					}
					
					@Override
					public void onPermissionCanceled() {
						Log.d(TAG, "huawei splash ad failed. permission request canceled.");
						isRequesting = false;
						jump(); // jump into application
					}
				});
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		Log.d(TAG, "huawei ad onRequestPermissionsResult called");
		// Forwards the system result to MARPermission so the listener given in requestPermission
		// can be called.
		MARPermission.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The splash view follows the activity lifecycle; it is null when loadAd left early.
		if (splashAdView != null) {
			splashAdView.destroyView();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (splashAdView != null) {
			splashAdView.pauseView();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (splashAdView != null) {
			splashAdView.resumeView();
		}
	}
}
