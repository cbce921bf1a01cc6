/*
 * Bridges the MARSDK layer to the GravityEngine analytics library through a lazily created
 * singleton. parseParams must run before init, because init reads the access token and debug flag
 * that parseParams loads. init builds the engine on the main thread, turns on auto-tracking,
 * schedules the distinct-ID step and routes ad results to trackAdEvent. login calls register,
 * which registers once per install using a stored flag, queries user info and can ask the MAR
 * server to take over payment reporting. Event methods such as purchase, customEvent and
 * reportEvent feed the shared engine instance, which stays null until the main-thread task has
 * run.
 */
package com.torlavio.sdk;

import android.os.Handler;
import android.util.Log;

import cn.gravity.android.GEConfig;
import cn.gravity.android.GravityEngineSDK;
import cn.gravity.android.LogoutCallback;
import cn.gravity.android.QueryUserInfoCallback;
import cn.gravity.android.RegisterCallback;

import com.torlavio.sdk.gg.AdEvent;
import com.torlavio.sdk.gg.IAdResult;
import com.torlavio.sdk.http.HttpListener;
import com.torlavio.sdk.http.MARHttp;
import com.torlavio.sdk.rule.IPluginListener;
import com.torlavio.sdk.utils.StoreUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MarGravityEngineSDK {

    private String TAG = "MARSDK-GravityEngine";

    /**
     * Null until the runnable posted by init has run on the main thread, so callers that may run
     * earlier check it before use.
     */
    private GravityEngineSDK gravityEngineSDKInstance;

    private static MarGravityEngineSDK marGravityEngineSDK;

    private String ACCESS_TOKEN ;//控制台项目的token
    private String CHANNEL;//渠道，默认为空。
    private String AES_KEY;
    private Boolean isDebug = false;//是否开启调试模式 DEBUG ON /OFF
    private Boolean isServerPay = false;//是否是服务端上报付费事件

    /**
     * When true, setTaDistinctId identifies the engine with its own distinct ID and reports it to
     * MARSDK; false unless the param says otherwise.
     */
    private boolean TRACKING_DATA = false;

    /**
     * Key of the flag persisted through StoreUtils after a successful register, so later launches
     * skip registration.
     */
    private String registerKey = "gravityEngine_register";

    public MarGravityEngineSDK() {
    }

    /**
     * Lazily creates the shared instance; synchronized so that concurrent first calls get the same
     * object.
     */
    public static synchronized MarGravityEngineSDK getInstance() {
        if (marGravityEngineSDK == null) {
            marGravityEngineSDK = new MarGravityEngineSDK();
        }

        return marGravityEngineSDK;
    }

    /**
     * Every key is checked with contains first, so an absent key gives "" for the strings or false
     * for the flags instead of a failed lookup.
     */
    public void parseParams()
    {
        SDKParams sdkParams = MARSDK.getInstance().getSDKParams();

        ACCESS_TOKEN = sdkParams.contains("GravityEngine_ACCESS_TOKEN")? sdkParams.getString("GravityEngine_ACCESS_TOKEN") : "";
        AES_KEY = sdkParams.contains("GravityEngine_AES_KEY") ? sdkParams.getString("GravityEngine_AES_KEY") : "";
        CHANNEL = sdkParams.contains("GravityEngine_CHANNEL")? sdkParams.getString("GravityEngine_CHANNEL") : "";
        TRACKING_DATA  = sdkParams.contains("GravityEngine_TRACKING_DATA") ? sdkParams.getBoolean("GravityEngine_TRACKING_DATA") : false;
        isDebug = sdkParams.contains("GravityEngine_DEBUG") ? sdkParams.getBoolean("GravityEngine_DEBUG") : false;
        isServerPay = sdkParams.contains("GravityEngine_ServerPay") ? sdkParams.getBoolean("GravityEngine_ServerPay") : false;
    }

    public void init(){
        // Engine creation is posted to the main thread, so when init returns
        // gravityEngineSDKInstance may still be null.
        MARSDK.getInstance().runOnMainThread(new Runnable(){

            @Override
            public void run() {
                GEConfig geConfig = GEConfig.getInstance(MARSDK.getInstance().getContext(), ACCESS_TOKEN);
                if (isDebug) {
                    geConfig.setMode(GEConfig.ModeEnum.DEBUG);
                }
                gravityEngineSDKInstance = GravityEngineSDK.sharedInstance(geConfig);
                enableAutoTrack();
            }
        });



        //延迟5秒再设置DistinctID
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // If the engine still does not exist when the 5000 ms delay ends, setTaDistinctId
                // does nothing, and nothing here schedules another attempt.
                setTaDistinctId();

            }
        }, 5000);

        MARSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {});

        Log.d(TAG,"setAdListener");
        // Installed right away rather than in the main-thread task, so ad results can arrive while
        // the engine is still null.
        MARSDK.getInstance().setAdListener(new IAdResult() {
            @Override
            public void onAdResult(int status, AdEvent obj) {
                Log.d(TAG,"doResult");
                trackAdEvent(status,obj);
            }
        });
    }

    private void enableAutoTrack() {
        //需要自动采集的事件
        List<GravityEngineSDK.AutoTrackEventType> eventTypeList = new ArrayList<>();
        eventTypeList.add(GravityEngineSDK.AutoTrackEventType.APP_INSTALL);
        eventTypeList.add(GravityEngineSDK.AutoTrackEventType.APP_END);
        eventTypeList.add(GravityEngineSDK.AutoTrackEventType.APP_CRASH);
        eventTypeList.add(GravityEngineSDK.AutoTrackEventType.APP_VIEW_SCREEN);
        eventTypeList.add(GravityEngineSDK.AutoTrackEventType.APP_CLICK);

        // The event list is built first, but no auto-tracking is enabled when the engine does not
        // exist yet.
        if (gravityEngineSDKInstance == null) {return;}

        // With a plugin listener, every auto-collected event goes through onAutoCollect and its
        // returned JSONObject is what the callback hands back to the library; without one, the
        // library's default properties are used.
        IPluginListener tkPluginListener = MARSDK.getInstance().getPluginListener();

            if (null == tkPluginListener) {
                Log.d(TAG,"tk plugin listener is null! can not call back auto track");
                // 不对自动化采集打点进行处理，使用 SDK 提供默认的结构
                gravityEngineSDKInstance.enableAutoTrack(eventTypeList);
            }
            else
            {
                gravityEngineSDKInstance.enableAutoTrack(eventTypeList, new GravityEngineSDK.AutoTrackEventListener() {

                    @Override
                    public JSONObject eventCallback(GravityEngineSDK.AutoTrackEventType eventName, JSONObject properties) {
                        // Turns the library's event type into a numeric code for onAutoCollect,
                        // e.g. APP_CLICK gives 5 and APP_CRASH gives 6; any type not listed keeps
                        // 0.
                        int type = 0;
                        switch (eventName){
                            case APP_INSTALL:
                                type = 1;
                                break;
                            case APP_START:
                                type = 2;
                                break;
                            case APP_END:
                                type = 3;
                                break;
                            case APP_VIEW_SCREEN:
                                type= 4;
                                break;
                            case APP_CLICK:
                                type = 5;
                                break;
                            case APP_CRASH:
                                type = 6;
                                break;
                            default:
                                break;
                        }

                        return tkPluginListener.onAutoCollect(type,properties);
                    }
                });
            }
    }


    /**
     * Needs a non-null engine, which login checks before calling. The client ID is MARSDK's server
     * user ID, and the name is the UToken nickname, or empty when there is no UToken.
     */
    public void register(SDKParams sdkParams){
        //若是注册过就不需要再注册
        boolean isregister = StoreUtils.getBoolean(MARSDK.getInstance().getContext(), registerKey, false);

        String USER_CLIENT_ID = MARSDK.getInstance().getSeverUserID();

        String USER_CLIENT_NAME = "";
        if (MARSDK.getInstance().getUToken() != null)
            USER_CLIENT_NAME = MARSDK.getInstance().getUToken().getNickName();

        // Once this device has registered, only the user-info query and the optional server-pay
        // report are repeated.
        if(isregister)
        {
            Log.d(TAG,"register Already ....");
            queryUserInfo();
            // 设置为服务器端上报付费事件
            if (isServerPay){
                // The server user ID is sent as both userId and clientId.
                setServerPay(USER_CLIENT_ID,USER_CLIENT_ID,ACCESS_TOKEN);
            }
            return;
        }

        Log.d(TAG,"register params:userid:"+USER_CLIENT_ID+"======name:"+USER_CLIENT_NAME);

        // On failure the stored flag stays false, so the next login tries registering again.
        gravityEngineSDKInstance.register(ACCESS_TOKEN, USER_CLIENT_ID, USER_CLIENT_NAME, CHANNEL,
                new RegisterCallback() {
                    @Override
                    public void onFailed(String clientId, JSONObject properties) {
                        Log.d(TAG,"register failed "+clientId);
                    }

                    @Override
                    public void onSuccess(JSONObject clientId, JSONObject properties) {

                        // The flag is saved before the follow-up steps, so later calls to register
                        // take the short path above.
                        StoreUtils.putBoolean(MARSDK.getInstance().getContext(), registerKey, true);

                        Log.d(TAG,"register success status");
                        queryUserInfo();

                        // 设置为服务器端上报付费事件
                        if (isServerPay){
                            setServerPay(USER_CLIENT_ID,USER_CLIENT_ID,ACCESS_TOKEN);
                        }
                    }
                }, true);
    }

    public void login(SDKParams sdkParams){
        if(gravityEngineSDKInstance != null){

            // Runs on every login, before the engine's login call; after the first success it only
            // repeats the query and server-pay steps.
            register(null);

            String USER_CLIENT_ID = sdkParams.getString("userID");

            // The userID param is used first; when it is null or empty, the MARSDK server user ID
            // takes its place.
            if(USER_CLIENT_ID == null || USER_CLIENT_ID.equals(""))
                USER_CLIENT_ID = MARSDK.getInstance().getSeverUserID();

            Log.d(TAG,"login success");
            gravityEngineSDKInstance.login(USER_CLIENT_ID);
        }
    }


    public void logout(){

        if (gravityEngineSDKInstance != null) {
            // The logout callback body is empty, so completion is not reported anywhere.
            gravityEngineSDKInstance.logout(new LogoutCallback() {
                @Override
                public void onFinish() {

                }
            });

        }

    }

    /**
     * 5、Purchase
     */
    public void purchase(SDKParams sdkParams) {

        // When GravityEngine_ServerPay is set, client-side pay tracking is skipped and payments
        // reach the engine only through the server report.
        if (isServerPay){
            return ;
        }
        try {

            // The price string is parsed as a whole number and multiplied by 100, e.g. "6" becomes
            // 600. A value such as "6.5" throws NumberFormatException, which the catch below logs,
            // and nothing is tracked.
            int costCoin = Integer.parseInt(sdkParams.getString("price"))*100;

            // Each optional key falls back to a fixed default when absent: CNY for currency,
            // default for the product name and be_null for the order ID and payment type.
            String currencyType = "CNY";
            if (sdkParams.contains("currency")){//判断key 是否存在
                currencyType = sdkParams.getString("currency");
            }

            String productName = "default";
            if (sdkParams.contains("productName")){//判断key 是否存在
                productName = sdkParams.getString("productName");
            }

            String orderID = "be_null";
            if (sdkParams.contains("orderID")){//判断key 是否存在
                orderID = sdkParams.getString("orderID");
            }

            String paymentType = "be_null";
            if (sdkParams.contains("payType")){//判断key 是否存在
                paymentType = sdkParams.getString("payType");
            }

            gravityEngineSDKInstance.trackPayEvent(costCoin,currencyType,orderID,productName,paymentType);

            Log.d(TAG, "purchase success");
        }catch (Exception e)
        {
            Log.d(TAG, "purchase Exception"+e.toString());
        }
    }

    /**
     * 6、CustomEvent
     */
    public void customEvent(String value,SDKParams sdkParams) {

        try {
            JSONObject eventProperties = null;

            // Without params, the properties hold only eventId set to the event name; with params,
            // their JSON conversion is sent instead.
            if (sdkParams == null){
                eventProperties = new JSONObject();
                eventProperties.put("eventId",value);
            }else {
                eventProperties = sdkParams.toJSONOBject();
            }
            if(gravityEngineSDKInstance != null){
                gravityEngineSDKInstance.track(value,eventProperties);
                Log.d(TAG, "customEvent success");
            }

            else{
                Log.d(TAG, "customEvent gravityEngineSDKInstance is null ");
            }
        }catch (Exception e)
        {
            Log.d(TAG, "customEvent fail :"+e.toString());
        }
    }

    public void reportEvent(String eventName,JSONObject jsonObject){
        if(gravityEngineSDKInstance != null){
            gravityEngineSDKInstance.track(eventName,jsonObject);
            Log.d(TAG, "reportEvent success");
        }

    }

    /**
     * Null input is rejected on the calling thread; user_set is posted to the main thread, where
     * the update is dropped if the engine is still null.
     */
    public void setUserProperty(final JSONObject jsonObject) {
        if (jsonObject == null) {
            Log.e(TAG,"setUserProperty jsonObject is null.");
            return;
        }
        Log.d(TAG,"setUserProperty:" + jsonObject.toString());

        MARSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (gravityEngineSDKInstance == null) {
                    return;
                }

                gravityEngineSDKInstance.user_set(jsonObject);
            }
        });

    }

    private void setTaDistinctId()
    {
        if (gravityEngineSDKInstance != null) {
            // The engine's own distinct ID is passed back to identify, and MARSDK.onResult
            // receives it with code 114.
            if (TRACKING_DATA) {
                String ta_distinct_id = gravityEngineSDKInstance.getDistinctId();
                //进行DistinctID保存
                gravityEngineSDKInstance.identify(ta_distinct_id);
                MARSDK.getInstance().onResult(114,ta_distinct_id);
                Log.d(TAG, "setTaDistinctId success");
            }
        }
    }

    private void trackAdEvent(int status, AdEvent event){
        // Events before the engine instance exists are not tracked.
        if (gravityEngineSDKInstance == null) {return;}
        String adtype = paseInstType(event.instType);

        // Only status codes 1001 (show), 1003 (click) and 1007 (load) are tracked; others are
        // ignored.
        switch (status){
            // show event
            case 1001:
                Log.d(TAG,"trackAdEvent: track "+event.instType+" show event");
                // The show and click calls narrow ecpm to float, while the load call takes no
                // ecpm; in all three calls the third argument is an empty string.
                gravityEngineSDKInstance.trackAdShowEvent(event.adPlugName,event.adId,"",adtype,event.adChannel,(float) event.ecpm);
                break;
            // click event
            case 1003:
                Log.d(TAG,"trackAdEvent: track "+event.instType+" click event");
                gravityEngineSDKInstance.trackAdClickEvent(event.adPlugName,event.adId,"",adtype,event.adChannel,(float) event.ecpm);
                break;
            // load event
            case 1007:
                Log.d(TAG,"trackAdEvent: track "+event.instType+" load event");
                gravityEngineSDKInstance.trackAdLoadEvent(event.adPlugName,event.adId,"",adtype,event.adChannel);
                break;
        }
    }

    private void queryUserInfo(){

        // Needs a non-null engine; register is its only caller. On success the JSON text goes to
        // MARSDK.onResult with code 123, and a failure is only logged.
        gravityEngineSDKInstance.queryUserInfo(ACCESS_TOKEN, new QueryUserInfoCallback() {
            @Override
            public void onFailed(String s) {
                Log.d(TAG,"query user failed============"+ s);
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                Log.d(TAG,"user info is============ "+ jsonObject.toString());
                MARSDK.getInstance().onResult(123,jsonObject.toString());
            }
        });

    }

    /**
     * Groups instance types into the category strings passed to the ad-tracking calls: both
     * interstitial kinds become interstitial, video becomes reward, every native variant becomes
     * native, and unknow or any unlisted type gives an empty string.
     */
    private String paseInstType(AdEvent.InstType type){
        String adtype = "";
        switch (type){
            case unknow:
                adtype = "";
               break;
            case banner:
                adtype = "banner";
               break;
            case inters:
            case intersVideo:
                adtype = "interstitial";
                break;
            case video:
                adtype = "reward";
                break;
            case splash:
                adtype = "splash";
                break;
            case nativeBanner:
            case nativeBig:
            case nativeInters:
            case nativeLucency:
            case nativeSplash:
            case nativeTmpBanner:
            case nativeTmpBig:
            case nativeTmpInters:
                adtype = "native";
               break;
            default:
                break;
        }
        return adtype;
    }

    /**
     * Posts userId, clientId, accessToken and os=android to
     * /mobile/userascribetrack/reportUserGravityEngine on the MAR server along with MARSDK's
     * server token. Nothing is sent when the server URL is null, and both HTTP outcomes are
     * ignored.
     */
    private void setServerPay(String userId,String clientId,String accessToken)
    {
        Log.d(TAG,"setServerPay clientId:"+clientId);

        String baseUrl = MARSDK.getInstance().getMARServerURL();
        if(baseUrl == null)
        {
            Log.d(TAG,"baseUrl is null");
            return;
        }
        baseUrl = baseUrl + "/mobile/userascribetrack/reportUserGravityEngine";
        Map<String,String> keyMaps = new HashMap<String,String>();
        keyMaps.put("userId",userId);
        keyMaps.put("clientId",clientId);
        keyMaps.put("accessToken",accessToken);
        keyMaps.put("os","android");

        MARHttp.postRequest(baseUrl, MARSDK.getInstance().getServerToken(), keyMaps, new HttpListener() {

            public void onSuccess(String content) {
            }

            public void onFail() {
            }

        });
    }
}
