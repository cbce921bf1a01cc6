package com.torlavio.sdk.gg.push;

/**
 * How mutually promoted games are shown; the game picks one 1-based.
 */
public enum PushStyle {
    /**
     * The name, not the position, is sent to the server as the style.
     */
    LIST,
    GRID
}
