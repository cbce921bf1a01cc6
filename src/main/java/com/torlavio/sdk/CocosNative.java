/*
 * Bridges a Cocos2d-x JavaScript game to the SDK. JS calls the static methods to log in, pay, show
 * ads, report events and read flags. Asynchronous results come back as calls to global window
 * functions, evaluated on the GL thread. The one instance, built through getInstance, stores the
 * activity in a static field that callBack2JS, setVibrator and the agreement screens read, so it
 * must exist before those run. Its init registers the SDK listener, and every login result in that
 * listener installs the ad listener from setAdCallBack. Most JSON input from JS is parsed
 * defensively and failures are logged, but requestChannelValue, the push selectors and
 * updateGameArchive can throw.
 */
package com.torlavio.sdk;

import android.app.AlertDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.os.Vibrator;
import android.util.Log;

import com.torlavio.sdk.gg.AdEvent;
import com.torlavio.sdk.gg.IAdResult;
import com.torlavio.sdk.gg.MARGgPlatform;
import com.torlavio.sdk.gg.control.MggControl;
import com.torlavio.sdk.gg.push.CrossPushStyle;
import com.torlavio.sdk.gg.push.PushStyle;
import com.torlavio.sdk.permission.MARProtocolActivity;
import com.torlavio.sdk.platform.MARExitListener;
import com.torlavio.sdk.platform.MARInitListener;
import com.torlavio.sdk.platform.MARPlatform;
import com.torlavio.sdk.plugin.BlockWordsCallBack;
import com.torlavio.sdk.verify.MARProxy;
import com.torlavio.sdk.verify.UGameArchive;
import com.torlavio.sdk.verify.UToken;

