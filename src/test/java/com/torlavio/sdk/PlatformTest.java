/*
 * Checks the game-facing CocosNative calls other than login, ads and pay by driving them after
 * startGame and reading the window.* results, server requests, started intents and shown dialogs.
 * Server-backed calls such as gift codes, archives and time are checked against the running server
 * and, in one test, with it stopped. Link and promotion calls are checked through the next intent
 * the activity started. The lifecycle tests register recording callbacks and compare the exact
 * sequence each one saw. Several tests pin the exceptions these calls throw on short or malformed
 * input.
 */
package com.torlavio.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Vibrator;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.torlavio.sdk.permission.MARProtocolActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowVibrator;

/**
 * The game's calls through CocosNative besides login, ads and pay: gift codes, words, OBB, archives,
 * exit, config values, links, promoted games, agreements, vibration and the lifecycle callbacks.
 */
public class PlatformTest extends AppTestBase {
    /** exchangeGift: a code redeems once. */
    @Test
    public void giftCodeRedeemsOnce() throws Exception {
        startGame();
        login();
        CocosNative.exchangeGift("SPRINGFEST");
        JSONObject first = new JSONObject(arg(awaitJs("window.giftResult")));
        assertEquals(1, first.getInt("state"));
        assertEquals("5 gems", first.getJSONObject("data").getString("reward"));
        // Redeeming the same code again answers state 0 with the server's reason text instead of a
        // reward.
        CocosNative.exchangeGift("SPRINGFEST");
        JSONObject again = new JSONObject(arg(awaitJs("window.giftResult")));
        assertEquals(0, again.getInt("state"));
        assertEquals("code used", again.getString("msg"));
    }

    /** getBlockedWords: blocked and sensitive words found in the text. */
    @Test
    public void blockedWordsReportsBothKinds() {
        startGame();
        CocosNative.getBlockedWords("no hack, no gamble");
        // The answer is not JSON: two flags, then a JSON array of the words found, in their order
        // in the text.
        assertEquals("true,true,[\"hack\",\"gamble\"]", arg(awaitJs("window.blockedResult")));
    }

    /** getGameObbRes: the url of the code's OBB file. */
    @Test
    public void obbResHoldsTheCodesUrl() throws Exception {
        startGame();
        CocosNative.getGameObbRes("1");
        JSONObject result = new JSONObject(arg(awaitJs("window.obbResResult")));
        assertEquals(1, result.getInt("state"));
        // The expected url embeds the requested code 1 right after main.
        assertEquals("https://cdn.example.com/obb/main.1.com.torlavio.game.obb",
                result.getJSONObject("data").getString("url"));
    }

    /** Archives: update, get and clear a numbered slot. */
    @Test
    public void archiveSlotsSaveGetAndClear() throws Exception {
        // The archive calls are instance methods, so CocosNative is bound to the started activity
        // first.
        CocosNative game = CocosNative.getInstance(startGame());
        login();
        // The tag splits at the first _: slot 2 with archive text lvl_5, whose own underscore is
        // kept.
        game.updateGameArchive("2_lvl_5");
        // A saved slot answers status 1 and serial number 1 with the archive text.
        assertSlot(1, 1, "lvl_5", awaitJs("window.setArchive"));
        game.getGameArchive(2);
        assertSlot(1, 1, "lvl_5", awaitJs("window.getArchive"));
        // A slot never written answers status 0, serial 0 and an empty archive.
        game.getGameArchive(3);
        assertSlot(0, 0, "", awaitJs("window.getArchive"));
        // Clearing answers status 1 and leaves the slot reading as empty.
        game.ClearGameArchive(2);
        assertEquals(1, new JSONObject(arg(awaitJs("window.clearArchive"))).getInt("status"));
        game.getGameArchive(2);
        assertSlot(0, 0, "", awaitJs("window.getArchive"));
    }

    /** updateGameArchive: a tag without "_" throws and sends nothing. */
    @Test
    public void archiveTagWithoutSeparatorSendsNothing() throws Exception {
        CocosNative game = CocosNative.getInstance(startGame());
        login();
        // Without _ the split has one part, so reading the archive part throws on the calling
        // thread.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> game.updateGameArchive("lvl5"));
        // The sleep and idle give any request already under way time to reach the server or the
        // game before the checks.
        Thread.sleep(300);
        idle(100);
        assertTrue(logs("MarServer", "/archive/").isEmpty());
        assertTrue(logs(JS, "window.setArchive(").isEmpty());
    }

