package com.torlavio.sdk.gg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.huawei.hms.ads.banner.BannerView;
import com.torlavio.sdk.AppTestBase;
import com.torlavio.sdk.CocosNative;
import com.torlavio.sdk.MARSDK;
import com.torlavio.sdk.gg.huawei.HuaWeiAdCtrl;
import com.torlavio.sdk.gg.huawei.SplashAdActivity;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.function.Predicate;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The ad jobs of the Huawei ad plugin, driven through CocosNative as a Cocos script calls it.
 */
public class AdTest extends AppTestBase {
    private static final String GE = "GravityEngineSDK";
    /**
     * The controller from the last startGame, kept so that lifecycle steps act on the activity the
     * tests inspect.
     */
    private ActivityController<AppActivity> game;

    /**
     * Overrides the base start so the controller is kept; the 1100 ms idle before returning lets
     * startup work run before a test calls CocosNative.
     */
    @Override
    protected AppActivity startGame() {
        game = Robolectric.buildActivity(AppActivity.class).setup();
        activity = game.get();
        idle(1100);
        return activity;
    }

    /** Banner at the top, hidden, then at the bottom. */
    @Test
    public void bannerShowsAtTopOrBottomAndHides() throws Exception {
        startGame();
        login();
        // An argument of 1 puts the banner at the top and 0 puts it at the bottom, as the two
        // gravity checks in this test show.
        CocosNative.showBanner(1);
        assertEquals(2, awaitAd("banner", 504).getInt("adType"));
        View top = bannerContainer();
        assertTrue(top.isShown());
        // Masking with VERTICAL_GRAVITY_MASK drops any horizontal gravity bits, so only the top or
        // bottom placement is compared.
        assertEquals(Gravity.TOP, gravity(top) & Gravity.VERTICAL_GRAVITY_MASK);
        CocosNative.hideBanner();
        assertFalse(top.isShown());
        CocosNative.showBanner(0);
        awaitAd("banner", 504);
        // The container is looked up again, and bannerContainer asserts that exactly one
        // BannerView is in the tree, so the second show must not leave the first banner beside it.
        View bottom = bannerContainer();
        assertTrue(bottom.isShown());
        assertEquals(Gravity.BOTTOM, gravity(bottom) & Gravity.VERTICAL_GRAVITY_MASK);
    }

    /** Without system banner ids the native banner is shown and hidden. */
    @Test
    public void nativeBannerStandsInForSystemBanner() {
        // Set before startGame so the game starts without system banner ids.
        HuaWeiAdCtrl.Inst().bannerIdList = null;
        startGame();
        CocosNative.showBanner(1);
        idle(100);
        assertTrue(view("mar_banner_layout").isShown());
        // No BannerView anywhere in the tree: the native layout is used in place of the system
        // banner, not alongside it.
        assertTrue(views(v -> v instanceof BannerView).isEmpty());
        CocosNative.hideBanner();
        assertFalse(view("mar_banner_layout").isShown());
    }

    /** An interstitial is shown and closed; one shown right after is refused, 600 ms later it is shown. */
    @Test
    public void intersShowsAndClosesWithShowSpacing() throws Exception {
        startGame();
        login();
        assertTrue(CocosNative.getIntersFlag());
        CocosNative.showInters();
        assertEquals(3, awaitAd("inters", 504).getInt("adType"));
        // The close arrives as a second adResult for the same source, after the show result.
        assertEquals(3, awaitAd("inters", 502).getInt("adType"));
        // This show comes within the spacing of the last one; after 100 ms the count of shows is
        // still 1.
        CocosNative.showInters();
        idle(100);
        assertEquals(1, count("inters", 504));
        // 100 + 500 ms makes 600 ms since the refused call, and the next show goes through.
        idle(500);
        CocosNative.showInters();
        awaitAd("inters", 504);
    }

    /** The in-out interstitial skips the return after a game's interstitial and shows on the next. */
    @Test
    public void inOutIntersShowsOnEverySecondReturn() {
        config("MAR_AD_inout", "true");
        startGame();
        CocosNative.showInters();
        idle(1000);
        // intersShows counts GravityEngine show lines for inters-001, so both the game's
        // interstitial and the in-out one add to it.
        assertEquals(1, intersShows());
        // The first return after the game's own interstitial is skipped, so the count stays at 1.
        returnToGame();
        assertEquals(1, intersShows());
        // The second return shows the in-out interstitial.
        returnToGame();
        assertEquals(2, intersShows());
        // Calling onRestart directly also counts as a return: of the two calls, the second brings
        // the count to 3.
        MARSDK.getInstance().onRestart();
        idle(1000);
        MARSDK.getInstance().onRestart();
        idle(1000);
        assertEquals(3, intersShows());
        // Turned off through params while running: the two returns that follow would bring one
        // show if it were on, but the count stays at 3.
        params().put("MAR_AD_inout", "false");
        returnToGame();
        returnToGame();
        assertEquals(3, intersShows());
    }

