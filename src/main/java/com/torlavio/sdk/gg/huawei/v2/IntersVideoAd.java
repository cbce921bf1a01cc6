/*
 * Loads and shows a Huawei interstitial through the same HuaWeiAdInst hooks as IntersAd. doLoad
 * builds a new InterstitialAd whose listener maps load success and failure to onLoad, clicks to
 * onClick and closing to doHide. doShow reports onShow before displaying the ad. No constructor is
 * defined, so the inherited show-interval setting keeps its value.
 */
package com.torlavio.sdk.gg.huawei.v2;

import android.util.Log;

import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.InterstitialAd;
import com.torlavio.sdk.MARSDK;
import com.torlavio.sdk.gg.huawei.HuaWeiAdInst;

public class IntersVideoAd extends HuaWeiAdInst {
	private InterstitialAd intersVideoAd;
	
	@Override
	protected void doInit() {
		super.doInit();
		
	}
	
	@Override
	protected void doLoad(String adId) {
		super.doLoad(adId);
		// intersVideoAd is assigned only here, so doShow needs a doLoad first, and each load
		// discards the previous ad object.
		intersVideoAd = new InterstitialAd(MARSDK.getInstance().getContext());
		intersVideoAd.setAdId(adId);
		intersVideoAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				super.onAdClosed();
				Log.d ( "MARSDK-AD", "IntersVideoAd onAdClosed" );
				doHide();
			}
			
			@Override
			public void onAdFailed(int errorCode) {
				super.onAdFailed(errorCode);
				Log.d ( "MARSDK-AD", "IntersVideoAd onAdFailed. code:"+errorCode );
				onLoad(false, null);
			}
			
			@Override
			public void onAdLeave() {
				super.onAdLeave();
				Log.d ( "MARSDK-AD", "IntersVideoAd onAdLeave" );
			}
			
			@Override
			public void onAdOpened() {
				super.onAdOpened();
				Log.d ( "MARSDK-AD", "IntersVideoAd onAdOpened" );
			}
			
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				Log.d ( "MARSDK-AD", "IntersVideoAd onAdLoaded" );
				onLoad(true, null);
			}
			
			@Override
			public void onAdClicked() {
				super.onAdClicked();
				onClick();
				Log.d ( "MARSDK-AD", "IntersVideoAd onAdClicked" );
			}
			
			@Override
			public void onAdImpression() {
				super.onAdImpression();
				Log.d ( "MARSDK-AD", "IntersVideoAd onAdImpression" );
			}
		});
		intersVideoAd.loadAd(new AdParam.Builder().build());
	}
	
	@Override
	protected void doShow() {
		super.doShow();
		// The show is reported first and the ad is displayed after.
		onShow(true, null);
		intersVideoAd.show(MARSDK.getInstance().getContext());
	}
	
	@Override
	protected void doHide() {
		onHide();
	}
}
