package com.torlavio.sdk;

import org.json.JSONObject;

/**
 * An analytics plugin: the SDK hands it the account, pay, role and custom events.
 */
public interface IAction {
    void register(SDKParams sdkParams);

    void login(SDKParams sdkParams);

    void buy(SDKParams sdkParams);

    /**
     * HuaWeiSDK calls this only for a paid order, passing price, currency, productName, orderID
     * and payType.
     */
    void purchase(SDKParams sdkParams);

    void createRole(SDKParams sdkParams);

    void enterGame(SDKParams sdkParams);

    void levelUp(SDKParams sdkParams);

    void task(SDKParams taskParams);

    void customEvent(String eventName, SDKParams sdkParams);

    void reportEvent(String eventName, JSONObject jsonObject);

    boolean isSupportMethod(String method);
}
