package com.torlavio.sdk.verify;

/**
 * The account the game server verified: its user id, nickname and session token.
 */
public class UToken {
    private final String userID;
    private final String nickName;
    private final String token;

    /**
     * Stores the three values as given with no checks; null or empty values pass through
     * unchanged.
     */
    public UToken(String userID, String nickName, String token) {
        this.userID = userID;
        this.nickName = nickName;
        this.token = token;
    }

    public String getUserID() {
        return userID;
    }

    public String getNickName() {
        return nickName;
    }

    public String getToken() {
        return token;
    }
}
