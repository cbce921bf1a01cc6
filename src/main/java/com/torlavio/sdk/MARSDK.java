/*
 * Acts as the shared hub between the game, the Huawei code and the plugins. onAppCreate loads the
 * assets config into SDKParams, which the getters read by key. init must follow before any result
 * is reported, since most result methods call the game's listener directly. Lifecycle, ad and
 * analytics plugins register into lists that keep one entry per class, and each forwarder loops
 * over a copy. The verified UToken and the server clock offset are held here for the rest of the
 * SDK.
 */
package com.torlavio.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

import com.torlavio.sdk.base.IActivityCallback;
import com.torlavio.sdk.gg.AdEvent;
import com.torlavio.sdk.gg.IAdResult;
import com.torlavio.sdk.gg.huawei.HuaWeiAdCtrl;
import com.torlavio.sdk.log.Log;
import com.torlavio.sdk.platform.MARInitListener;
import com.torlavio.sdk.rule.IPluginListener;
import com.torlavio.sdk.verify.UToken;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * The SDK's core: the application and game activity, the config read from the assets file, the
 * game's listener, and the registered lifecycle, ad and analytics plugins.
 */
public class MARSDK {
    private static final String TAG = "MARSDK";
    /**
     * Read from the app's assets as UTF-8 text in java.util.Properties format.
     */
    private static final String CONFIG_FILE = "mar_sdk_config.properties";
    private static MARSDK instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<IActivityCallback> activityCallbacks = new ArrayList<IActivityCallback>();
    private final List<IAdResult> adListeners = new ArrayList<IAdResult>();
    private final List<IAction> actionPlugins = new ArrayList<IAction>();
    private Application application;
    /**
     * The activity given to init, and null until then; HuaWeiSDK.login signs in on it.
     */
    private Activity context;
    private SDKParams sdkParams = new SDKParams();
    private MARInitListener listener;
    private IPluginListener pluginListener;
    private UToken uToken;
    /**
     * Milliseconds to add to the device clock. It stays 0 until setServerTime, so before then
     * getNetworkTime is plain device time.
     */
    private long timeOffset = 0;

    public static synchronized MARSDK getInstance() {
        if (instance == null) {
            instance = new MARSDK();
        }
        return instance;
    }

    /**
     * Loads the config, then lets the ad plugin read it before the splash screen starts.
     */
    public void onAppCreate(Application application) {
        this.application = application;
        Map<String, String> configs = new HashMap<String, String>();
        // Keys are copied only after load succeeds, so a missing or unreadable file leaves the
        // config empty. getString then returns null, getInt 0 and getBoolean false.
        try (Reader reader = new InputStreamReader(application.getAssets().open(CONFIG_FILE), "UTF-8")) {
            Properties properties = new Properties();
            properties.load(reader);
            for (String key : properties.stringPropertyNames()) {
                configs.put(key, properties.getProperty(key));
            }
        } catch (Exception e) {
            Log.e(TAG, "load " + CONFIG_FILE + " failed:" + e);
        }
        sdkParams = new SDKParams(configs);
        // The ad controller parses its ids here, at application start, so they are ready before
        // any activity exists.
        HuaWeiAdCtrl.Inst().parseParams(sdkParams);
    }

    /**
     * Must run before any Huawei callback reports a result, since onInitResult, onLoginResult and
     * the other listener calls except onResult do not check for a null listener.
     */
    public void init(Activity activity, MARInitListener listener) {
        this.context = activity;
        this.listener = listener;
    }

    public Application getApplication() {
        return application;
    }

    public Activity getContext() {
        return context;
    }

    public SDKParams getSDKParams() {
        return sdkParams;
    }

    public String getMARServerURL() {
        return sdkParams.getString("MAR_SERVER_URL");
    }

    public int getCurrChannel() {
        return sdkParams.getInt("MAR_CHANNEL");
    }

    public int getGameType() {
        return sdkParams.getInt("MAR_GAME_TYPE");
    }

    public boolean isSingleGame() {
        return sdkParams.getBoolean("MAR_SINGLE_GAME");
    }

    public int getCheckDRM() {
        return sdkParams.getInt("MAR_CHECK_DRM");
    }

    /**
     * The device time corrected by the server's clock once the server has answered.
     */
    public long getNetworkTime() {
        // Example: the server reports 1,000,500 while the device reads 1,000,000, so timeOffset is
        // 500; a later device reading of 1,002,000 then gives 1,002,500.
        return System.currentTimeMillis() + timeOffset;
    }

