/*
 * Implemented by the game and passed to MARPlatform.init, which hands it on to MARSDK.init
 * together with the activity.
 */
package com.torlavio.sdk.platform;

import com.torlavio.sdk.verify.UToken;

/**
 * The game's listener for the SDK's results.
 */
public interface MARInitListener {
    void onInitResult(int code, String msg);

    void onLoginResult(int code, UToken uToken);

    void onPayResult(int code, String msg);

    void onSwitchAccount(UToken uToken);

    void onLogout();

    void onRedeemResult(String result);

    void onResult(int responseCode, String result);
}
