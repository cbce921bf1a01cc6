package com.torlavio.sdk.gg;

/**
 * The report plugin: user properties for the analytics service.
 */
public interface IReport {
    /**
     * Receives the game's value from MARGgPlatform.setUserProperty unchanged.
     */
    void setUserProperty(String param);
}
