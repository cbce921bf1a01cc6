/*
 * Drives the login, pay, role submission, custom event and analytics paths end to end. Each test
 * starts the game and calls CocosNative's static entry points as the game script would. It then
 * waits for the log lines written by the JS bridge, the Huawei game and pay services,
 * GravityEngine and the game server. Results sent to the game are read as window.name(json) calls,
 * and their JSON argument is parsed and checked. Because awaitLog hands out matching lines in
 * turn, repeated waits on one tag and prefix step through successive calls, which several tests
 * rely on to count them.
 */
package com.torlavio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.huawei.hms.iap.Iap;
import com.huawei.hms.jos.games.Games;
import com.torlavio.sdk.utils.ResourceHelper;

import java.util.Currency;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * The account, pay, role and analytics jobs, from the game's CocosNative calls to what the JS side,
 * Huawei's services, GravityEngine and the game server receive.
 */
public class AccountTest extends AppTestBase {
    /**
     * Log tag under which the GravityEngine calls are recorded; every analytics expectation below
     * reads this tag.
     */
    private static final String GE = "GravityEngineSDK";

    /** Login: Huawei sign-in verified by the server, analytics registered and logged in, ad control asked. */
    @Test
    public void loginVerifiesWithServerThenRegistersAnalyticsAndAsksAdControl() throws Exception {
        startGame();
        // login() returns the whole window.loginResult(...) script, and arg cuts it down to the
        // JSON object between the parentheses.
        JSONObject result = new JSONObject(arg(login()));
        assertTrue(result.getBoolean("loginSuc"));
        assertEquals("100001", result.getString("userId"));
        assertFalse(result.getString("token").isEmpty());
        // The game server must have received a verify request carrying a token parameter.
        assertTrue(awaitLog("MarServer", "/user/verify").contains("token="));
        // Each awaitLog waits on its own tag and prefix, so these three lines prove that register,
        // login and the ad control request happen, not in which order.
        awaitLog(GE, "register: 100001");
        awaitLog(GE, "login: 100001");
        awaitLog("MarServer", "/ad/control");
    }

    /** A failed, cancelled or unverified sign-in shows its tip; retry signs in again. */
    @Test
    public void failedCancelledAndUnverifiedSignInShowTheirTipAndRetrySignsIn() throws Exception {
        startGame();
        // Only NOT_REAL_NAME_VERIFIED gets the reverify form of the tip; the other two share one
        // fixed text and hide the exit button.
        int[] errors = {Games.SIGN_IN_FAILED, Games.SIGN_IN_CANCELLED, Games.NOT_REAL_NAME_VERIFIED};
        for (int error : errors) {
            Games.setSignInError(error);
            // CocosNative.login is called directly rather than the base's login(), because a
            // failed sign-in sends no loginResult to wait for.
            CocosNative.login();
            awaitLog("HuaweiGames", "signIn failed: " + error);
            // The latest dialog is the tip this failure opened; its views are found by resource
            // name inside its window.
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            TextView content = (TextView) ResourceHelper.getViewByWindow(dialog.getWindow(), "R.id.huawei_rn_tip_content");
            Button exit = (Button) ResourceHelper.getViewByWindow(dialog.getWindow(), "R.id.exit_game");
            Button retry = (Button) ResourceHelper.getViewByWindow(dialog.getWindow(), "R.id.back_verify");
            boolean verify = error == Games.NOT_REAL_NAME_VERIFIED;
            assertEquals(verify ? params().getString("HuaWei_UNRealName") : "需要登录账户，请检查网络设置", content.getText().toString());
            assertEquals(verify ? View.VISIBLE : View.GONE, exit.getVisibility());
            assertEquals(verify ? ResourceHelper.getString(activity, "R.string.huawei_rn_tip_reverify") : "确定", retry.getText().toString());
            // Clearing the error first lets the retry's sign-in succeed, so the dialog closes and
            // a loginResult arrives.
            Games.setSignInError(0);
            retry.performClick();
            assertFalse(dialog.isShowing());
            // The seen counter in awaitLog moves on each round, so round n reads the nth
            // loginResult rather than an earlier one.
            assertTrue(new JSONObject(arg(awaitJs("window.loginResult"))).getBoolean("loginSuc"));
        }
        // Three errors give exactly three results, one per retry, proving that the failed sign-ins
        // themselves sent nothing to the game.
        assertTrue(logs(JS, "window.loginResult").size() == errors.length);
    }

