package com.torlavio.sdk.plugin;

import java.util.List;

/**
 * Receives the server's blocked and sensitive word check of a text.
 */
public interface BlockWordsCallBack {
    /**
     * On any failure both flags are false and the list is empty.
     */
    void selectResult(boolean hasBlocked, boolean hasSensitive, List<String> blockedWords);
}