    /** Without plain interstitial ids the video interstitial stands in, without those the native one. */
    @Test
    public void intersFallsBackToVideoThenNative() throws Exception {
        // Cleared before the start, so showInters has to fall back to the video interstitial.
        HuaWeiAdCtrl.Inst().intersIdList = null;
        startGame();
        login();
        assertTrue(CocosNative.getIntersFlag());
        CocosNative.showInters();
        assertEquals(3, awaitAd("intersVideo", 504).getInt("adType"));
        // Cleared after the start as well, so the next show falls back to the native interstitial.
        HuaWeiAdCtrl.Inst().intersVideoAd = null;
        CocosNative.showInters();
        assertEquals(3, awaitAd("nativeInters", 504).getInt("adType"));
    }

    /** Rewarded and hidden videos report videoSuc; a refused show reports no reward. */
    @Test
    public void videoRewardsAndHiddenVideoFollowsServer() throws Exception {
        startGame();
        // Before login the hidden video is unavailable, while the plain rewarded video below works
        // without login.
        assertFalse(CocosNative.getHiddenVideoFlag());
        assertFalse(CocosNative.showHiddenVideo());
        assertTrue(CocosNative.getVideoFlag());
        assertTrue(CocosNative.showVideo());
        assertTrue(videoSuc());
        login();
        // eventually polls, because the hidden video flag is set only after login, as the server
        // answers.
        assertTrue(eventually(CocosNative::getHiddenVideoFlag));
        assertTrue(CocosNative.showHiddenVideo());
        assertTrue(videoSuc());
        // After the game activity finishes, showVideo still returns true, so its return value only
        // says the call was taken; the reward is read from window.videoResult.
        activity.finish();
        assertTrue(CocosNative.showVideo());
        assertFalse(videoSuc());
    }

    /** The big native is shown and hidden. */
    @Test
    public void bigNativeShowsAndHides() {
        startGame();
        assertTrue(CocosNative.getBigNativeFlag());
        CocosNative.showBigNative();
        idle(100);
        assertTrue(view("mar_paster_layout").isShown());
        CocosNative.hideBigNative();
        assertFalse(view("mar_paster_layout").isShown());
    }

    /** The float icon sits at the given screen ratios and hides; without PosX no icon or lucency shows. */
    @Test
    public void floatIconShowsAtScreenRatiosAndHides() throws Exception {
        startGame();
        login();
        // Without PosX neither ad shows: there is no adResult for either source and neither layout
        // is in the tree.
        CocosNative.showFloatIcon("{\"PosY\":0.25}");
        CocosNative.showNativeLucency("{\"PosY\":0.25}");
        idle(100);
        assertEquals(0, count("floatIcon", 504) + count("nativeLucency", 504));
        assertNull(view("mar_icon_layout"));
        assertNull(view("mar_lucency_lay"));
        CocosNative.showFloatIcon("{\"PosX\":0.5,\"PosY\":0.25}");
        assertEquals(6, awaitAd("floatIcon", 504).getInt("adType"));
        View icon = view("mar_icon_layout");
        assertTrue(icon.isShown());
        // The position is read from the icon layout's parent, whose FrameLayout margins place it.
        FrameLayout.LayoutParams at = (FrameLayout.LayoutParams) ((View) icon.getParent()).getLayoutParams();
        DisplayMetrics screen = activity.getResources().getDisplayMetrics();
        // Margins are the screen size times the ratio, truncated: a screen 480 px wide with PosX
        // 0.5 gives a leftMargin of 240, and a screen 800 px high with PosY 0.25 gives a topMargin
        // of 200.
        assertEquals((int) (screen.widthPixels * 0.5), at.leftMargin);
        assertEquals((int) (screen.heightPixels * 0.25), at.topMargin);
        CocosNative.hideFloatIcon();
        assertFalse(icon.isShown());
    }

