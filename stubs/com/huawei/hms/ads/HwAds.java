// Stand-in for Huawei's ads SDK class HwAds: init only records that it ran.
package com.huawei.hms.ads;

import android.content.Context;
import android.util.Log;

/**
 * Only sets a flag, unlike the SDK's init, which sets up the ads SDK.
 */
public final class HwAds {

    private static final String TAG = "HwAdsStub";

    private static boolean initialized;

    private HwAds() {
    }

    public static void init(Context context) {
        initialized = true;
        Log.d(TAG, "HwAds init");
    }
}
