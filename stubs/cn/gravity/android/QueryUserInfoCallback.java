// Stand-in for the GravityEngine SDK callback that returns the registered user's info.
package cn.gravity.android;

import org.json.JSONObject;

public interface QueryUserInfoCallback {

    void onFailed(String message);

    void onSuccess(JSONObject userInfo);
}
