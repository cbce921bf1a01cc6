// Stand-in for the GravityEngine SDK callback that reports the result of register.
package cn.gravity.android;

import org.json.JSONObject;

public interface RegisterCallback {

    void onFailed(String clientId, JSONObject properties);

    void onSuccess(JSONObject clientId, JSONObject properties);
}