    /** exitGame: JS exits itself, or the native confirm dialog asks. */
    @Test
    public void exitGoesToJsOrTheConfirmDialog() {
        startGame();
        assertFalse(CocosNative.isSupportExit());
        // true hands the exit to the game script and opens no native dialog.
        CocosNative.exitGame(true);
        assertEquals("window.exitGame()", awaitJs("window.exitGame"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // false opens the native confirm dialog with its fixed message and calls nothing in the
        // script.
        CocosNative.exitGame(false);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("确定退出游戏吗？", shadowOf(dialog).getMessage().toString());
        assertEquals(1, logs(JS, "window.exitGame(").size());
    }

    /** Config values and the server-corrected time. */
    @Test
    public void configValuesAndServerTime() throws Exception {
        // Puts the SDK's clock at the epoch until the server's /time answer corrects it.
        MARSDK.getInstance().setServerTime(0);
        startGame();
        assertEquals(0, CocosNative.getCheckDRM());
        assertTrue(CocosNative.isSingleGame());
        assertEquals(2345, CocosNative.requestChannelValue());
        // Waits for the time request to reach the server, then polls until its answer is applied.
        awaitLog("MarServer", "/time ");
        long offset = 0;
        // Until the answer lands, getNewTime counts from the epoch set above, so the offset is
        // decades; up to 500 rounds of about 10 ms each wait for it to come within 3 s.
        for (int i = 0; i < 500; i++) {
            offset = CocosNative.getNewTime() - System.currentTimeMillis();
            if (Math.abs(offset) < 3000) {
                return;
            }
            idle(1);
            Thread.sleep(10);
        }
        fail("getNewTime is " + offset + " ms off");
    }

    /** Without the server: login fails, gift and archive calls answer an error, the time is the device's. */
    @Test
    public void unreachableServerGivesFailedResults() throws Exception {
        // Stopped before the game starts, so every request the game makes fails.
        server.stop();
        startGame();
        assertFalse(new JSONObject(arg(login())).getBoolean("loginSuc"));
        CocosNative.exchangeGift("SPRINGFEST");
        // An unreachable gift request answers state 0 with network error and no data.
        assertEquals("{\"state\":0,\"msg\":\"network error\"}", arg(awaitJs("window.giftResult")));
        CocosNative.getInstance(activity).getGameArchive(1);
        // An archive read answers status -1 here, unlike the 0 of an empty slot.
        assertEquals(-1, new JSONObject(arg(awaitJs("window.getArchive"))).getInt("status"));
        // The time falls back to the device clock, within 1 s.
        assertTrue(Math.abs(CocosNative.getNewTime() - System.currentTimeMillis()) < 1000);
    }

    /** requestChannelValue: a channel shorter than five digits throws. */
    @Test
    public void shortChannelThrows() {
        // Set before startGame so the SDK starts with this short channel.
        params().put("MAR_CHANNEL", "123");
        startGame();
        assertThrows(StringIndexOutOfBoundsException.class, CocosNative::requestChannelValue);
    }

    /** OpenMoreGame and openMoment: open their configured links. */
    @Test
    public void moreGameAndMomentOpenTheirLinks() {
        startGame();
        CocosNative.OpenMoreGame();
        // getNextStartedActivity hands each started intent out once, so each check reads the
        // intent of the call just before it.
        assertView("https://games.example.com/more", shadowOf(activity).getNextStartedActivity());
        CocosNative.openMoment();
        assertView("https://moments.example.com/torlavio", shadowOf(activity).getNextStartedActivity());
    }

    /** selectCrossPush and selectmutualPush: list the style's promoted games and open the chosen one. */
    @Test
    public void pushDialogsListPromotedGamesAndOpenTheChosenOne() {
        startGame();
        // Style 2 lists two games; clicking item 1 opens the second one's link.
        CocosNative.selectCrossPush(2);
        AlertDialog cross = awaitDialog(null);
        assertArrayEquals(new CharSequence[]{"Ocean Match", "Tower Jump"}, shadowOf(cross).getItems());
        shadowOf(cross).clickOnItem(1);
        assertView("https://games.example.com/tower-jump", shadowOf(activity).getNextStartedActivity());
        CocosNative.selectmutualPush(1);
        // Passing the earlier dialog makes awaitDialog wait for a new one instead of returning the
        // old one again.
        AlertDialog mutual = awaitDialog(cross);
        assertArrayEquals(new CharSequence[]{"Pixel Racer", "Sudoku Daily", "Cat Cafe"}, shadowOf(mutual).getItems());
        // Item 0 opens the first listed game's link.
        shadowOf(mutual).clickOnItem(0);
        assertView("https://apps.example.com/pixel-racer", shadowOf(activity).getNextStartedActivity());
    }

    /** selectCrossPush: styles are 1-based, 0 throws. */
    @Test
    public void pushStyleZeroThrows() {
        startGame();
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> CocosNative.selectCrossPush(0));
        // Both push kinds throw the same way for style 0.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> CocosNative.selectmutualPush(0));
    }

    /** showProtocol and showUserAgreement: the protocol screen loads the configured page. */
    @Test
    public void protocolAndUserAgreementShowTheirPages() {
        startGame();
        CocosNative.showProtocol();
        // Each call starts the protocol screen; loadedPage builds that screen from the intent and
        // returns the page its WebView loaded.
        assertEquals("file:///android_asset/mar_privacy.html", loadedPage(shadowOf(activity).getNextStartedActivity()));
        CocosNative.showUserAgreement();
        assertEquals("file:///android_asset/mar_user_agreement.html", loadedPage(shadowOf(activity).getNextStartedActivity()));
    }

    /** setVibrator: vibrates for a positive duration only. */
    @Test
    public void vibratesForPositiveDurationsOnly() {
        ShadowVibrator vibrator = shadowOf(startGame().getSystemService(Vibrator.class));
        // Zero leaves the vibrator idle.
        CocosNative.setVibrator(0);
        assertFalse(vibrator.isVibrating());
        CocosNative.setVibrator(200);
        assertTrue(vibrator.isVibrating());
        // The shadow records the requested duration of 200 ms.
        assertEquals(200, vibrator.getMilliseconds());
    }

    /** MARCocosActivity: every lifecycle call reaches every registered callback. */
    @Test
    public void lifecycleReachesEveryCallback() {
        // setup runs create through resume before any callback is registered, so those first calls
        // are not recorded.
        ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class).setup();
        Recorder one = new Recorder();
        Recorder two = new OtherRecorder();
        // One callback of each class, so neither replaces the other.
        MARSDK.getInstance().setActivityCallback(one);
        MARSDK.getInstance().setActivityCallback(two);
        // Robolectric's restart is followed by start, so the list records restart, start and then
        // resume.
        game.pause().stop().restart().resume();
        // Request code 7 with result code -1, the value of RESULT_OK.
        shadowOf(game.get()).callOnActivityResult(7, -1, null);
        // The new intent's action is recorded, which gives intent again.
        game.newIntent(new Intent("again"));
        game.pause().stop().destroy();
        List<String> expected = Arrays.asList("pause", "stop", "restart", "start", "resume",
                "result 7", "intent again", "pause", "stop", "destroy");
        assertEquals(expected, one.calls);
        assertEquals(expected, two.calls);
    }

