package com.torlavio.sdk.http;

/**
 * Result of an HTTP request, called on the main thread.
 */
public interface HttpListener {
    void onSuccess(String content);

    /**
     * Timeouts, HTTP error statuses and any other exception all end here, with no detail.
     */
    void onFail();
}
