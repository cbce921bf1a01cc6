/*
 * Wraps a Huawei interstitial ad in the HuaWeiAdInst lifecycle. doLoad builds a fresh
 * InterstitialAd and reports load results through onLoad, and doShow reports onShow before
 * displaying it. The ad's close event ends in onHide through doHide.
 */
package com.torlavio.sdk.gg.huawei.v2;

import android.util.Log;

import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.InterstitialAd;
import com.torlavio.sdk.MARSDK;
import com.torlavio.sdk.gg.huawei.HuaWeiAdInst;

public class IntersAd extends HuaWeiAdInst {
	private InterstitialAd intersAd;
	
	public IntersAd() {
		recordShowTimeSpace = 500;
	}
	
	@Override
	protected void doLoad(String adId) {
		super.doLoad(adId);
		
		// A new InterstitialAd replaces the previous one on every load. doShow uses whichever was
		// built last, so it needs an earlier doLoad.
		intersAd = new InterstitialAd(MARSDK.getInstance().getContext());
		intersAd.setAdId(adId);
		intersAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				super.onAdClosed();
				Log.d ( "MARSDK-AD", "IntersAd onAdClosed" );
				doHide();
			}
			
			@Override
			public void onAdFailed(int errorCode) {
				super.onAdFailed(errorCode);
				Log.d ( "MARSDK-AD", "IntersAd onAdFailed. code:" + errorCode);
				onLoad(false, null);
			}
			
			@Override
			public void onAdLeave() {
				super.onAdLeave();
				Log.d ( "MARSDK-AD", "IntersAd onAdLeave" );
			}
			
			@Override
			public void onAdOpened() {
				super.onAdOpened();
				Log.d ( "MARSDK-AD", "IntersAd onAdOpened" );
			}
			
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				Log.d ( "MARSDK-AD", "IntersAd onAdLoaded" );
				onLoad(true, null);
			}
			
			@Override
			public void onAdClicked() {
				super.onAdClicked();
				// Clicks are passed to the base class through onClick; leave and impression events
				// only log.
				onClick();
				Log.d ( "MARSDK-AD", "IntersAd onAdClicked" );
			}
			
			@Override
			public void onAdImpression() {
				super.onAdImpression();
				Log.d ( "MARSDK-AD", "IntersAd onAdImpression" );
			}
		});
		intersAd.loadAd(new AdParam.Builder().build());
	}
	
	@Override
	protected void doShow() {
		super.doShow();
		// onShow is reported before show is called, so it doesn't wait for the ad's own open or
		// impression callbacks.
		onShow(true, null);
		intersAd.show(MARSDK.getInstance().getContext());
	}
	
	@Override
	protected void doHide() {
		onHide();
	}
}
