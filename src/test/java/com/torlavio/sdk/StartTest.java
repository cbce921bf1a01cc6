package com.torlavio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.torlavio.sdk.gg.huawei.SplashAdActivity;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: the launcher's splash hands over to the game, which plays a short Cocos script of
 * CocosNative calls against the game server stand-in on the configured port of this machine; the
 * purchase stand-in answers the purchase unpaid.
 * README's start command runs this test and prints every window.* call the JS side receives.
 */
public class StartTest extends AppTestBase {
    @Test
    public void splashHandsOverToGameWhichLogsInShowsAnAdAndTriesToPay() throws Exception {
        server.stop();
        server.start(Uri.parse(MARSDK.getInstance().getSDKParams().getString("MAR_SERVER_URL")).getPort());
        params().put("MAR_SERVER_URL", server.url());
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        SplashAdActivity splash = Robolectric.buildActivity(SplashAdActivity.class, launch).setup().get();
        // Gives the splash time to finish and start the game.
        idle(1000);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        System.out.println("SplashAdActivity -> " + next.getComponent().getClassName());

        activity = Robolectric.buildActivity(AppActivity.class, next).setup().get();
        idle(1100);
        awaitLog("MARSDK", "onInitResult code:1");
        assertTrue(new JSONObject(arg(login())).getBoolean("loginSuc"));
        CocosNative.showVideo();
        assertTrue(new JSONObject(arg(awaitJs("window.videoResult"))).getBoolean("videoSuc"));
        CocosNative.pay("{\"productId\":\"gems_60\",\"productName\":\"60 Gems\",\"productDesc\":\"A bag of gems\",\"price\":6}");
        assertFalse(new JSONObject(arg(awaitJs("window.payResult"))).getBoolean("paySuc"));
        for (String script : logs(JS)) {
            System.out.println("JS <- " + script);
        }
        // At least one ad result must have reached the JS side during the run.
        assertTrue(logs(JS, "window.adResult(").size() > 0);
    }
}
