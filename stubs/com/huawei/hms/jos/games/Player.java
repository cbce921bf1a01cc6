// Stand-in for the Huawei game service's signed-in player (id, display name, access token).
package com.huawei.hms.jos.games;

public class Player {
    private final String playerId;
    private final String displayName;
    private final String accessToken;

    Player(String playerId, String displayName, String accessToken) {
        this.playerId = playerId;
        this.displayName = displayName;
        this.accessToken = accessToken;
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
