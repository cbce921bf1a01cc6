/*
 * Shows a modal tip after an init, login or verification problem, built only through the static
 * showTip, which constructs the dialog and then calls doShow. The constructor prepares a
 * non-cancelable Dialog with a transparent window. doShow sets the layout after show(), wires the
 * two buttons and picks the button label and message from the event type. Retry dismisses the
 * dialog and reruns init or login through HuaWeiSDK, while exit finishes the MARSDK activity and
 * ends the process.
 */
package com.torlavio.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.torlavio.sdk.utils.ResourceHelper;

public class HuaWeiRNDialog {
    private final Dialog dialog;
    private final Activity activity;
    private final HwEventType eventType;

    private HuaWeiRNDialog(Activity activity, HwEventType eventType) {
        this.activity = activity;
        this.eventType = eventType;
        dialog = new Dialog(activity, ResourceHelper.getIdentifier(activity, "R.style.mar_rn_verify_dialog"));
        // With cancel and outside-touch both off, the back key and taps outside cannot close the
        // dialog, so one of the two buttons must be used.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        Window window = dialog.getWindow();
        window.setType(WindowManager.LayoutParams.TYPE_APPLICATION);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void doShow() {
        dialog.show();

        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The content view is set only after show(), so the view lookups below must come after
        // this call or they find nothing.
        window.setContentView(ResourceHelper.getIdentifier(activity, "R.layout.huawei_rn_tip_layout"));

        TextView content = (TextView) ResourceHelper.getViewByWindow(window, "R.id.huawei_rn_tip_content");
        Button exit = (Button) ResourceHelper.getViewByWindow(window, "R.id.exit_game");
        Button reTry = (Button) ResourceHelper.getViewByWindow(window, "R.id.back_verify");
        ResourceHelper.getViewByWindow(window, "R.id.placeholder");

        reTry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != dialog) {
                    dialog.dismiss();
                }
                // INIT reruns SDK initialization with the stored activity; the two login cases and
                // VERIFY restart login instead.
                switch (eventType) {
                    case INIT:
                        HuaWeiSDK.getInstance().initHWS(activity);
                        break;
                    case LOGIN_FAIL:
                    case LOGIN_CANCEL:
                    case VERIFY:
                        HuaWeiSDK.getInstance().login();
                        break;
                    default:
                }
            }
        });

        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != dialog) {
                    dialog.dismiss();
                }
                // After the MARSDK context activity is finished, System.exit(0) terminates the
                // whole process with status 0.
                MARSDK.getInstance().getContext().finish();
                System.exit(0);
            }
        });
        switch (eventType) {
            case INIT:
            case LOGIN_FAIL:
            case LOGIN_CANCEL:
                reTry.setText("确定");
                content.setText("需要登录账户，请检查网络设置");
                break;
            case VERIFY:
                // Only VERIFY sets the exit button visible here, and its message comes from the
                // SDK param HuaWei_UNRealName rather than a fixed string.
                exit.setVisibility(View.VISIBLE);
                reTry.setText(ResourceHelper.getString(activity, "R.string.huawei_rn_tip_reverify"));
                content.setText(MARSDK.getInstance().getSDKParams().getString("HuaWei_UNRealName"));
                break;
            default:
                break;
        }

    }

    public static void showTip(Activity activity, HwEventType eventType) {
        HuaWeiRNDialog dialog = new HuaWeiRNDialog(activity, eventType);
        dialog.doShow();
    }
}
