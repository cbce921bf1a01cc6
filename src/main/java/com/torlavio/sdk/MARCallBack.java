package com.torlavio.sdk;

/**
 * Receives the server's answer text.
 */
public interface MARCallBack {
    void onCallBack(String result);
}
