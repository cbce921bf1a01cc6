/*
 * Keeps one process-wide instance that writes the player's protocol consent to the SDK preference
 * store through StoreUtils.
 */
package com.torlavio.sdk.gg.huawei.api;

import android.content.Context;

import com.torlavio.sdk.utils.StoreUtils;

/**
 * Keeps on the device whether the player agreed to the privacy protocol.
 */
public class SharedInfoService {
    private static SharedInfoService instance;
    private final Context context;

    private SharedInfoService(Context context) {
        // The application context is kept so the singleton holds no activity; the context of the
        // first call is the one used from then on.
        this.context = context.getApplicationContext();
    }

    public static synchronized SharedInfoService getInstance(Context context) {
        if (instance == null) {
            instance = new SharedInfoService(context);
        }
        return instance;
    }

    public void setIsAgreeProtocl(boolean agree) {
        StoreUtils.putBoolean(context, "mar_agree_protocol", agree);
    }
}
