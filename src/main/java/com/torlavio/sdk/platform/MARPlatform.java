/*
 * Gives the game one singleton entry point. init wires MARSDK, Huawei's services, the analytics
 * action plugin and the ads in that order. Account and payment calls go to HuaWeiSDK, role data
 * fans out to every registered action plugin, and server features go through MARProxy. MARProxy's
 * answers arrive later on the callbacks passed in.
 */
package com.torlavio.sdk.platform;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.torlavio.sdk.GravityEngineConversion;
import com.torlavio.sdk.HuaWeiSDK;
import com.torlavio.sdk.IAction;
import com.torlavio.sdk.MARCallBack;
import com.torlavio.sdk.MARCloudCallBack;
import com.torlavio.sdk.MARSDK;
import com.torlavio.sdk.MarGravityEngineSDK;
import com.torlavio.sdk.PayParams;
import com.torlavio.sdk.SDKParams;
import com.torlavio.sdk.UserExtraData;
import com.torlavio.sdk.gg.MARGgPlatform;
import com.torlavio.sdk.gg.push.CrossPushStyle;
import com.torlavio.sdk.gg.push.PushStyle;
import com.torlavio.sdk.log.Log;
import com.torlavio.sdk.plugin.BlockWordsCallBack;
import com.torlavio.sdk.verify.MARProxy;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * What the game can ask of the SDK: the account and pay go to Huawei, the events to the IAction
 * plugins, and gifts, archives, words and promoted games to the game server.
 */
public class MARPlatform {
    private static final String TAG = "MARSDK-Platform";
    private static MARPlatform instance;

    public static synchronized MARPlatform getInstance() {
        if (instance == null) {
            instance = new MARPlatform();
        }
        return instance;
    }

    /**
     * Starts Huawei's game service, the analytics plugin and the ads.
     */
    public void init(Activity activity, MARInitListener listener) {
        // MARSDK is set up first, since the later addActionPlugin and the server-time request go
        // through it.
        MARSDK.getInstance().init(activity, listener);
        HuaWeiSDK.getInstance().initHWS(activity);
        MarGravityEngineSDK.getInstance().parseParams();
        MARSDK.getInstance().addActionPlugin(new GravityEngineConversion(activity));
        MARGgPlatform.getInstance().init(activity);
        // Nothing waits on this: the server time is stored in MARSDK only if a successful answer
        // comes back after init returns.
        MARProxy.getServerTime();
    }

    public void login(Activity activity) {
        HuaWeiSDK.getInstance().login();
    }

    public void logout() {
        HuaWeiSDK.getInstance().logout();
    }

    public void switchAccount() {
        HuaWeiSDK.getInstance().switchAccount();
    }

    public void pay(Activity activity, PayParams payParams) {
        HuaWeiSDK.getInstance().pay(activity, payParams);
    }

    public void setPropDeliveredComplete(String orderId) {
        HuaWeiSDK.getInstance().consume(orderId);
    }

    public void submitExtraData(UserExtraData data) {
        // Built once and shared by every plugin call below.
        SDKParams params = data.toSDKParams();
        for (IAction plugin : MARSDK.getInstance().getActionPlugins()) {
            // Only create-role, enter-game and level-up reach the action plugins; any other type
            // goes to Huawei alone.
            switch (data.getDataType()) {
                case UserExtraData.TYPE_CREATE_ROLE:
                    plugin.createRole(params);
                    break;
                case UserExtraData.TYPE_ENTER_GAME:
                    plugin.enterGame(params);
                    break;
                case UserExtraData.TYPE_LEVEL_UP:
                    plugin.levelUp(params);
                    break;
                default:
                    break;
            }
        }
        // Huawei gets the data for every type, after the plugins.
        HuaWeiSDK.getInstance().submitPlayerInfo(data);
    }

    public void UmCustomEvent(String eventName, SDKParams params) {
        for (IAction plugin : MARSDK.getInstance().getActionPlugins()) {
            // Plugins without customEvent support are skipped rather than called.
            if (plugin.isSupportMethod("customEvent")) {
                plugin.customEvent(eventName, params);
            }
        }
    }

    public void exchangeGift(String code) {
        MARProxy.exchangeGift(code, new MARCallBack() {
            @Override
            public void onCallBack(String result) {
                // The server's JSON text, or the fixed network-error JSON when it is unreachable,
                // goes on to MARSDK's redeem result.
                MARSDK.getInstance().onRedeemResult(result);
            }
        });
    }

    public void getDownloadUrl(String code, MARCallBack callBack) {
        MARProxy.getObbUrl(code, callBack);
    }

    public void getGameArchive(int number, MARCloudCallBack callBack) {
        // The number picks the archive slot; get and clear send no data.
        MARProxy.archive("get", number, null, callBack);
    }

    public void updateGameArchive(String data, int number, MARCloudCallBack callBack) {
        MARProxy.archive("update", number, data, callBack);
    }

    public void clearGameArchive(int number, MARCloudCallBack callBack) {
        MARProxy.archive("clear", number, null, callBack);
    }

    public void getBlockedWords(String words, BlockWordsCallBack callBack) {
        MARProxy.checkWords(words, callBack);
    }

    public void showCrossPush(CrossPushStyle style) {
        // The enum constant's name is the style sent to the server; e.g. ICON becomes "ICON".
        showPush("cross", style.name());
    }

    public void mutualPush(PushStyle style) {
        showPush("mutual", style.name());
    }

    /**
     * Lists the games the server promotes for the style; choosing one opens its link.
     */
    private void showPush(String type, String style) {
        MARProxy.getPushList(type, style, new MARProxy.ServerCallBack() {
            @Override
            public void onResult(JSONObject answer) {
                // Nothing is shown for a null answer (unreachable or unparsable) or for a data
                // array that is absent or empty.
                final JSONArray games = answer == null ? null : answer.optJSONArray("data");
                if (games == null || games.length() == 0) {
                    Log.d(TAG, "no game to push for " + type + " " + style);
                    return;
                }
                // names[i] and games[i] share an index, so the clicked position picks the matching
                // link.
                String[] names = new String[games.length()];
                for (int i = 0; i < names.length; i++) {
                    names[i] = games.optJSONObject(i).optString("name");
                }
                // Built on MARSDK's context; MARHttp's answers arrive through the main-thread
                // runner, so the dialog is shown there.
                new AlertDialog.Builder(MARSDK.getInstance().getContext())
                        .setItems(names, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                openUrl(games.optJSONObject(which).optString("link"));
                            }
                        }).show();
            }
        });
    }

    public void gotoMoreGame() {
        openUrl(MARSDK.getInstance().getSDKParams().getString("MAR_MORE_GAME_URL"));
    }

    public void openMoment() {
        openUrl(MARSDK.getInstance().getSDKParams().getString("MAR_MOMENT_URL"));
    }

    private void openUrl(String url) {
        try {
            // Any failure to start the view intent, such as no app to handle the URL, is logged
            // and swallowed.
            MARSDK.getInstance().getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            Log.e(TAG, "open " + url + " failed:" + e);
        }
    }

    /**
     * Huawei's channel has no exit screen of its own, so the game is told to exit at once.
     */
    public void exitSDK(final MARExitListener listener) {
        // The listener is called through MARSDK's main-thread runner, not directly from this
        // method.
        MARSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                listener.onGameExit();
            }
        });
    }

    public boolean isSupportExit() {
        // Always false for this channel.
        return false;
    }
}
