package com.torlavio.sdk.rule;

import org.json.JSONObject;

/**
 * Set by the game to shape the analytics plugin's auto-collected events; the JSON returned is what
 * gets recorded.
 */
public interface IPluginListener {
    JSONObject onAutoCollect(int type, JSONObject properties);
}
