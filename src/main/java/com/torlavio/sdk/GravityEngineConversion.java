/*
 * Adapts the IAction reporting hooks to the MarGravityEngineSDK singleton, which the constructor
 * initializes. Four hooks (login, purchase, customEvent and reportEvent) forward their parameters
 * unchanged. The other six hooks have empty bodies.
 */
package com.torlavio.sdk;

import android.app.Activity;

import org.json.JSONObject;

public class GravityEngineConversion implements IAction {

    public GravityEngineConversion(Activity context) {
        MarGravityEngineSDK.getInstance().init();
    }

    @Override
    public void register(SDKParams sdkParams) {
    }

    @Override
    public void login(SDKParams sdkParams) {
        MarGravityEngineSDK.getInstance().login(sdkParams);
    }

    @Override
    public void buy(SDKParams sdkParams) {
    }

    @Override
    public void purchase(SDKParams sdkParams) {
        MarGravityEngineSDK.getInstance().purchase(sdkParams);
    }

    @Override
    public void createRole(SDKParams sdkParams) {
    }

    @Override
    public void enterGame(SDKParams sdkParams) {
    }

    @Override
    public void levelUp(SDKParams sdkParams) {
    }

    @Override
    public void task(SDKParams taskParams) {

    }

    @Override
    public void customEvent(String eventName, SDKParams sdkParams) {
        MarGravityEngineSDK.getInstance().customEvent(eventName, sdkParams);
    }

    @Override
    public void reportEvent(String eventName, JSONObject jsonObject) {
        MarGravityEngineSDK.getInstance().reportEvent(eventName, jsonObject);
    }

    @Override
    public boolean isSupportMethod(String method) {
        // Reports support for any method name, including the hooks that do nothing here.
        return true;
    }
}
