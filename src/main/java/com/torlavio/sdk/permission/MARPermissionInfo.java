package com.torlavio.sdk.permission;

/**
 * A permission to ask for, with the words that tell the player what it is for.
 */
public class MARPermissionInfo {
    /**
     * name is the permission to request. title is the line shown in the protocol dialog.
     */
    private final String name;
    private final String title;

    public MARPermissionInfo(String name, String title, String group) {
        this.name = name;
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }
}
