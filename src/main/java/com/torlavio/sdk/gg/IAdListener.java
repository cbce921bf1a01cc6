package com.torlavio.sdk.gg;

/**
 * Listener an ad plugin may be handed; the Huawei plugin reports through MARSDK instead.
 */
public interface IAdListener {
}