    /** setActivityCallback: a callback replaces the earlier one of its class. */
    @Test
    public void callbackOfSameClassReplacesTheEarlierOne() {
        ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class).setup();
        Recorder old = new Recorder();
        Recorder other = new OtherRecorder();
        Recorder newer = new Recorder();
        MARSDK.getInstance().setActivityCallback(old);
        MARSDK.getInstance().setActivityCallback(other);
        MARSDK.getInstance().setActivityCallback(newer);
        // One pause is enough: old saw nothing because newer replaced it, while other, being of
        // another class, kept its place.
        game.pause();
        assertEquals(Arrays.asList(), old.calls);
        assertEquals(Arrays.asList("pause"), newer.calls);
        assertEquals(Arrays.asList("pause"), other.calls);
    }

    /**
     * Passes the raw script as the failure message, so a mismatch shows the full call.
     */
    private static void assertSlot(int status, long serialNumber, String archive, String script) throws Exception {
        JSONObject slot = new JSONObject(arg(script));
        assertEquals(script, status, slot.getInt("status"));
        assertEquals(script, serialNumber, slot.getLong("serialNumber"));
        assertEquals(script, archive, slot.getString("gameArchive"));
    }

    /**
     * Checks for a plain view intent whose data is exactly the url.
     */
    private static void assertView(String url, Intent intent) {
        assertNotNull(intent);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse(url), intent.getData());
    }

    /**
     * previous is the dialog an earlier wait returned; it is skipped so a still-showing old dialog
     * is not taken for the new one. Polls for 5 s of wall time, moving the looper 10 ms each
     * round.
     */
    private static AlertDialog awaitDialog(AlertDialog previous) {
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; ) {
            idle(10);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != null && dialog != previous && dialog.isShowing()) {
                return dialog;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // fail throws, so the return below only satisfies the return type.
        fail("no dialog shown");
        return null;
    }

    private static String loadedPage(Intent intent) {
        // The intent must name the protocol screen, which is then built with that intent to see
        // what it loads.
        assertEquals(MARProtocolActivity.class.getName(), intent.getComponent().getClassName());
        MARProtocolActivity screen = Robolectric.buildActivity(MARProtocolActivity.class, intent).setup().get();
        ViewGroup content = screen.findViewById(android.R.id.content);
        // The WebView must be the first child of the content view; its last loaded url is the page
        // shown.
        return shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl();
    }

    /**
     * Records each lifecycle callback it gets as a short word, in call order, adding the request
     * code or the intent's action where there is one.
     */
    private static class Recorder extends ActivityCallbackAdapter {
        final List<String> calls = new ArrayList<String>();

        @Override
        public void onStart() {
            calls.add("start");
        }

        @Override
        public void onPause() {
            calls.add("pause");
        }

        @Override
        public void onResume() {
            calls.add("resume");
        }

        @Override
        public void onStop() {
            calls.add("stop");
        }

        @Override
        public void onDestroy() {
            calls.add("destroy");
        }

        @Override
        public void onRestart() {
            calls.add("restart");
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            calls.add("result " + requestCode);
        }

        @Override
        public void onNewIntent(Intent newIntent) {
            calls.add("intent " + newIntent.getAction());
        }
    }

    /**
     * Differs only by class, so a callback that replaces another of its own class leaves this one
     * registered.
     */
    private static class OtherRecorder extends Recorder {
    }
}
