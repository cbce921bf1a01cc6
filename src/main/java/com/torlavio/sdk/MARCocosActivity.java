/*
 * Cocos2d-x host activity that initializes CocosNative once the base activity is created and
 * forwards each lifecycle, result, permission, intent and configuration callback to the MARSDK
 * singleton. MARSDK is called after super for start, resume, pause, activity results and
 * configuration changes, and before super for destroy, stop, restart and new intents.
 */
package com.torlavio.sdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

public class MARCocosActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the Cocos activity is already set up when CocosNative is
        // initialized with it.
        CocosNative.getInstance(this).init();
    }

    @Override
    protected void onDestroy() {
        MARSDK.getInstance().onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        MARSDK.getInstance().onActivityResult(requestCode,resultCode,data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results go only to MARSDK; the base class implementation is not called.
        MARSDK.getInstance().onRequestPermissionResult(requestCode,permissions,grantResults);
    }

    @Override
    protected void onStart() {
        super.onStart();
        MARSDK.getInstance().onStart();
    }

    @Override
    protected void onRestart() {
        MARSDK.getInstance().onRestart();
        super.onRestart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MARSDK.getInstance().onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MARSDK.getInstance().onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        MARSDK.getInstance().onNewIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        MARSDK.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onStop() {
        MARSDK.getInstance().onStop();
        super.onStop();
    }
}
