/*
 * Gives each test a fresh game server and the means to start the game activity, drive the
 * Robolectric main looper and read results from ShadowLog. The server starts before each test, and
 * its URL goes into the SDK params so the game reaches it. After each test the server is stopped
 * and the SDK's static state is wiped by reflection, so singletons are built anew. Waits poll the
 * looper against real time and sleep between polls so work on other threads can land.
 */
package com.torlavio.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.gravity.android.GravityEngineSDK;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.jos.games.Games;
import com.torlavio.sdk.gg.AdCtrl;
import com.torlavio.sdk.gg.AdInst;
import com.torlavio.sdk.gg.MARGgPlatform;
import com.torlavio.sdk.gg.control.MggControl;
import com.torlavio.sdk.gg.huawei.HuaWeiAdCtrl;
import com.torlavio.sdk.platform.MARPlatform;
import com.torlavio.server.MarServer;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.cocos2dx.javascript.AppActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the game server stand-in and the game as the app joins them, reads what reached the JS
 * side and the stand-ins from the log, and resets the singletons the next test must build anew.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Log tag of the JS bridge; each call the SDK makes into the game appears under it as a script
     * line.
     */
    protected static final String JS = "Cocos2dxJavascriptJavaBridge";
    protected MarServer server;
    protected AppActivity activity;
    /**
     * For this test, how many lines each tag|prefix pair has already handed out; JUnit builds a
     * new instance per test method, so it starts empty.
     */
    private final Map<String, Integer> seen = new HashMap<String, Integer>();

    @Before
    public void startServer() {
        server = new MarServer(MarServer.loadData("stubs/mar-server-data.properties"));
        server.start(0);
        // Set before any test calls startGame, so the game finds the server's URL in the params.
        params().put("MAR_SERVER_URL", server.url());
    }

    @After
    public void reset() throws Exception {
        server.stop();
        // Collections and maps are emptied in place, which works for final fields too; other
        // non-final statics become false for booleans, 0 for ints and null otherwise; final
        // non-collections are left as they are.
        for (Class<?> type : new Class<?>[]{CocosNative.class, MARSDK.class, MARPlatform.class, MARGgPlatform.class,
                MarGravityEngineSDK.class, MggControl.class, HuaWeiSDK.class, GravityEngineSDK.class, Games.class, Iap.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                field.setAccessible(true);
                if (Collection.class.isAssignableFrom(field.getType()) || Map.class.isAssignableFrom(field.getType())) {
                    Object value = field.get(null);
                    if (value instanceof Map) {
                        ((Map<?, ?>) value).clear();
                    } else {
                        ((Collection<?>) value).clear();
                    }
                } else if (!Modifier.isFinal(field.getModifiers())) {
                    field.set(null, field.getType() == boolean.class ? (Object) false
                            : field.getType() == int.class ? (Object) 0 : null);
                }
            }
        }
        // HuaWeiAdCtrl is not in the list above, so its singleton keeps its instance state; here
        // its AdCtrl-declared String[] and AdInst fields are nulled on that instance.
        for (Field field : AdCtrl.class.getDeclaredFields()) {
            if (field.getType() == String[].class || field.getType() == AdInst.class) {
                field.setAccessible(true);
                field.set(HuaWeiAdCtrl.Inst(), null);
            }
        }
        // The interstitial flag is cleared as well, so the next test's ad state starts from false.
        Field intersShow = HuaWeiAdCtrl.class.getDeclaredField("huaweiIntersShow");
        intersShow.setAccessible(true);
        intersShow.set(HuaWeiAdCtrl.Inst(), false);
    }

    protected static SDKParams params() {
        return MARSDK.getInstance().getSDKParams();
    }

    /**
     * Sets a config value as if the assets file held it, before the game starts.
     */
    protected static void config(String key, String value) {
        params().put(key, value);
        // Re-parses the params into the ad controller singleton, which reset leaves in place, so
        // the ad settings take the new value too.
        HuaWeiAdCtrl.Inst().parseParams(params());
    }

    protected AppActivity startGame() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Moves the main looper's fake clock 1.1 s ahead so tasks that the start posts with short
        // delays have run.
        idle(1100);
        return activity;
    }

    protected String login() {
        CocosNative.login();
        return awaitJs("window.loginResult");
    }

    protected static void idle(long ms) {
        // Robolectric's paused looper runs only what is due; idleFor moves its clock forward and
        // runs the tasks that come due within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    protected static List<String> logs(String tag) {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    protected static List<String> logs(String tag, String prefix) {
        List<String> messages = new ArrayList<String>();
        for (String message : logs(tag)) {
            // Matching is by prefix only and keeps log order.
            if (message.startsWith(prefix)) {
                messages.add(message);
            }
        }
        return messages;
    }

    /**
     * Waits for the next log line of the tag starting with prefix that an earlier call has not
     * returned yet, running the main looper meanwhile.
     */
    protected String awaitLog(String tag, String prefix) {
        String key = tag + "|" + prefix;
        // count is the index of the next unreturned match: the first call returns match 0 and the
        // next returns match 1, so two waits for the same login line need two such lines.
        int count = seen.containsKey(key) ? seen.get(key) : 0;
        if (!eventually(() -> logs(tag, prefix).size() > count)) {
            fail("no " + tag + " log starting with " + prefix + " in " + logs(tag));
        }
        seen.put(key, count + 1);
        // Reads the list afresh; the condition's list was built inside the lambda and is gone.
        return logs(tag, prefix).get(count);
    }

    /**
     * Runs the main looper until the condition holds, for up to 5 s.
     */
    protected static boolean eventually(BooleanSupplier condition) {
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; ) {
            // idle runs every task due now without moving the clock; the 5 s bound is wall time,
            // not looper time.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                // Sleeps so work on other threads, such as requests to the server, gets time to
                // post its results.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return false;
    }

    protected String awaitJs(String call) {
        // Appending ( keeps a call name from matching a longer name that starts with it.
        return awaitLog(JS, call + "(");
    }

    /**
     * The argument text of a window.name(argument) call.
     */
    protected static String arg(String script) {
        // lastIndexOf keeps nested parentheses inside the argument, so window.f(g(1)) gives g(1);
        // the script must contain both parentheses.
        return script.substring(script.indexOf('(') + 1, script.lastIndexOf(')'));
    }
}
