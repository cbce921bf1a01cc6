/*
 * Builds a parameter map for each game-server endpoint and posts it through MARHttp with MARSDK's
 * server URL and token. post parses the reply into a JSONObject and passes null on network failure
 * or unparsable text. Callbacks therefore run on the main thread. Wrappers then shape the answer:
 * postForText turns it back into a string, while the archive and word checks read fields from data
 * and fall back to defaults on failure.
 */
package com.torlavio.sdk.verify;

import com.torlavio.sdk.MARCallBack;
import com.torlavio.sdk.MARCloudCallBack;
import com.torlavio.sdk.MARSDK;
import com.torlavio.sdk.SDKParams;
import com.torlavio.sdk.http.HttpListener;
import com.torlavio.sdk.http.MARHttp;
import com.torlavio.sdk.log.Log;
import com.torlavio.sdk.plugin.BlockWordsCallBack;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The game server's calls. Each answer is JSON: {"state":1,"data":...} or {"state":0,"msg":...}.
 */
public class MARProxy {
    private static final String TAG = "MARSDK-Proxy";
    /**
     * Given to MARCallBack users in place of an answer when the server could not be reached or did
     * not reply with JSON.
     */
    private static final String NETWORK_ERROR = "{\"state\":0,\"msg\":\"network error\"}";

    /**
     * Receives the server's answer, or null when the server could not be reached.
     */
    public interface ServerCallBack {
        void onResult(JSONObject answer);
    }

    public static class Privacy {
        private final String privacyAgreementPath;
        private final String userAgreementPath;

        Privacy(String privacyAgreementPath, String userAgreementPath) {
            this.privacyAgreementPath = privacyAgreementPath;
            this.userAgreementPath = userAgreementPath;
        }

        public String getPrivacyAgreementPath() {
            return privacyAgreementPath;
        }

        public String getUserAgreementPath() {
            return userAgreementPath;
        }
    }

    public static Privacy getPrivacy() {
        SDKParams params = MARSDK.getInstance().getSDKParams();
        // Both paths come from the SDK config, not from the server.
        return new Privacy(params.getString("MAR_PRIVACY_PATH"), params.getString("MAR_AGREEMENT_PATH"));
    }

    private static void post(String path, Map<String, String> params, final ServerCallBack callBack) {
        // Each endpoint path starts with a slash and is appended to the configured base URL, e.g.
        // the base plus /time.
        String url = MARSDK.getInstance().getMARServerURL() + path;
        MARHttp.postRequest(url, MARSDK.getInstance().getServerToken(), params, new HttpListener() {
            @Override
            public void onSuccess(String content) {
                // Text that is not JSON leaves answer null, so callers see it exactly like a
                // network failure.
                JSONObject answer = null;
                try {
                    answer = new JSONObject(content);
                } catch (Exception e) {
                    Log.e(TAG, "bad answer:" + content);
                }
                callBack.onResult(answer);
            }

            @Override
            public void onFail() {
                callBack.onResult(null);
            }
        });
    }

    private static Map<String, String> userParams() {
        Map<String, String> params = new HashMap<String, String>();
        // User endpoints are keyed by MARSDK's server user ID.
        params.put("userID", MARSDK.getInstance().getSeverUserID());
        return params;
    }

    public static boolean isSuccess(JSONObject answer) {
        // Success needs an answer with state 1; null, {"state":0} and a missing state, which reads
        // as 0, all fail.
        return answer != null && answer.optInt("state") == 1;
    }

    public static void verifyLogin(String playerId, String playerName, String token, ServerCallBack callBack) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("playerId", playerId);
        params.put("playerName", playerName);
        params.put("token", token);
        // Concatenating with an empty string sends the channel as text.
        params.put("channel", "" + MARSDK.getInstance().getCurrChannel());
        post("/user/verify", params, callBack);
    }

    public static void reqAdControl(ServerCallBack callBack) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("gameType", "" + MARSDK.getInstance().getGameType());
        params.put("channel", "" + MARSDK.getInstance().getCurrChannel());
        post("/ad/control", params, callBack);
    }

    public static void getServerTime() {
        post("/time", new HashMap<String, String>(), new ServerCallBack() {
            @Override
            public void onResult(JSONObject answer) {
                if (isSuccess(answer)) {
                    // The answer's data.time is stored in MARSDK; on failure nothing changes.
                    MARSDK.getInstance().setServerTime(answer.optJSONObject("data").optLong("time"));
                }
            }
        });
    }

    private static void postForText(String path, Map<String, String> params, final MARCallBack callBack) {
        post(path, params, new ServerCallBack() {
            @Override
            public void onResult(JSONObject answer) {
                // The whole answer is returned as text whatever its state; only a null answer is
                // replaced.
                callBack.onCallBack(answer == null ? NETWORK_ERROR : answer.toString());
            }
        });
    }

    public static void exchangeGift(String code, MARCallBack callBack) {
        Map<String, String> params = userParams();
        params.put("code", code);
        postForText("/gift/exchange", params, callBack);
    }

    public static void getObbUrl(String code, MARCallBack callBack) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("code", code);
        postForText("/game/obb", params, callBack);
    }

    /**
     * action is get, update or clear; data is only sent by update.
     */
    public static void archive(String action, int number, String data, final MARCloudCallBack callBack) {
        Map<String, String> params = userParams();
        params.put("number", "" + number);
        // data is sent only when given, so get and clear post just userID and number.
        if (data != null) {
            params.put("data", data);
        }
        post("/archive/" + action, params, new ServerCallBack() {
            @Override
            public void onResult(JSONObject answer) {
                // On failure an empty object stands in, so the archive gets status -1,
                // serialNumber 0 and empty strings.
                JSONObject data = isSuccess(answer) ? answer.optJSONObject("data") : new JSONObject();
                callBack.onCloudResult(new UGameArchive(data.optInt("status", -1), data.optLong("serialNumber"),
                        data.optString("gameArchive"), data.optString("extraData")));
            }
        });
    }

    public static void checkWords(String text, final BlockWordsCallBack callBack) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("text", text);
        post("/words/check", params, new ServerCallBack() {
            @Override
            public void onResult(JSONObject answer) {
                // On failure the callback still fires, with false, false and an empty list.
                JSONObject data = isSuccess(answer) ? answer.optJSONObject("data") : new JSONObject();
                List<String> words = new ArrayList<String>();
                JSONArray array = data.optJSONArray("words");
                // A missing words array leaves the list empty.
                for (int i = 0; array != null && i < array.length(); i++) {
                    words.add(array.optString(i));
                }
                callBack.selectResult(data.optBoolean("hasBlocked"), data.optBoolean("hasSensitive"), words);
            }
        });
    }

    /**
     * type is cross or mutual; the answer's data lists the promoted games with name and link.
     */
    public static void getPushList(String type, String style, ServerCallBack callBack) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", type);
        params.put("style", style);
        // The raw answer, or null, goes straight to the caller, which reads data itself.
        post("/push/list", params, callBack);
    }
}