    /** The lucency ad refreshes every 30 s in place while shown; a pause holds the timer, a resume restarts it; a close brings it back in 30 s. */
    @Test
    public void lucencyRefreshesEvery30sAndPauseHoldsTimer() throws Exception {
        startGame();
        login();
        // Timeline: show at 0 s, refresh at 30 s (count 2), pause at 40 s. The 40 s paused bring
        // no refresh. After the resume, 30.1 s bring count 3, so a resume restarts the full 30 s
        // instead of using the 20 s that were left.
        CocosNative.showNativeLucency("{\"PosX\":0.1,\"PosY\":0.2}");
        assertEquals(7, awaitAd("nativeLucency", 504).getInt("adType"));
        assertEquals(1, shown("mar_lucency_lay"));
        idle(30000);
        assertEquals(2, count("nativeLucency", 504));
        // The refresh replaces the ad in place: the whole tree still holds one lucency layout, not
        // two.
        int lay = id("mar_lucency_lay");
        assertEquals(1, views(v -> v.getId() == lay).size());
        assertEquals(1, shown("mar_lucency_lay"));
        idle(10000);
        game.pause();
        idle(40000);
        assertEquals(2, count("nativeLucency", 504));
        game.resume();
        idle(30100);
        assertEquals(3, count("nativeLucency", 504));
        int close = id("mar_lucency_close");
        // Clicks the close button of the lucency ad on screen; its layout leaves the screen at
        // once, and 30 s later a new show arrives.
        views(v -> v.getId() == close && v.isShown()).get(0).performClick();
        assertEquals(0, shown("mar_lucency_lay"));
        idle(30000);
        assertEquals(4, count("nativeLucency", 504));
        // After hideNativeLucency no refresh comes within 60 s, and the count stays at 4.
        CocosNative.hideNativeLucency();
        idle(60000);
        assertEquals(4, count("nativeLucency", 504));
    }

    /** Without lucency or native interstitial ids a lucency show does nothing. */
    @Test
    public void lucencyWithoutIdsShowsNothing() {
        HuaWeiAdCtrl.Inst().nativeLucencyIdList = null;
        startGame();
        // Calls the ad platform directly instead of going through CocosNative, with the ratios
        // given as doubles.
        MARGgPlatform.getInstance().showNativeLucency(0.1, 0.2);
        idle(100);
        assertNull(view("mar_lucency_lay"));
    }

    /** showSplash opens the splash for a result, which returns to the game after the ad; no id hands over at once. */
    @Test
    public void splashShowsAdThenReturnsToGame() {
        startGame();
        CocosNative.showSplash();
        // Robolectric records the one startActivityForResult call, which both the started intent
        // and its request code are read from.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashAdActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1001, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        SplashAdActivity splash = Robolectric.buildActivity(SplashAdActivity.class, started).setup().get();
        // Nothing is started after 900 ms but the game is started by 1100 ms, so the hand-over
        // falls between the two.
        idle(900);
        assertNull(shadowOf(splash).getNextStartedActivity());
        idle(200);
        assertGameStartedBy(splash);

        // With a blank splash id, showSplash starts nothing, and a splash built directly hands
        // over to the game at once, with no idle.
        config("HUAWEI_AD_SPLASH_POS_ID", "");
        CocosNative.showSplash();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertGameStartedBy(Robolectric.buildActivity(SplashAdActivity.class).setup().get());
    }

    /** Ad events reach window.adResult and GravityEngine, a click included; user properties reach user_set. */
    @Test
    public void adEventsReachJsAndGravityEngine() throws Exception {
        startGame();
        login();
        login();
        CocosNative.showBanner(1);
        // The first banner adResult carries platform, adCode and adType; the 504 result for the
        // same banner follows it.
        JSONObject loaded = awaitAd("banner", 501);
        assertEquals("android", loaded.getString("platform"));
        assertEquals("banner-001", loaded.getString("adCode"));
        assertEquals(2, loaded.getInt("adType"));
        assertEquals("banner-001", awaitAd("banner", 504).getString("adCode"));
        // The stub joins its arguments with spaces, so the trailing space ends the placement id
        // and banner-001 cannot match a longer id.
        awaitLog(GE, "trackAdLoadEvent: huawei banner-001 ");
        awaitLog(GE, "trackAdShowEvent: huawei banner-001 ");
        views(v -> v instanceof BannerView).get(0).performClick();
        assertEquals("banner-001", awaitAd("banner", 506).getString("adCode"));
        awaitLog(GE, "trackAdClickEvent: huawei banner-001 ");
        // The click adds no second 504 result; there is still one show.
        assertEquals(1, count("banner", 504));
        CocosNative.getInstance(activity).setUserProperty("{\"vip\":3}");
        // The JSON string reaches the stub's user_set log unchanged.
        assertEquals("user_set: {\"vip\":3}", awaitLog(GE, "user_set: "));
    }