    /** onLogout reaches window.onLogout(); switchAccount signs in anew and reaches window.onSwitchAccount. */
    @Test
    public void logoutAndSwitchAccountReachTheGame() throws Exception {
        startGame();
        // The first token is kept to show that switchAccount's new sign-in issues a different one
        // for the same user 100001.
        String token = new JSONObject(arg(login())).getString("token");
        CocosNative.onLogout();
        assertEquals("window.onLogout()", awaitJs("window.onLogout"));
        CocosNative.switchAccount();
        JSONObject switched = new JSONObject(arg(awaitJs("window.onSwitchAccount")));
        assertEquals("100001", switched.getString("userId"));
        assertNotEquals(token, switched.getString("token"));
        // After one logout and one switch, the game service has logged exactly two sign-outs in
        // all.
        assertEquals(2, logs("HuaweiGames", "signOut").size());
    }

    /** A paid purchase reaches window.payResult, tracks the pay event in the store's currency, and is consumed. */
    @Test
    public void paidPurchaseIsTrackedInItsCurrencyAndConsumed() throws Exception {
        startGame();
        login();
        // Marks the purchase as paid; without it the purchase ends unpaid, which the next test
        // relies on.
        Iap.setPaid(true);
        CocosNative.pay("{\"productId\":\"gems_60\",\"productName\":\"60 Gems\",\"productDesc\":\"gems\",\"price\":6}");
        JSONObject result = new JSONObject(arg(awaitJs("window.payResult")));
        assertTrue(result.getBoolean("paySuc"));
        assertEquals("gems_60", result.getString("productId"));
        String orderId = result.getString("orderId");
        // The expected currency comes from the default locale, and the next assertion rules out
        // CNY so that a fixed CNY in the tracker could not pass.
        String currency = Currency.getInstance(Locale.getDefault()).getCurrencyCode();
        assertNotEquals("CNY", currency);
        // A price of 6 must be tracked as 600, a hundredfold amount, followed by the currency, the
        // order id, the product name and the word huawei.
        assertEquals("trackPayEvent: 600 " + currency + " " + orderId + " 60 Gems huawei", awaitLog(GE, "trackPayEvent"));
        // Reporting the order as delivered triggers consumption; the consume log must name the
        // same order id with a true outcome.
        CocosNative.setPropDeliveredComplete(orderId);
        awaitLog("HuaweiIap", "consume: " + orderId + " -> true");
    }

    /** Unpaid, an empty object and bad JSON: false results, and nothing for bad JSON. */
    @Test
    public void unpaidEmptyAndBadPayRequests() throws Exception {
        startGame();
        login();
        // No setPaid here, so Iap's paid flag is at its default false and this purchase answers
        // paySuc false.
        CocosNative.pay("{\"productId\":\"gems_60\",\"price\":6}");
        assertFalse(new JSONObject(arg(awaitJs("window.payResult"))).getBoolean("paySuc"));
        // An empty request still reaches the purchase and answers with an empty productId.
        CocosNative.pay("{}");
        JSONObject empty = new JSONObject(arg(awaitJs("window.payResult")));
        assertFalse(empty.getBoolean("paySuc"));
        assertEquals("", empty.getString("productId"));
        // Text that isn't JSON produces no purchase and no result; the idle lets any late task run
        // before the counts below are taken.
        CocosNative.pay("not json");
        idle(100);
        // Two purchases and two results match only the unpaid and the empty requests, and no pay
        // event is tracked for either.
        assertEquals(2, logs("HuaweiIap", "purchase").size());
        assertEquals(2, logs(JS, "window.payResult").size());
        assertTrue(logs(GE, "trackPayEvent").isEmpty());
    }

    /** submitExtraData hands the role, its level and server to Huawei's game service. */
    @Test
    public void submitExtraDataReachesHuaweiWithTheRoleLevel() throws Exception {
        startGame();
        // dataType 4 with a string level and a numeric server id; the expected log gives the role
        // id, name, level, server id and server name in that order.
        CocosNative.submitExtraData("{\"dataType\":4,\"roleID\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":\"12\","
                + "\"serverID\":3,\"serverName\":\"S3\",\"roleCreateTime\":\"1700000000\"}");
        assertEquals("savePlayerInfo: role=r1 name=Hero level=12 server=3 S3", awaitLog("HuaweiGames", "savePlayerInfo"));
        // An empty object still submits, using the fallback level 99 and server 6263 that this
        // test pins.
        CocosNative.submitExtraData("{}");
        assertTrue(awaitLog("HuaweiGames", "savePlayerInfo").contains("level=99 server=6263"));
        // Malformed JSON submits nothing, so the count stays at the two earlier submissions.
        CocosNative.submitExtraData("{bad");
        assertEquals(2, logs("HuaweiGames", "savePlayerInfo").size());
    }

