/*
 * Requests only the permissions not yet granted and remembers one pending listener and request
 * code until the matching result arrives. The activity has to forward its
 * onRequestPermissionsResult here. That call splits denials into failed and permanently denied and
 * notifies the listener once.
 */
package com.torlavio.sdk.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions and tells the listener which were granted.
 */
public class MARPermission {
    private static MARPermission instance;
    private IPermissionResultListener listener;
    private int requestCode;

    public static synchronized MARPermission getInstance() {
        if (instance == null) {
            instance = new MARPermission();
        }
        return instance;
    }

    public void requestPermissions(Activity activity, int requestCode, String[] permissions, IPermissionResultListener listener) {
        List<String> missing = new ArrayList<String>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // Nothing to ask, so the listener hears success at once and nothing is stored.
        if (missing.isEmpty()) {
            listener.onPermissionSuccess();
            return;
        }
        // Stored only when a request goes out; a second request before the result replaces the
        // first listener, which then never hears back.
        this.listener = listener;
        this.requestCode = requestCode;
        activity.requestPermissions(missing.toArray(new String[0]), requestCode);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (listener == null || requestCode != this.requestCode) {
            return;
        }
        IPermissionResultListener current = listener;
        // Cleared before notifying, so a repeated result for the same code is dropped.
        listener = null;
        // An empty result means the request was interrupted, so it is reported as canceled.
        if (permissions.length == 0) {
            current.onPermissionCanceled();
            return;
        }
        List<String> failed = new ArrayList<String>();
        List<String> forever = new ArrayList<String>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                failed.add(permissions[i]);
                // A denial with no rationale to show counts as denied forever.
                if (!activity.shouldShowRequestPermissionRationale(permissions[i])) {
                    forever.add(permissions[i]);
                }
            }
        }
        if (failed.isEmpty()) {
            current.onPermissionSuccess();
        } else {
            current.onPermissionFailed(failed.toArray(new String[0]), forever.toArray(new String[0]));
        }
    }
}
