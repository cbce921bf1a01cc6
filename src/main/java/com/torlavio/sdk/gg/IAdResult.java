package com.torlavio.sdk.gg;

/**
 * Told of every ad event: 1001 shown, 1002 show failed, 1003 clicked, 1005 closed, 1007 loaded,
 * 1008 load failed, 1009 rewarded.
 */
public interface IAdResult {
    /**
     * code is one of the codes listed above.
     */
    void onAdResult(int code, AdEvent event);
}
