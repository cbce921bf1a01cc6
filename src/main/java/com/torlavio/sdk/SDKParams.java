package com.torlavio.sdk;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * String key-value parameters: the SDK config read from the assets file, and the event and pay
 * parameters handed to the IAction plugins. Missing keys read as null, false or 0.
 */
public class SDKParams {
    private final Map<String, String> configs = new HashMap<String, String>();

    public SDKParams() {
    }

    public SDKParams(Map<String, String> configs) {
        // Copies the entries, so later changes to the caller's map do not show here.
        this.configs.putAll(configs);
    }

    public boolean contains(String key) {
        return configs.containsKey(key);
    }

    /**
     * A null value is stored as is: contains then returns true while getString returns null.
     */
    public void put(String key, String value) {
        configs.put(key, value);
    }

    public String getString(String key) {
        return configs.get(key);
    }

    public boolean getBoolean(String key) {
        // Only "true", in any case, reads as true; "1", "yes" and null read as false.
        return Boolean.parseBoolean(configs.get(key));
    }

    public int getInt(String key) {
        try {
            // Surrounding spaces are trimmed, e.g. " 3 " gives 3. A missing key or non-number
            // returns 0 through the catch.
            return Integer.parseInt(configs.get(key).trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public JSONObject toJSONOBject() throws JSONException {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, String> entry : configs.entrySet()) {
            json.put(entry.getKey(), entry.getValue());
        }
        return json;
    }

    @Override
    public String toString() {
        return configs.toString();
    }
}
