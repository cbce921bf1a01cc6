// Stand-in for the GravityEngine SDK configuration: holds the context, access token and mode.
package cn.gravity.android;

import android.content.Context;
import android.util.Log;

public class GEConfig {

    public enum ModeEnum {
        DEBUG
    }

    final Context context;
    final String accessToken;
    ModeEnum mode;

    private GEConfig(Context context, String accessToken) {
        this.context = context;
        this.accessToken = accessToken;
    }

    public static GEConfig getInstance(Context context, String accessToken) {
        Log.d(GravityEngineSDK.TAG, "GEConfig.getInstance: " + accessToken);
        return new GEConfig(context, accessToken);
    }

    public void setMode(ModeEnum mode) {
        Log.d(GravityEngineSDK.TAG, "setMode: " + mode);
        this.mode = mode;
    }
}
