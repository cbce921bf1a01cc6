/*
 * Sends URL-encoded form POSTs on a shared thread pool and reports each result to an HttpListener
 * through MARSDK's main-thread runner. post builds the body, sends it with a token header and
 * reads the whole reply as UTF-8. Any exception along the way becomes null, which postRequest
 * turns into onFail.
 */
package com.torlavio.sdk.http;

import com.torlavio.sdk.MARSDK;
import com.torlavio.sdk.log.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Form POSTs to the game server off the main thread; the answer comes back on the main thread.
 */
public class MARHttp {
    private static final String TAG = "MARSDK-Http";
    /**
     * A cached pool creates threads as concurrent requests need them and reuses idle ones.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public static void postRequest(final String url, final String token, final Map<String, String> params, final HttpListener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final String content = post(url, token, params);
                MARSDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Null stands for every failure inside post, from encoding to reading.
                        if (content == null) {
                            listener.onFail();
                        } else {
                            listener.onSuccess(content);
                        }
                    }
                });
            }
        });
    }

    private static String post(String url, String token, Map<String, String> params) {
        try {
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Ampersand only between pairs; e.g. {a:"1", b:null} gives a=1&b=, in the map's
                // iteration order.
                if (body.length() > 0) {
                    body.append('&');
                }
                String value = entry.getValue() == null ? "" : entry.getValue();
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and reading each give up after five seconds, which lands in the catch and
            // yields null.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            conn.setRequestProperty("token", token == null ? "" : token);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            // For an HTTP error status getInputStream throws, so such replies also end as null.
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
                return bytes.toString("UTF-8");
            } finally {
                // The connection is released whether reading succeeded or threw.
                conn.disconnect();
            }
        } catch (Exception e) {
            Log.e(TAG, "post " + url + " failed:" + e);
            return null;
        }
    }
}