    /** customEvent reaches GravityEngine's track, with the event's properties, or the name alone. */
    @Test
    public void customEventTracksItsNameAndProperties() throws Exception {
        startGame();
        // The event field is itself JSON text; its number 3 reaches track as the string "3".
        CocosNative.customEvent("{\"name\":\"level_up\",\"event\":\"{\\\"lv\\\":3}\"}");
        assertEquals("track: level_up {\"lv\":\"3\"}", awaitLog(GE, "track: "));
        // Without a name, the whole request text becomes both the event name and its eventId
        // property, and the empty inner event adds no property.
        CocosNative.customEvent("{\"event\":\"{}\"}");
        assertEquals("track: {\"event\":\"{}\"} {\"eventId\":\"{\\\"event\\\":\\\"{}\\\"}\"}", awaitLog(GE, "track: "));
        // With a name but no event, the properties hold only eventId set to the name.
        CocosNative.customEvent("{\"name\":\"boss\"}");
        assertEquals("track: boss {\"eventId\":\"boss\"}", awaitLog(GE, "track: "));
    }

    /** GravityEngine registers once per device, answers user info (123) and, after 5 s, the distinct id (114). */
    @Test
    public void analyticsRegistersOnceAndReportsUserInfoAndDistinctId() throws Exception {
        startGame();
        login();
        // The first login yields one user info answer.
        awaitLog("MARSDK", "onResult code:123");
        // Logging out and in again must log in to analytics a second time without registering
        // again.
        CocosNative.onLogout();
        login();
        // The two waits on the same prefix return the first and the second login line.
        awaitLog(GE, "login: 100001");
        awaitLog(GE, "login: 100001");
        assertEquals(1, logs(GE, "register:").size());
        awaitLog("MARSDK", "onResult code:123");
        // Advances the main looper's clock by five seconds so the delayed distinct id answer is
        // posted.
        idle(5000);
        String distinct = awaitLog("MARSDK", "onResult code:114");
        // The identify line must end with the text after msg: in the 114 answer; indexOf plus 4
        // skips the four characters of msg:, so an answer ending msg:abc yields abc.
        assertTrue(awaitLog(GE, "identify: ").endsWith(distinct.substring(distinct.indexOf("msg:") + 4)));
    }

    /** With server pay on, registering reports the user to the game server and the client tracks no pay. */
    @Test
    public void serverPayReportsTheUserToTheServer() throws Exception {
        // Set before startGame so the SDK starts in server pay mode.
        params().put("GravityEngine_ServerPay", "true");
        startGame();
        login();
        String report = awaitLog("MarServer", "/mobile/userascribetrack/reportUserGravityEngine");
        // The report must carry the user id and the access token value ge-token-torlavio.
        assertTrue(report.contains("userId=100001") && report.contains("accessToken=ge-token-torlavio"));
        Iap.setPaid(true);
        CocosNative.pay("{\"productId\":\"gems_60\",\"price\":6}");
        awaitJs("window.payResult");
        // In server pay mode a paid purchase still answers the game, but the client tracks no pay
        // event.
        assertTrue(logs(GE, "trackPayEvent").isEmpty());
    }

    /** Auto-collected events go through the game's IPluginListener. */
    @Test
    public void autoTrackGoesThroughThePluginListener() throws Exception {
        // Installed before startGame because the install event is collected while the game starts;
        // the listener echoes the event type back as the collected property.
        MARSDK.getInstance().setPluginListener((type, properties) -> {
            try {
                return new JSONObject().put("collected", type);
            } catch (Exception e) {
                // put declares a checked JSONException, which the lambda can't throw, so it is
                // rethrown unchecked.
                throw new AssertionError(e);
            }
        });
        startGame();
        // APP_INSTALL arrives as type 1, and the tracker logs whatever the listener returned.
        assertEquals("autoTrack: APP_INSTALL {\"collected\":1}", awaitLog(GE, "autoTrack"));
    }
}
