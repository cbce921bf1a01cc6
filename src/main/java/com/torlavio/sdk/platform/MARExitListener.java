package com.torlavio.sdk.platform;

/**
 * Told when the channel lets the game exit.
 */
public interface MARExitListener {
    /**
     * Called on the main thread by MARPlatform.exitSDK.
     */
    void onGameExit();
}
