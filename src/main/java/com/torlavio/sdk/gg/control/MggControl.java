/*
 * Answers ad switches and the banner refresh interval. It prefers the data object from the game
 * server and otherwise reads the SDK config key. reqAdControlInfo fills that object
 * asynchronously, so reads made before a successful answer, or for a key the server left out, come
 * from the config.
 */
package com.torlavio.sdk.gg.control;

import com.torlavio.sdk.MARSDK;
import com.torlavio.sdk.verify.MARProxy;

import org.json.JSONObject;

/**
 * Ad control: switches from the game server, each falling back to the config's MAR_AD_<name>
 * until the server has answered.
 */
public class MggControl {
    private static MggControl instance;
    /**
     * Stays null until a successful answer; a failed request keeps whatever an earlier one stored.
     */
    private JSONObject control;

    public static synchronized MggControl getInstance() {
        if (instance == null) {
            instance = new MggControl();
        }
        return instance;
    }

    public void reqAdControlInfo() {
        MARProxy.reqAdControl(new MARProxy.ServerCallBack() {
            @Override
            public void onResult(JSONObject answer) {
                if (MARProxy.isSuccess(answer)) {
                    control = answer.optJSONObject("data");
                }
            }
        });
    }

    private boolean getSwitch(String name) {
        // A key the server sent wins even when false: data {"free":false} with MAR_AD_free true
        // gives false.
        if (control != null && control.has(name)) {
            return control.optBoolean(name);
        }
        return MARSDK.getInstance().getSDKParams().getBoolean("MAR_AD_" + name);
    }

    public boolean getFreeFlag() {
        return getSwitch("free");
    }

    public boolean getHiddenVideoSwitch() {
        return getSwitch("hiddenVideo");
    }

    public boolean getCustomSwitch() {
        return getSwitch("customSwitch");
    }

    public boolean getNativeIntersRandomStyleSwitch() {
        return getSwitch("nativeIntersRandom");
    }

    public boolean getInOutSwitch() {
        return getSwitch("inout");
    }

    /**
     * Seconds between banner refreshes.
     */
    public int getBannerUpdate() {
        // Same precedence as getSwitch, but read as an int.
        if (control != null && control.has("bannerUpdate")) {
            return control.optInt("bannerUpdate");
        }
        return MARSDK.getInstance().getSDKParams().getInt("MAR_AD_bannerUpdate");
    }
}
