/*
 * Starts itself with a path extra and, when created, fills its screen with a WebView that loads
 * that path.
 */
package com.torlavio.sdk.permission;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the privacy protocol or the user agreement page found at a path.
 */
public class MARProtocolActivity extends Activity {
    private static final String EXTRA_PATH = "path";

    /**
     * Both public entry points open the same activity; only the path passed in tells the pages
     * apart.
     */
    public static void showProtocol(Activity activity, String path) {
        show(activity, path);
    }

    public static void showUserAgreement(Activity activity, String path) {
        show(activity, path);
    }

    private static void show(Activity activity, String path) {
        Intent intent = new Intent(activity, MARProtocolActivity.class);
        intent.putExtra(EXTRA_PATH, path);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        // The extra goes to loadUrl as is, so it must be a URL the WebView can load.
        webView.loadUrl(getIntent().getStringExtra(EXTRA_PATH));
    }
}
