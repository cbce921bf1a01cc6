/*
 * Connects MARSDK to Huawei's game and purchase services. login signs the player in, then verify
 * has the game server check the player through MARProxy and turns the answer's data into a UToken.
 * That token is stored in MARSDK and reported as a login, or as a switch after switchAccount. pay
 * reports each purchase result to the game and, on success only, sends a purchase event to every
 * analytics plugin.
 */
package com.torlavio.sdk;

import android.app.Activity;

import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.PurchaseResult;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.jos.games.Player;
import com.torlavio.sdk.log.Log;
import com.torlavio.sdk.verify.MARProxy;
import com.torlavio.sdk.verify.UToken;

import org.json.JSONObject;

/**
 * Huawei's game service, sign-in and purchase. A signed-in player is verified by the game server
 * before the game hears of the login; a failed step shows HuaWeiRNDialog.
 */
public class HuaWeiSDK {
    private static final String TAG = "MARSDK-HuaWei";
    private static HuaWeiSDK instance;
    /**
     * Set by switchAccount and read after the server answers, so the same verify path reports
     * either a switch or a plain login.
     */
    private boolean switching = false;

    public static synchronized HuaWeiSDK getInstance() {
        if (instance == null) {
            instance = new HuaWeiSDK();
        }
        return instance;
    }

    public void initHWS(final Activity activity) {
        Games.init(activity, new Games.InitCallback() {
            @Override
            public void onResult(int code) {
                // Huawei returns 0 on success and the game is told code 1. Any other Huawei code
                // becomes game code 2, with the Huawei code appended to the message, and a tip
                // dialog is shown.
                if (code == 0) {
                    MARSDK.getInstance().onInitResult(1, "init success");
                } else {
                    MARSDK.getInstance().onInitResult(2, "init failed:" + code);
                    HuaWeiRNDialog.showTip(activity, HwEventType.INIT);
                }
            }
        });
    }

    public void login() {
        final Activity activity = MARSDK.getInstance().getContext();
        Games.signIn(activity, new Games.SignInCallback() {
            @Override
            public void onSuccess(Player player) {
                verify(player);
            }

            @Override
            public void onFailure(int code) {
                Log.d(TAG, "sign in failed:" + code);
                HwEventType type = HwEventType.LOGIN_FAIL;
                // Cancel and missing real-name verification get their own tips, and any other code
                // gets the generic one. The game's listener hears no login result from a failed
                // sign-in.
                if (code == Games.SIGN_IN_CANCELLED) {
                    type = HwEventType.LOGIN_CANCEL;
                } else if (code == Games.NOT_REAL_NAME_VERIFIED) {
                    type = HwEventType.VERIFY;
                }
                HuaWeiRNDialog.showTip(activity, type);
            }
        });
    }

    private void verify(Player player) {
        MARProxy.verifyLogin(player.getPlayerId(), player.getDisplayName(), player.getAccessToken(), new MARProxy.ServerCallBack() {
            @Override
            public void onResult(JSONObject answer) {
                // data is null both when the server reports failure and when a successful answer
                // has no data object, and both cases end the same way.
                JSONObject data = MARProxy.isSuccess(answer) ? answer.optJSONObject("data") : null;
                if (data == null) {
                    // Code 5 with an empty token tells the game that verification failed. The
                    // token already stored in MARSDK is left as it was.
                    MARSDK.getInstance().onLoginResult(5, new UToken("", "", ""));
                    return;
                }
                UToken token = new UToken(data.optString("userID"), data.optString("nickName"), data.optString("token"));
                // Stored before the listener runs, so getSeverUserID and getServerToken already
                // return the new account inside the callback.
                MARSDK.getInstance().setUToken(token);
                if (switching) {
                    switching = false;
                    MARSDK.getInstance().onSwitchAccount(token);
                } else {
                    MARSDK.getInstance().onLoginResult(4, token);
                }
                SDKParams params = new SDKParams();
                params.put("userID", token.getUserID());
                for (IAction plugin : MARSDK.getInstance().getActionPlugins()) {
                    plugin.login(params);
                }
            }
        });
    }

    public void logout() {
        Games.signOut();
        MARSDK.getInstance().setUToken(null);
        MARSDK.getInstance().onLogout();
    }

    public void switchAccount() {
        Games.signOut();
        // Set before login so that the verify callback triggered by this sign-in sees it.
        switching = true;
        login();
    }

    public void pay(Activity activity, final PayParams payParams) {
        Iap.purchase(activity, payParams.getProductId(), payParams.getProductName(), payParams.getPrice(), new Iap.PurchaseCallback() {
            @Override
            public void onResult(PurchaseResult result) {
                // Success is judged by the Huawei return code alone. The game's onPayResult gets
                // that raw code, while the JSON carries payResult 0 when paid and 1 otherwise.
                boolean paid = result.getReturnCode() == Iap.ORDER_STATE_SUCCESS;
                try {
                    JSONObject msg = new JSONObject();
                    msg.put("payResult", paid ? 0 : 1);
                    msg.put("orderId", result.getOrderId());
                    msg.put("productId", result.getProductId());
                    MARSDK.getInstance().onPayResult(result.getReturnCode(), msg.toString());
                } catch (Exception e) {
                    Log.e(TAG, "pay result:" + e);
                }
                if (!paid) {
                    return;
                }
                SDKParams params = new SDKParams();
                // The whole-yuan price goes to the plugins as text, for example 6 becomes "6", and
                // the currency is taken from the Huawei result.
                params.put("price", "" + payParams.getPrice());
                params.put("currency", result.getCurrency());
                params.put("productName", payParams.getProductName());
                params.put("orderID", result.getOrderId());
                params.put("payType", "huawei");
                for (IAction plugin : MARSDK.getInstance().getActionPlugins()) {
                    plugin.purchase(params);
                }
            }
        });
    }

    public void consume(String orderId) {
        Log.d(TAG, "consume " + orderId + ":" + Iap.consume(orderId));
    }

    public void submitPlayerInfo(UserExtraData data) {
        Games.savePlayerInfo(data.getRoleID(), data.getRoleName(), data.getRoleLevel(), "" + data.getServerID(), data.getServerName());
    }
}
