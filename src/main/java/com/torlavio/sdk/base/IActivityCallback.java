/*
 * Declares the activity hooks a plugin can receive. MARSDK keeps at most one callback per class
 * and calls the matching hook on each, and extending ActivityCallbackAdapter lets a plugin
 * override only the hooks it uses.
 */
package com.torlavio.sdk.base;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * Lifecycle of the game activity, forwarded by MARSDK to every registered callback.
 */
public interface IActivityCallback {
    void onCreate();

    void onStart();

    void onPause();

    void onResume();

    void onStop();

    void onDestroy();

    void onRestart();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onNewIntent(Intent newIntent);

    void onBackPressed();

    void attachBaseContext(Context newBase);

    void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults);

    void onConfigurationChanged(Configuration newConfig);
}
