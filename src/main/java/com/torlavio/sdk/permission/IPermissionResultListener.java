package com.torlavio.sdk.permission;

/**
 * Result of a runtime permission request.
 */
public interface IPermissionResultListener {
    void onPermissionSuccess();

    /**
     * foreverDeniedPermissions is a subset of failedPermission: the denied ones with no rationale
     * to show.
     */
    void onPermissionFailed(String[] failedPermission, String[] foreverDeniedPermissions);

    void onPermissionCanceled();
}