import java.util.Iterator;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CocosNative {
    private static final String TAG = "MARSDK-js2java";
    private static CocosNative cocosNative;
    /**
     * Shared by the static bridge methods and the instance methods. Only the constructor sets it,
     * so it stays null until an instance exists, and each direct construction replaces it.
     */
    private static Cocos2dxActivity activity;
    public CocosNative(Cocos2dxActivity mainActView){
        activity = mainActView;
    }
    public static void OpenMoreGame(){
        Log.d(TAG,"call OpenMoreGame suc ");
        MARPlatform.getInstance().gotoMoreGame();
    }
    // 回调给js方法
    private static void callBack2JS(final String callName,final String params){
        // Posts the call to the GL thread where the JS engine runs. The params text is spliced in
        // as raw script, so it must already be a JS literal or a comma-separated argument list.
        // For example, callName payResult with params {"paySuc":true} evaluates
        // window.payResult({"paySuc":true}).
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                if(params == null){
                    Cocos2dxJavascriptJavaBridge.evalString("window."+callName+"()");
                }else{
                    String msg = String.format("window."+callName+"(%s)", params);
                    Log.d(TAG, "js method and param:"+msg);
                    Cocos2dxJavascriptJavaBridge.evalString(msg);
                }
            }
        });
    }
    // 将字符串结果转换为js参数字面量
    private static String toJsArgument(String value) {
        // A null result stays null, so callBack2JS then emits a call with no arguments.
        if (value == null) {
            return null;
        }
        try {
            // nextValue reads one JSON value. Objects, arrays, numbers and booleans are
            // re-serialized as their own literals, so "42" becomes 42 and an object's text becomes
            // an object literal in JS.
            Object parsed = new JSONTokener(value).nextValue();
            if (parsed instanceof JSONObject || parsed instanceof JSONArray
                    || parsed instanceof Number || parsed instanceof Boolean) {
                return parsed.toString();
            }
            if (parsed == JSONObject.NULL) {
                return "null";
            }
        } catch (JSONException e) {
            // not a JSON value, passed as a string literal below
        }
        // Text that nextValue returns as a String, and text it cannot parse, ends here and is
        // quoted and escaped. For example, ok becomes the JS string literal "ok".
        return JSONObject.quote(value);
    }
    public static void customEvent(String data){
        Log.d(TAG,"call customEvent suc:" + data);
        try {
            // data is a JSON object where "name" is the event name and "event" holds the
            // parameters. The parameters may be JSON text or a nested object, because optString
            // returns a nested object as its JSON text.
            JSONObject valueJson = new JSONObject(data);
            String eventName = valueJson.optString("name");
            // Without a name, the whole raw JSON string is reported as the event name, with no
            // parameters.
            if (eventName == null || eventName.equals("")) {
                MARPlatform.getInstance().UmCustomEvent(data, null);
                return;
            }
            String eventValue = valueJson.optString("event");
            // A name with no parameters is reported alone.
            if (eventValue == null || eventValue.equals("")) {
                MARPlatform.getInstance().UmCustomEvent(eventName, null);
                return;
            }
            JSONObject eventJson = new JSONObject(eventValue);
            Iterator<String> it =eventJson.keys();
            SDKParams eventParams=new SDKParams();
            // Every parameter value is turned into a string by optString. For example, event
            // {"stage":3,"win":true} gives stage="3" and win="true".
            while (it.hasNext()) {
                String key = it.next();
                eventParams.put(key, eventJson.optString(key));
            }
            Log.d(TAG, "customEvent:" + eventParams.toString());
            MARPlatform.getInstance().UmCustomEvent(eventName, eventParams);
        }catch (Exception e) {
            // Malformed JSON in data or in the event field lands here. It is logged and no event
            // is reported.
            Log.d(TAG, data + "call customEvent Exception:" + e.toString());
        }
    }
    public static void exchangeGift(String code) {
        Log.d(TAG,"call exchangeGift suc,code:" + code);
        MARPlatform.getInstance().exchangeGift(code);
    }
    public static void exitGame(final boolean hasExit) {
        Log.d(TAG,"call exitGame suc");
        MARPlatform.getInstance().exitSDK(new MARExitListener() {
            @Override
            public void onGameExit() {
                // When hasExit is true, exiting is handed to the game script via
                // window.exitGame(). When it is false, a native confirm dialog is shown instead.
                if(hasExit){
                    Cocos2dxHelper.runOnGLThread(new Runnable(){
                        @Override
                        public void run(){
                            Cocos2dxJavascriptJavaBridge.evalString("window.exitGame()");
                        }
                    });
                }else{
                    // The dialog is built on the SDK's context, not the stored activity. The
                    // negative button has no listener, so it only dismisses the dialog.
                    AlertDialog.Builder builder = new AlertDialog.Builder(MARSDK.getInstance().getContext());
                    builder.setMessage("确定退出游戏吗？");
                    builder.setCancelable(true);
                    builder.setNegativeButton("再玩一会",null);
                    builder.setPositiveButton("残忍退出",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The activity is finished first, then System.exit(0) ends the whole
                            // process, not just the screen.
                            MARSDK.getInstance().getContext().finish();
                            System.exit(0);
                        }
                    });
                    builder.show();
                }
            }
        });
    }

    public static boolean getBigNativeFlag(){
        boolean bigNativeFlag = MARGgPlatform.getInstance().getBigNativeFlag();
        Log.d(TAG,"call getBigNativeFlag suc " + bigNativeFlag);
        return bigNativeFlag;
    }

    public static void getBlockedWords(final String words) {
        Log.d(TAG,"call getBlockedWords suc " + words);
        MARPlatform.getInstance().getBlockedWords(words, new BlockWordsCallBack() {
            @Override
            public void selectResult(boolean hasBlocked, boolean hasSensitive, List<String> blockedWords) {
                // Results reach JS as three separate arguments, for example
                // window.blockedResult(true,false,["foo","bar"]). The JS handler therefore
                // receives hasBlocked, hasSensitive and the word array in that order.
                JSONArray jsonArray = new JSONArray();
                for (String blockWord : blockedWords){
                    jsonArray.put(blockWord);
                }
                callBack2JS("blockedResult",hasBlocked+","+hasSensitive+","+jsonArray.toString());
            }
        });
    }

    public static int getCheckDRM(){
        int checkDRM = MARSDK.getInstance().getCheckDRM();
        Log.d(TAG,"call getCheckDRM suc " + checkDRM);
        return checkDRM;
    }
    public static boolean getCustomSwitch() {
        boolean customSwitch = MARGgPlatform.getInstance().getCustomSwitch();
        Log.d(TAG,"call getCustomSwitch suc " + customSwitch);
        return customSwitch;
    }
    public static boolean getFloatIconFlag(){
        boolean floatIconFlag = MARGgPlatform.getInstance().getFloatIconFlag();
        Log.d(TAG,"call getFloatIconFlag suc " + floatIconFlag);
        return floatIconFlag;
    }

    public static void getGameObbRes(final String code) {
        Log.d(TAG,"call getGameObbRes suc " + code);
        MARPlatform.getInstance().getDownloadUrl(code, new MARCallBack() {
            @Override
            public void onCallBack(String result) {
                // The download result goes through toJsArgument, so JSON text arrives as a JS
                // value and anything else arrives as a quoted string.
                callBack2JS("obbResResult",toJsArgument(result));
            }
        });
    }

    public static boolean getHiddenVideoFlag(){
        boolean hiddenVideoFlag = MARGgPlatform.getInstance().getHiddenVideoFlag();
        Log.d(TAG,"call getHiddenVideoFlag suc " + hiddenVideoFlag);
        return hiddenVideoFlag;
    }

    public static synchronized CocosNative getInstance(Cocos2dxActivity activity) {
        // The activity argument only matters on the first call. Later calls return the existing
        // instance and ignore it.
        if (cocosNative == null){
            cocosNative = new CocosNative(activity);
        }
        return cocosNative;
    }
    public static boolean getIntersFlag() {
        boolean intersFlag = MARGgPlatform.getInstance().getIntersFlag();
        Log.d(TAG,"call getIntersFlag suc " + intersFlag);
        return intersFlag;
    }
    public static boolean getNativeLucencyFlag(){
        boolean nativeLucencyFlag = MARGgPlatform.getInstance().getNativeLucencyFlag();
        Log.d(TAG,"call getNativeLucencyFlag suc " + nativeLucencyFlag);
        return nativeLucencyFlag;
    }

    public static long getNewTime() {
        long networkTime = MARSDK.getInstance().getNetworkTime();
        Log.d(TAG,"call getNewTime suc " + networkTime);
        return networkTime;
    }


    public static boolean getVideoFlag(){
        boolean videoFlag = MARGgPlatform.getInstance().getVideoFlag();
        Log.d(TAG,"call getVideoFlag suc " + videoFlag);
        return videoFlag;
    }
