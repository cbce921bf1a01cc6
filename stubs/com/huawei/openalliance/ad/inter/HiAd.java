// Stand-in for Huawei's ads SDK class HiAd: a process-wide singleton that only keeps the log and
// user-info settings handed to it.
package com.huawei.openalliance.ad.inter;

import android.content.Context;
import android.util.Log;

public class HiAd {

    private static final String TAG = "HwAdsStub";

    private static HiAd instance;

    private boolean logEnabled;
    private int logLevel;
    private boolean userInfoEnabled;

    private HiAd() {
    }

    public static synchronized HiAd getInstance(Context context) {
        if (instance == null) {
            instance = new HiAd();
        }
        return instance;
    }

    public void initLog(boolean enable, int level) {
        this.logEnabled = enable;
        this.logLevel = level;
        Log.d(TAG, "HiAd initLog " + enable + " level " + level);
    }

    public void enableUserInfo(boolean enable) {
        this.userInfoEnabled = enable;
        Log.d(TAG, "HiAd enableUserInfo " + enable);
    }
}
