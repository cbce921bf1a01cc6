/*
 * Parses the user-property string as a JSON object and passes it to MarGravityEngineSDK. Text that
 * is not a JSON object is printed as a stack trace and nothing is set.
 */
package com.torlavio.sdk;

import com.torlavio.sdk.gg.IReport;
import com.torlavio.sdk.log.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class GravityEngineReport implements IReport {
    private static final String TAG = "MARSDK-TkDaReport";
    @Override
    public void setUserProperty(String param) {
        try {
            Log.d(TAG,"params:"+param);
            JSONObject jsonParams=new JSONObject(param);
            MarGravityEngineSDK.getInstance().setUserProperty(jsonParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
