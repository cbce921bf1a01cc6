/*
 * Shows a modal protocol dialog built from a fixed prompt plus, when asked, one line per
 * permission title. The positive button calls the listener's onAgreed; the negative button
 * finishes the activity.
 */
package com.torlavio.sdk.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.List;

/**
 * The privacy protocol dialog: lists the permissions the game will ask for; agreeing goes on,
 * refusing leaves the game.
 */
public class MARPermissionDialog {
    public static void showDialog(final Activity activity, boolean showPermissions, String title, String message,
                                  String orientation, List<MARPermissionInfo> permissions, final IProtocolListener listener) {
        StringBuilder text = new StringBuilder("请阅读并同意隐私政策与用户协议");
        // With showPermissions false the list is never read.
        if (showPermissions) {
            for (MARPermissionInfo permission : permissions) {
                text.append("\n").append(permission.getTitle());
            }
        }
        // Not cancelable, so back or an outside tap cannot dismiss it; the player must press one
        // of the two buttons.
        new AlertDialog.Builder(activity)
                .setMessage(text.toString())
                .setCancelable(false)
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onAgreed();
                    }
                })
                .setNegativeButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                }).show();
    }
}
