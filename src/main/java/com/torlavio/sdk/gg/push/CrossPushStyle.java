package com.torlavio.sdk.gg.push;

/**
 * How promoted games are shown; the game picks one 1-based.
 */
public enum CrossPushStyle {
    /**
     * The name, not the position, is sent to the server as the style.
     */
    ICON,
    BANNER,
    INTERS
}
