package com.torlavio.sdk.permission;

/**
 * Told when the player agrees to the privacy protocol.
 */
public interface IProtocolListener {
    /**
     * Only called from the agree button. Refusing finishes the activity instead.
     */
    void onAgreed();
}