    /** The custom switch comes from the server; a resume makes the game immersive again. */
    @Test
    public void customSwitchFollowsServerAndResumeRestoresImmersive() {
        startGame();
        assertFalse(CocosNative.getCustomSwitch());
        login();
        assertTrue(eventually(CocosNative::getCustomSwitch));
        View decor = activity.getWindow().getDecorView();
        // Clears the flags first, so the value read after the resume shows that the resume set
        // them again.
        decor.setSystemUiVisibility(0);
        game.pause().resume();
        assertEquals(5894, decor.getSystemUiVisibility());
    }

    /** A blank id fails and the loader moves on; all-blank ids stop after twice the id count. */
    @Test
    public void preloadSkipsBlankIdsAndStopsAfterTwiceTheIdCount() throws Exception {
        config("HUAWEI_AD_PRELOAD", "true");
        // Split on ';', this gives a blank id followed by inters-ok; the video ids below are two
        // blanks.
        config("HUAWEI_AD_POPUP_POS_ID", " ;inters-ok");
        config("HUAWEI_AD_INTER_VIDEO_POS_ID", " ; ");
        startGame();
        login();
        // Right after login no interstitial is ready yet; the failure of the blank id is awaited
        // first.
        assertFalse(CocosNative.getIntersFlag());
        idle(1000);
        // The failure for the blank id reports the blank string itself as its adCode.
        assertEquals(" ", awaitAd("inters", 500).getString("adCode"));
        idle(1000);
        assertEquals("inters-ok", awaitAd("inters", 501).getString("adCode"));
        assertTrue(CocosNative.getIntersFlag());
        idle(20000);
        // Two blank video ids, doubled, give 4 failures, and then no more come within 20 s.
        assertEquals(4, count("intersVideo", 500));
    }

    /**
     * Passes over adResults for other sources or statuses, so awaiting the same pair twice needs
     * two matching results. The loop has no limit of its own; any bound comes from awaitJs.
     */
    private JSONObject awaitAd(String source, int status) throws Exception {
        while (true) {
            JSONObject ad = new JSONObject(arg(awaitJs("window.adResult")));
            if (ad.getString("adSource").equals(source) && ad.getInt("adStatus") == status) {
                return ad;
            }
        }
    }

    /**
     * Scans every adResult logged so far, unlike awaitAd, so the number only grows during a test.
     */
    private static int count(String source, int status) throws Exception {
        int n = 0;
        for (String script : logs(JS, "window.adResult(")) {
            JSONObject ad = new JSONObject(arg(script));
            n += ad.getString("adSource").equals(source) && ad.getInt("adStatus") == status ? 1 : 0;
        }
        return n;
    }

    private boolean videoSuc() throws Exception {
        return new JSONObject(arg(awaitJs("window.videoResult"))).getBoolean("videoSuc");
    }

    /**
     * Shows of other placement ids are not counted.
     */
    private static int intersShows() {
        return logs(GE, "trackAdShowEvent: huawei inters-001 ").size();
    }

    /**
     * A full leave-and-return cycle; the stop and restart steps make onRestart reach the SDK, and
     * the 1 s idle gives any in-out show time to appear.
     */
    private void returnToGame() {
        game.pause().stop().restart().start().resume();
        idle(1000);
    }

    private static void assertGameStartedBy(SplashAdActivity splash) {
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    /**
     * Returns null when no view with that id is in the activity's tree.
     */
    private View view(String name) {
        return activity.findViewById(id(name));
    }

    /**
     * Counts only views that are shown, meaning visible, with every ancestor visible, and attached
     * to a window.
     */
    private int shown(String name) {
        int id = id(name);
        return views(v -> v.getId() == id && v.isShown()).size();
    }

    private int id(String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    /**
     * Fails unless exactly one BannerView is in the tree, then returns its parent, whose layout
     * params hold the gravity.
     */
    private View bannerContainer() {
        List<View> banners = views(v -> v instanceof BannerView);
        assertEquals(1, banners.size());
        return (View) banners.get(0).getParent();
    }

    private static int gravity(View container) {
        return ((FrameLayout.LayoutParams) container.getLayoutParams()).gravity;
    }

    /**
     * A depth-first walk from the decor view with an explicit stack, so views added outside the
     * content view are found too. Children are popped last-pushed first, so the result is not in
     * layout order.
     */
    private List<View> views(Predicate<View> match) {
        List<View> found = new ArrayList<View>();
        Deque<View> todo = new ArrayDeque<View>();
        todo.push(activity.getWindow().getDecorView());
        while (!todo.isEmpty()) {
            View view = todo.pop();
            if (match.test(view)) {
                found.add(view);
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    todo.push(((ViewGroup) view).getChildAt(i));
                }
            }
        }
        return found;
    }
}
