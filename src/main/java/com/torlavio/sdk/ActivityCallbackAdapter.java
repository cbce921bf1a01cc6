/*
 * Gives every IActivityCallback hook an empty body. AdCtrl registers an anonymous subclass that
 * overrides only onRestart, and MARSDK calls the hooks it forwards on each registered callback, so
 * a hook that is not overridden does nothing.
 */
package com.torlavio.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.torlavio.sdk.base.IActivityCallback;

/**
 * IActivityCallback with empty hooks, so a listener overrides only what it needs.
 */
public class ActivityCallbackAdapter implements IActivityCallback {
    @Override
    public void onCreate() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onRestart() {
    }

    /**
     * Each registered callback sees every result MARSDK forwards, so an override must ignore
     * request codes it did not start.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onNewIntent(Intent newIntent) {
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void attachBaseContext(Context newBase) {
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }
}
