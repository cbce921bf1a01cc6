package com.torlavio.sdk;

import com.torlavio.sdk.verify.UGameArchive;

/**
 * Receives the result of a game archive call.
 */
public interface MARCloudCallBack {
    void onCloudResult(UGameArchive result);
}
