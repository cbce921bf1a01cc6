// Stand-in for Huawei's ads SDK class SplashAdDisplayListener: told when a splash ad is shown
// and when it is clicked. Both methods are empty hooks.
package com.huawei.hms.ads.splash;

public class SplashAdDisplayListener {

    public void onAdShowed() {
    }

    public void onAdClick() {
    }
}
