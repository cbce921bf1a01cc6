/*
 * Holds one archive slot as four values, a status, a serial number, the archive text and extra
 * data. The constructor sets them once, and they are read back only through the getters.
 */
package com.torlavio.sdk.verify;

/**
 * One slot of the player's game archive on the server.
 */
public class UGameArchive {
    private final int status;
    private final long serialNumber;
    private final String gameArchive;
    private final String extraData;

    public UGameArchive(int status, long serialNumber, String gameArchive, String extraData) {
        this.status = status;
        this.serialNumber = serialNumber;
        this.gameArchive = gameArchive;
        this.extraData = extraData;
    }

    public int getStatus() {
        return status;
    }

    public long getSerialNumber() {
        return serialNumber;
    }

    public String getGameArchive() {
        return gameArchive;
    }

    public String getExtraData() {
        return extraData;
    }
}
