// Stand-in for the GravityEngine analytics SDK: keeps what it is given in memory and logs
// every call with tag "GravityEngineSDK" as "<method>: <details>".
package cn.gravity.android;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class GravityEngineSDK {

    static final String TAG = "GravityEngineSDK";

    public enum AutoTrackEventType {
        APP_INSTALL,
        APP_START,
        APP_END,
        APP_CRASH,
        APP_VIEW_SCREEN,
        APP_CLICK
    }

    public interface AutoTrackEventListener {
        JSONObject eventCallback(AutoTrackEventType eventType, JSONObject properties);
    }

    private static final Map<String, GravityEngineSDK> instances = new HashMap<>();
    private static boolean autoTrackEnabledBefore = false;

    private final GEConfig config;
    private String clientId;
    private String userName;
    private String channel;
    private boolean registered;
    private String loginId;
    private String distinctId = UUID.randomUUID().toString();
    // each entry is {"name": <event name>, "properties": <properties JSON>}
    private final List<JSONObject> events = new ArrayList<>();
    private final JSONObject userProperties = new JSONObject();

    private GravityEngineSDK(GEConfig config) {
        this.config = config;
    }

    public static synchronized GravityEngineSDK sharedInstance(GEConfig config) {
        String token = config.accessToken;
        Log.d(TAG, "sharedInstance: " + token);
        GravityEngineSDK sdk = instances.get(token);
        if (sdk == null) {
            sdk = new GravityEngineSDK(config);
            instances.put(token, sdk);
        }
        return sdk;
    }

    public void enableAutoTrack(List<AutoTrackEventType> types) {
        enableAutoTrack(types, null);
    }

    public void enableAutoTrack(List<AutoTrackEventType> types, AutoTrackEventListener listener) {
        Log.d(TAG, "enableAutoTrack: " + types + " listener=" + (listener != null));
        boolean firstTime;
        synchronized (GravityEngineSDK.class) {
            firstTime = !autoTrackEnabledBefore;
            autoTrackEnabledBefore = true;
        }
        if (types == null) {
            return;
        }
        if (firstTime && types.contains(AutoTrackEventType.APP_INSTALL)) {
            fireAutoTrack(AutoTrackEventType.APP_INSTALL, listener);
        }
        if (types.contains(AutoTrackEventType.APP_START)) {
            fireAutoTrack(AutoTrackEventType.APP_START, listener);
        }
    }

    private void fireAutoTrack(AutoTrackEventType type, AutoTrackEventListener listener) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("#event_type", type.name());
        } catch (JSONException e) {
            // cannot happen for a non-null key and string value
        }
        if (listener != null) {
            properties = listener.eventCallback(type, properties);
        }
        Log.d(TAG, "autoTrack: " + type + " " + properties);
        record("$" + type.name(), properties);
    }

    public void register(String accessToken, String clientId, String name, String channel,
                         final RegisterCallback callback, boolean flag) {
        Log.d(TAG, "register: " + clientId + " " + name + " " + channel);
        final String id = clientId;
        final JSONObject properties = new JSONObject();
        try {
            properties.put("name", name);
            properties.put("channel", channel);
        } catch (JSONException e) {
            // cannot happen for non-null keys
        }
        if (clientId == null || clientId.isEmpty()) {
            postMain(new Runnable() {
                @Override
                public void run() {
                    callback.onFailed(id, properties);
                }
            });
            return;
        }
        synchronized (this) {
            this.clientId = clientId;
            this.userName = name;
            this.channel = channel;
            this.registered = true;
        }
        final JSONObject idJson = new JSONObject();
        try {
            idJson.put("client_id", clientId);
        } catch (JSONException e) {
            // cannot happen for a non-null key
        }
        postMain(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(idJson, properties);
            }
        });
    }

    public synchronized void login(String id) {
        Log.d(TAG, "login: " + id);
        loginId = id;
    }

    public void logout(LogoutCallback callback) {
        synchronized (this) {
            Log.d(TAG, "logout: " + loginId);
            loginId = null;
        }
        if (callback != null) {
            callback.onFinish();
        }
    }

    public void trackPayEvent(int amount, String currency, String orderId, String productName,
                              String payType) {
        Log.d(TAG, "trackPayEvent: " + amount + " " + currency + " " + orderId + " "
                + productName + " " + payType);
        JSONObject properties = new JSONObject();
        try {
            properties.put("amount", amount);
            properties.put("currency", currency);
            properties.put("order_id", orderId);
            properties.put("product_name", productName);
            properties.put("pay_type", payType);
        } catch (JSONException e) {
            // cannot happen for non-null keys
        }
        record("$PayEvent", properties);
    }

    public void track(String eventName, JSONObject properties) {
        Log.d(TAG, "track: " + eventName + " " + properties);
        record(eventName, properties);
    }

    public synchronized void user_set(JSONObject properties) {
        Log.d(TAG, "user_set: " + properties);
        if (properties == null) {
            return;
        }
        Iterator<String> keys = properties.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                userProperties.put(key, properties.opt(key));
            } catch (JSONException e) {
                // skip values JSON does not accept
            }
        }
    }

    public synchronized String getDistinctId() {
        Log.d(TAG, "getDistinctId: " + distinctId);
        return distinctId;
    }

    public synchronized void identify(String id) {
        Log.d(TAG, "identify: " + id);
        distinctId = id;
    }

    public void trackAdShowEvent(String adUnionType, String adPlacementId, String adSourceId,
                                 String adType, String adnType, float ecpm) {
        Log.d(TAG, "trackAdShowEvent: " + adUnionType + " " + adPlacementId + " " + adSourceId
                + " " + adType + " " + adnType + " " + ecpm);
        record("$AdShow", adProperties(adUnionType, adPlacementId, adSourceId, adType, adnType, ecpm));
    }

    public void trackAdClickEvent(String adUnionType, String adPlacementId, String adSourceId,
                                  String adType, String adnType, float ecpm) {
        Log.d(TAG, "trackAdClickEvent: " + adUnionType + " " + adPlacementId + " " + adSourceId
                + " " + adType + " " + adnType + " " + ecpm);
        record("$AdClick", adProperties(adUnionType, adPlacementId, adSourceId, adType, adnType, ecpm));
    }

    public void trackAdLoadEvent(String adUnionType, String adPlacementId, String adSourceId,
                                 String adType, String adnType) {
        Log.d(TAG, "trackAdLoadEvent: " + adUnionType + " " + adPlacementId + " " + adSourceId
                + " " + adType + " " + adnType);
        record("$AdLoad", adProperties(adUnionType, adPlacementId, adSourceId, adType, adnType, null));
    }

    public void queryUserInfo(String accessToken, final QueryUserInfoCallback callback) {
        Log.d(TAG, "queryUserInfo: " + accessToken);
        final JSONObject info;
        synchronized (this) {
            if (registered) {
                info = new JSONObject();
                try {
                    info.put("client_id", clientId);
                    info.put("name", userName);
                    info.put("channel", channel);
                } catch (JSONException e) {
                    // cannot happen for non-null keys
                }
            } else {
                info = null;
            }
        }
        postMain(new Runnable() {
            @Override
            public void run() {
                if (info == null) {
                    callback.onFailed("not registered");
                } else {
                    callback.onSuccess(info);
                }
            }
        });
    }

    private JSONObject adProperties(String adUnionType, String adPlacementId, String adSourceId,
                                    String adType, String adnType, Float ecpm) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("ad_union_type", adUnionType);
            properties.put("ad_placement_id", adPlacementId);
            properties.put("ad_source_id", adSourceId);
            properties.put("ad_type", adType);
            properties.put("adn_type", adnType);
            if (ecpm != null) {
                properties.put("ecpm", ecpm.doubleValue());
            }
        } catch (JSONException e) {
            // cannot happen for non-null keys and finite numbers
        }
        return properties;
    }

    private synchronized void record(String eventName, JSONObject properties) {
        JSONObject event = new JSONObject();
        try {
            event.put("name", eventName);
            event.put("properties", properties);
        } catch (JSONException e) {
            // cannot happen for non-null keys
        }
        events.add(event);
    }

    private static void postMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