    public void setServerTime(long serverTime) {
        // Expects the server time in milliseconds. The offset is negative when the device clock
        // runs ahead of the server.
        timeOffset = serverTime - System.currentTimeMillis();
    }

    public UToken getUToken() {
        return uToken;
    }

    public void setUToken(UToken uToken) {
        this.uToken = uToken;
    }

    public String getSeverUserID() {
        // Returns an empty string, not null, before login and after logout clears the token.
        return uToken == null ? "" : uToken.getUserID();
    }

    public String getServerToken() {
        return uToken == null ? "" : uToken.getToken();
    }

    public IPluginListener getPluginListener() {
        return pluginListener;
    }

    public void setPluginListener(IPluginListener pluginListener) {
        this.pluginListener = pluginListener;
    }

    /**
     * Runs the task at once on the main thread and otherwise posts it, so an off-main caller
     * cannot rely on it having run when this returns.
     */
    public void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public List<IAction> getActionPlugins() {
        // Returns a copy, so the plugin list can change while a caller such as HuaWeiSDK loops
        // over it.
        return new ArrayList<IAction>(actionPlugins);
    }

    public void addActionPlugin(IAction plugin) {
        replaceByClass(actionPlugins, plugin);
    }

    /**
     * A callback replaces an earlier one of its own class; callbacks of other classes stay.
     */
    public void setActivityCallback(IActivityCallback callback) {
        replaceByClass(activityCallbacks, callback);
    }

    public void setAdListener(IAdResult adListener) {
        replaceByClass(adListeners, adListener);
    }

    /**
     * Matches on the exact runtime class: a second instance of class X replaces the first in its
     * slot and keeps the list order, while a subclass of X counts as another class and is
     * appended.
     */
    private static <T> void replaceByClass(List<T> list, T item) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getClass() == item.getClass()) {
                list.set(i, item);
                return;
            }
        }
        list.add(item);
    }

    public void onAdResult(int code, AdEvent event) {
        // Loops over a copy so a listener may register another listener while it is being
        // notified.
        for (IAdResult adListener : new ArrayList<IAdResult>(adListeners)) {
            adListener.onAdResult(code, event);
        }
    }

    public void onInitResult(int code, String msg) {
        Log.d(TAG, "onInitResult code:" + code + " msg:" + msg);
        listener.onInitResult(code, msg);
    }

    public void onLoginResult(int code, UToken token) {
        listener.onLoginResult(code, token);
    }

    public void onSwitchAccount(UToken token) {
        listener.onSwitchAccount(token);
    }

    public void onLogout() {
        listener.onLogout();
    }

    public void onPayResult(int code, String msg) {
        listener.onPayResult(code, msg);
    }

    public void onRedeemResult(String result) {
        listener.onRedeemResult(result);
    }

    /**
     * Unlike the other result methods, this one tolerates a missing listener and only logs.
     */
    public void onResult(int code, String msg) {
        Log.d(TAG, "onResult code:" + code + " msg:" + msg);
        if (listener != null) {
            listener.onResult(code, msg);
        }
    }

    /**
     * Snapshot used by the forwarders below; a callback registered during a hook gets only later
     * events.
     */
    private List<IActivityCallback> callbacks() {
        return new ArrayList<IActivityCallback>(activityCallbacks);
    }

    public void onStart() {
        for (IActivityCallback callback : callbacks()) {
            callback.onStart();
        }
    }

    public void onRestart() {
        for (IActivityCallback callback : callbacks()) {
            callback.onRestart();
        }
    }

    public void onPause() {
        for (IActivityCallback callback : callbacks()) {
            callback.onPause();
        }
    }

    public void onResume() {
        for (IActivityCallback callback : callbacks()) {
            callback.onResume();
        }
    }

    public void onStop() {
        for (IActivityCallback callback : callbacks()) {
            callback.onStop();
        }
    }

    public void onDestroy() {
        for (IActivityCallback callback : callbacks()) {
            callback.onDestroy();
        }
    }

    public void onNewIntent(Intent intent) {
        for (IActivityCallback callback : callbacks()) {
            callback.onNewIntent(intent);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (IActivityCallback callback : callbacks()) {
            callback.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        for (IActivityCallback callback : callbacks()) {
            callback.onRequestPermissionResult(requestCode, permissions, grantResults);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        for (IActivityCallback callback : callbacks()) {
            callback.onConfigurationChanged(newConfig);
        }
    }
}