//    js调用java，不需要加activity参数
    public static void hideBanner(){
        Log.d(TAG,"call hideBanner suc");
        MARGgPlatform.getInstance().hideBanner();
    }
    public static void hideBigNative(){
        Log.d(TAG,"call hideBigNative suc ");
        MARGgPlatform.getInstance().hideBigNative();
    }

    public static void hideFloatIcon(){
        Log.d(TAG,"call hideFloatIcon suc ");
        MARGgPlatform.getInstance().hideFloatIcon();
    }
    public static void hideNativeLucency(){
        Log.d(TAG,"call hideNativeLucency suc ");
        MARGgPlatform.getInstance().hideNativeLucency();
    }
    public static boolean isSingleGame() {
        boolean singleGame = MARSDK.getInstance().isSingleGame();
        Log.d(TAG,"call isSingleGame suc " + singleGame);
        return singleGame;
    }
    public static boolean isSupportExit(){
        boolean supportExit = MARPlatform.getInstance().isSupportExit();
        Log.d(TAG,"call isSupportExit suc " + supportExit);
        return supportExit;
    }
    public static void login() {
        Log.d("MARSDK", "login......................");
        // The outcome comes back later through onLoginResult in init's listener, as
        // window.loginResult.
        MARPlatform.getInstance().login(MARSDK.getInstance().getContext());
    }

    public static void onLogout(){
        // Logout events reach JS through the listener's onLogout in init, which calls
        // window.onLogout() with no arguments.
        MARPlatform.getInstance().logout();
    }
    public static void openMoment() {
        Log.d(TAG,"call openMoment suc ");
        MARPlatform.getInstance().openMoment();
    }
    public static void pay(String payInfoStr){
        Log.d(TAG,"call pay suc,params:" + payInfoStr);
        try {
            // payInfoStr is a JSON object. Missing string fields become empty strings and a
            // missing price becomes 0 via optInt. Malformed JSON is printed and no payment starts.
            // The outcome arrives later as window.payResult from onPayResult.
            JSONObject params = new JSONObject(payInfoStr);
            PayParams payParams = new PayParams();
            payParams.setProductId(params.optString("productId"));
            payParams.setProductName(params.optString("productName"));
            payParams.setProductDesc(params.optString("productDesc"));
            payParams.setPrice(params.optInt("price"));
            MARPlatform.getInstance().pay(MARSDK.getInstance().getContext(),payParams);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //    请求渠道号/渠道值
    public static int requestChannelValue() {
        // The current channel is turned into text and its first four characters are dropped. For
        // example, 10050123 gives "0123" and returns 123. Text of four characters or fewer, or a
        // non-numeric remainder, makes this throw.
        int value = Integer.parseInt(("" + MARSDK.getInstance().getCurrChannel()).substring(4));
        Log.d(TAG,"call requestChannelValue suc " + value);
        return value;
    }
    public static void selectCrossPush(int style) {
        Log.d(TAG,"call selectCrossPush suc " + style);
        // style is 1-based, so 1 selects the first CrossPushStyle constant. A value of 0, or one
        // above the constant count, throws ArrayIndexOutOfBoundsException, which is not caught
        // here.
        CrossPushStyle crossPushStyle = CrossPushStyle.values()[style - 1];
        MARPlatform.getInstance().showCrossPush(crossPushStyle);
    }
    public static void selectmutualPush(int style){
        Log.d(TAG,"call selectmutualPush suc " + style);
        // Uses the same 1-based mapping onto PushStyle, with the same out-of-range throw.
        PushStyle pushStyle = PushStyle.values()[style - 1];
        MARPlatform.getInstance().mutualPush(pushStyle);
    }
    public static void setPropDeliveredComplete(String orderId) {
        Log.d(TAG,"call setPropDeliveredComplete suc,order:" + orderId);
        MARPlatform.getInstance().setPropDeliveredComplete(orderId);
    }
    public static void setVibrator(final int milliseconds){
        try {
            Log.d(TAG,"call setVibrator suc,milliseconds:" + milliseconds);
            // Zero or negative durations are ignored. Any failure below, including a null stored
            // activity, is swallowed silently.
            if (milliseconds <= 0) {
                Log.d(TAG,"milliseconds less than 0");
                return;
            }
            Vibrator mVibrator;
            mVibrator = (Vibrator) activity.getSystemService(Service.VIBRATOR_SERVICE);
            if (mVibrator != null) {
                mVibrator.vibrate(milliseconds);
            }
        } catch (Exception e) {
        }
    }
    public static void showBanner(int position){
        Log.d(TAG,"call showBanner suc,pos:" + position);
        MARGgPlatform.getInstance().showBanner(position);
    }
    public static void showBigNative(){
        Log.d(TAG,"call showBigNative suc ");
        MARGgPlatform.getInstance().showBigNative();
    }
    public static void showFloatIcon(String floatIconStr){
        Log.d(TAG,"call showFloatIcon suc " + floatIconStr);
        try {
            JSONObject params = new JSONObject(floatIconStr);
            // PosX and PosY are both required numbers. getDouble throws if either is missing or
            // not numeric; the exception is printed and the icon is not shown.
            double posX = params.getDouble("PosX");
            double posY = params.getDouble("PosY");
            MARGgPlatform.getInstance().showFloatIcon(posX,posY);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static  boolean showHiddenVideo() {
        // A true return only means a show was requested because the flag allowed it. It does not
        // mean the video finished.
        boolean hiddenVideoFlag = MARGgPlatform.getInstance().getHiddenVideoFlag();
        Log.d(TAG,"call showHiddenVideo suc " + hiddenVideoFlag);
        if (hiddenVideoFlag) {
            MARGgPlatform.getInstance().showHiddenVideo();
            return true;
        }
        return false;
    }
    public static void showInters() {
        Log.d(TAG,"call showInters suc");
        MARGgPlatform.getInstance().showInters();
    }
    public static void showNativeLucency(String lucencyStr){
        Log.d(TAG,"call showNativeLucency suc " + lucencyStr);
        try {
            JSONObject params = new JSONObject(lucencyStr);
            // Takes the same required PosX/PosY object as showFloatIcon, with the same failure
            // handling.
            double posX = params.getDouble("PosX");
            double posY = params.getDouble("PosY");
            MARGgPlatform.getInstance().showNativeLucency(posX,posY);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    public static void showProtocol(){
        Log.d(TAG,"call showProtocol suc ");
        // Reads the stored activity, so an instance must have been constructed first.
        MARProtocolActivity.showProtocol(activity, MARProxy.getPrivacy().getPrivacyAgreementPath());
    }

    public static void showSplash() {
        Log.d(TAG,"call showSplash suc");
        MARGgPlatform.getInstance().showSplash();
    }
    public static void showUserAgreement(){
        Log.d(TAG,"call showUserAgreement suc ");
        MARProtocolActivity.showUserAgreement(activity, MARProxy.getPrivacy().getUserAgreementPath());
    }
    public static boolean showVideo() {
        // A true return means playback was requested. Whether the reward was earned is sent later
        // as window.videoResult from onResult.
        boolean videoFlag = MARGgPlatform.getInstance().getVideoFlag();
        Log.d(TAG,"call showVideo suc " + videoFlag);
        if (videoFlag) {
            MARGgPlatform.getInstance().showVideo();
            return true;
        }
        return false;
    }
    public static void submitExtraData(String data){
        Log.d(TAG,"call submitExtraData suc,info:" + data);
        try {
            JSONObject params = new JSONObject(data);
            UserExtraData uData = new UserExtraData();
            // Each missing field falls back to a fixed default: dataType 1, serverID 6263, the
            // role and server names shown here, and the current time in milliseconds for both
            // timestamps. roleCreateTime stores that time as text, while roleLevelUpTime stores it
            // as a long.
            uData.setDataType(params.optInt("dataType",1));
            uData.setRoleID(params.optString("roleID","test1212"));
            uData.setRoleName(params.optString("roleName","火星人"));
            uData.setRoleLevel(params.optString("roleLevel","99"));
            uData.setServerID(params.optInt("serverID",6263));
            uData.setServerName(params.optString("serverName","火星一区"));
            uData.setRoleCreateTime(params.optString("roleCreateTime",""+System.currentTimeMillis()));//roleCreateTime
            uData.setRoleLevelUpTime(params.optLong("roleLevelUpTime",System.currentTimeMillis()));
            MARPlatform.getInstance().submitExtraData(uData);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    public static void switchAccount() {
        MARPlatform.getInstance().switchAccount();
    }
    public void ClearGameArchive(int number) {
        MARPlatform.getInstance().clearGameArchive(number, new MARCloudCallBack() {
            @Override
            public void onCloudResult(UGameArchive result) {
                // Sends window.clearArchive with status, serialNumber, gameArchive and extraData.
                // A JSONException from put is printed, and the object built so far is still sent.
                JSONObject json = new JSONObject();
                try {
                    json.put("status",result.getStatus());
                    json.put("serialNumber",result.getSerialNumber());
                    json.put("gameArchive",result.getGameArchive());
                    json.put("extraData",result.getExtraData());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callBack2JS("clearArchive",json.toString());
            }
        });
    }
    public void getGameArchive(int number) {
        MARPlatform.getInstance().getGameArchive(number, new MARCloudCallBack() {
            @Override
            public void onCloudResult(UGameArchive result) {
                // Builds the same four-field object as ClearGameArchive and sends it to
                // window.getArchive.
                JSONObject json = new JSONObject();
                try {
                    json.put("status",result.getStatus());
                    json.put("serialNumber",result.getSerialNumber());
                    json.put("gameArchive",result.getGameArchive());
                    json.put("extraData",result.getExtraData());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callBack2JS("getArchive",json.toString());
            }
        });
    }
    public void init(){
        Log.d("MARSDK", "init......................");
        // Registers the listener that forwards SDK results to JS. It must run before login or pay,
        // whose outcomes arrive only through it.
        MARPlatform.getInstance().init(activity, new MARInitListener() {

            @Override
            public void onInitResult(int code, String msg) {
                // Init results are only logged (1 success, 2 failure); JS gets no callback for
                // them.
                switch (code) {
                    case 1:
                        Log.d("MARSDK", "init......................CODE_INIT_SUCCESS");
                        break;
                    case 2:
                        Log.d("MARSDK", "init......................CODE_INIT_FAIL");
                        break;
                    default:
                        break;
                }

            }

            @Override
            public void onLoginResult(int code, UToken uToken) {
                Log.d("MARSDK", "login onLoginResult from sdk." + code);
                try {
                    JSONObject json = new JSONObject();
                    // loginSuc is true only for code 4. userId and token are sent whatever the
                    // code is.
                    json.put("loginSuc", code == 4);
                    json.put("userId", uToken.getUserID());
                    json.put("token", uToken.getToken());
                    callBack2JS("loginResult", json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Ad control info is requested for game type 1, or for type 3 when the free flag
                // is off. Other types skip the request.
                if (MARSDK.getInstance().getGameType() == 1 || (MARSDK.getInstance().getGameType() == 3 && !MggControl.getInstance().getFreeFlag())){
                    MggControl.getInstance().reqAdControlInfo();
                }
                // Runs on every login result, success or not. The JS adResult bridge is therefore
                // in place only after the first login result.
                setAdCallBack();
            }

            @Override
            public void onPayResult(int code, String msg) {
                Log.d(TAG, "sdk pay result code:" + code+" , msg:"+msg);
                try {
                    // msg must be JSON with payResult (0 means success), orderId and productId. A
                    // missing key throws, the exception is printed, and JS gets no payResult call.
                    JSONObject json = new JSONObject(msg);
                    JSONObject result = new JSONObject();
                    result.put("paySuc", json.getInt("payResult")==0);
                    result.put("orderId", json.getString("orderId"));
                    result.put("productId", json.getString("productId"));
                    callBack2JS("payResult", result.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onSwitchAccount(UToken uToken) {
                try {
                    JSONObject json = new JSONObject();
                    json.put("userId", uToken.getUserID());
                    json.put("token", uToken.getToken());
                    callBack2JS("onSwitchAccount", json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLogout() {
                Log.d(TAG, "sdk call logout");
                callBack2JS("onLogout", null);
            }

            @Override
            public void onRedeemResult(String result) {
                com.torlavio.sdk.log.Log.d(TAG, "sdk call back git change");
                // The redeem result goes through toJsArgument, so JSON text arrives as a value and
                // plain text as a string.
                callBack2JS("giftResult",toJsArgument(result));
            }

            @Override
            public void onResult(int responseCode, String result) {
                if (responseCode == 100) {//激励视频播放结果回调
                    JSONObject json = new JSONObject();
                    try {
                        // videoSuc is true only for the exact string "1". Response codes other
                        // than 100 are ignored.
                        json.put("videoSuc", result.equals("1"));
                        callBack2JS("videoResult", json.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        });
    }

    public void setAdCallBack() {
        MARSDK.getInstance().setAdListener(new IAdResult() {
            @Override
            public void onAdResult(int responseCode, AdEvent result) {
                Log.d("MARSDK", "Unity onAdResult AdEvent================" + responseCode + "===" + result);
                // A null event ends here, so JS receives nothing for it.
                if(null ==result){
                    Log.d("MARSDK", "Unity onAdResult " + "AdEvent is null");
                    return;
                }
                // Ad types map to JS codes 1 to 7 in the order tested below, from AdTypeSplash to
                // AdTypeLucency. Any unmatched type stays 0.
                int adType = 0;
                if(result.type == AdEvent.AdType.AdTypeSplash){
                    adType = 1;
                }else if(result.type == AdEvent.AdType.AdTypeBanner){
                    adType = 2;
                }else if(result.type == AdEvent.AdType.AdTypeInters){
                    adType = 3;
                }else if(result.type == AdEvent.AdType.AdTypeVideo){
                    adType = 4;
                }else if(result.type == AdEvent.AdType.AdTypeNativeBig){
                    adType = 5;
                }else if(result.type == AdEvent.AdType.AdTypeFolatIcon){
                    adType = 6;
                }else if(result.type == AdEvent.AdType.AdTypeLucency){
                    adType = 7;
                }
                // map SDK ad callback codes to the status codes expected by the JS side
                int adResult = 500;
                // Unlisted response codes keep 500. For example, responseCode 1001 gives adStatus
                // 504.
                if(responseCode == 1007){
                    adResult = 501;
                }else if(responseCode == 1005){
                    adResult = 502;
                }else if(responseCode == 1001){
                    adResult = 504;
                }else if(responseCode == 1009){
                    adResult = 505;
                }else if(responseCode == 1003){
                    adResult = 506;
                }else if(responseCode == 1002){
                    adResult = 507;
                }
                try {
                    JSONObject json = new JSONObject();
                    // The payload is sent as window.adResult. adSource and error are stringified
                    // with "" +, so a null value becomes the text null.
                    json.put("platform", "android");
                    json.put("adCode", result.adId);
                    json.put("adSource", ""+result.instType);
                    json.put("adType", adType);
                    json.put("adStatus", adResult);
                    json.put("error", ""+result.error);
                    json.put("msg", result.toString());
                    callBack2JS("adResult", json.toString());
                } catch (Exception e) {
                    Log.d("MARSDK", "Cocos onAdResult " + " Exception:" + e.toString());
                }
            }
        });
    }

    public void setUserProperty(String value) {
        MARGgPlatform.getInstance().setUserProperty(value);
    }
    /**
     * tag has the form "<number>_<data>"; data is everything after the first underscore, so it may
     * hold underscores itself. With no underscore the method throws.
     */
    public void updateGameArchive(String tag) {
        Log.d("MARSDK", "updateGameArchive -----------------" + tag);
        // For example, "3_{\"lv\":2}" gives number 3 and data {"lv":2}. A non-integer prefix makes
        // parseInt throw NumberFormatException, which is not caught.
        String gameArchiveData = tag.split("_", 2)[1];
        int number = Integer.parseInt(tag.split("_")[0]);
        Log.d("MARSDK", "游戏数据 -----------------" + gameArchiveData);
        MARPlatform.getInstance().updateGameArchive(gameArchiveData, number, new MARCloudCallBack() {
            @Override
            public void onCloudResult(UGameArchive result) {
                JSONObject json = new JSONObject();
                try {
                    json.put("status",result.getStatus());
                    json.put("serialNumber",result.getSerialNumber());
                    json.put("gameArchive",result.getGameArchive());
                    json.put("extraData",result.getExtraData());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Sends the same four-field object as getGameArchive, to window.setArchive.
                callBack2JS("setArchive",json.toString());
            }
        });
    }
}
