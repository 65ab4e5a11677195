/*
 * Tests the ad channels by calling into them as Dart would and checking what Java sends back: the
 * events heard on each channel, the activities started and finished, toasts, and log lines tagged
 * ATSDK. Time is advanced with idle to check countdowns, repeating toasts and deferred loads. The
 * helpers and state come from AppTestBase, which the class extends.
 */
package com.elroro.java;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.natives.mod.widget.WelcomeActivity;
import com.elroro.java.code.adv.manager.TipsUtils;
import com.elroro.java.code.adv.view.activity.AdvSplashActivity;
import com.elroro.java.code.adv.view.activity.RewardVideoActivity;

import io.flutter.plugin.platform.PlatformView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class AdsTest extends AppTestBase {

    /**
     * Channels on which the splash, interstitial and rewarded video events are heard.
     */
    private static final String SPLASH = "topon.splash.view";
    private static final String MODEL = "topon.method.model";
    private static final String VIDEO = "topon.method.video";
    /**
     * The failure message that ads load with when initSDK has not been given a key.
     */
    private static final String NOT_INIT = "SDK is not initialised with an app id and app key";

    /**
     * Counts ATSDK log entries whose message contains text as a substring, so logs("init") counts
     * every init line.
     */
    private static long logs(String text) {
        return ShadowLog.getLogsForTag("ATSDK").stream().filter(item -> item.msg.contains(text)).count();
    }

    /**
     * key becomes the appId, sec the appKey and appChannel the channel, all in one init log line.
     */
    @Test
    public void initHandsKeySecAndChannelToTheSdk() {
        assertEquals(Boolean.TRUE, call("topon.method", "initSDK", args("key", "app1", "sec", "key1", "appName", "demo", "appChannel", "c1")).value);
        assertEquals(1, logs("init appId=app1, appKey=key1, channel=c1"));
    }

    /**
     * With no appChannel, the site_id of the installed config is used as the channel: 1001 here.
     */
    @Test
    public void initWithoutChannelTakesTheSiteIdOfTheChannelConfig() throws Exception {
        installChannelConfig("{\"site_id\":\"1001\",\"soft_id\":\"2002\"}");
        call("topon.method", "initSDK", args("key", "app1", "sec", "key1"));
        assertEquals(1, logs("init appId=app1, appKey=key1, channel=1001"));
    }

    /**
     * initSDK still answers TRUE, yet no init is logged, and a later interstitial reports the
     * not-initialised error once the looper runs.
     */
    @Test
    public void initWithoutKeyInitialisesNothingAndLoadsFail() {
        assertEquals(Boolean.TRUE, call("topon.method", "initSDK", args("sec", "key1")).value);
        assertEquals(0, logs("init"));
        call("topon.method", "showModel", args("id", "insert_1", "scene", "2"));
        idle(0);
        assertEquals(Arrays.asList("didError {\"id\":\"insert_1\",\"message\":\"" + NOT_INIT + "\"}"), heard(MODEL));
    }

    /**
     * The splash stays open at 4000 ms and is finishing by 5000 ms; didClose is the fourth event,
     * after the three already checked.
     */
    @Test
    public void splashShowsReportsAndClosesAfterItsCountdown() throws Exception {
        initAds();
        call("topon.method", "showSplash", args("id", "splash_1", "scene", "1"));
        AdvSplashActivity splash = launchStarted();
        idle(0);
        tap(splash.findViewById(R.id.ad_container), "开屏广告");
        assertEquals(Arrays.asList("didSuccess", "didShow", "didClick"), methods(SPLASH));
        idle(4000);
        assertFalse(splash.isFinishing());
        idle(1000);
        assertTrue(splash.isFinishing());
        assertEquals("didClose {\"id\":\"splash_1\"}", heard(SPLASH).get(3));
    }

    /**
     * Without initAds the load fails, so the splash reports the error and then closes, both on the
     * first looper pass.
     */
    @Test
    public void splashThatFailsToLoadReportsAndCloses() throws Exception {
        call("topon.method", "showSplash", args("id", "splash_1"));
        AdvSplashActivity splash = launchStarted();
        idle(0);
        assertTrue(splash.isFinishing());
        assertEquals(Arrays.asList("didError {\"id\":\"splash_1\",\"message\":\"" + NOT_INIT + "\"}",
                "didClose {\"id\":\"splash_1\"}"), heard(SPLASH));
    }

    /**
     * An empty id still gets a TRUE reply, but no activity is started and nothing is heard on the
     * interstitial channel.
     */
    @Test
    public void showWithEmptyIdStartsNothing() {
        initAds();
        for (String method : new String[]{"showSplash", "showModel", "showVideo"}) {
            assertEquals(Boolean.TRUE, call("topon.method", method, args("id", "")).value);
        }
        idle(0);
        assertNull(nextStarted());
        assertTrue(dart.heard(MODEL).isEmpty());
    }

    /**
     * The intent the app started is retargeted to WelcomeActivity, which must behave the same; the
     * second tap, on the container's other text, closes it.
     */
    @Test
    public void welcomeActivityOfTheOtherVersionDoesTheSameWithTheSameExtras() {
        initAds();
        call("topon.method", "showSplash", args("id", "splash_2", "scene", "1"));
        Intent intent = nextStarted().setClass(activity, WelcomeActivity.class);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, intent).setup().get();
        idle(0);
        tap(welcome.findViewById(R.id.ad_container), "开屏广告");
        tap(welcome.findViewById(R.id.ad_container), "跳过");
        assertTrue(welcome.isFinishing());
        assertEquals(Arrays.asList("didSuccess", "didShow", "didClick", "didClose"), methods(SPLASH));
    }

    /**
     * The interstitial is drawn into MainActivity's own window rather than a new activity, and it
     * is gone from there after the closing tap.
     */
    @Test
    public void interstitialShowsOnTheActivityAndReports() {
        initAds();
        call("topon.method", "showModel", args("id", "insert_1", "scene", "2"));
        idle(0);
        View decor = activity.getWindow().getDecorView();
        tap(decor, "插屏广告");
        tap(decor, "关闭");
        assertNull(find(decor, "插屏广告"));
        assertEquals(Arrays.asList("didSuccess", "didShow", "didClick", "didClose"), methods(MODEL));
    }

    /**
     * RewardVideoActivity shows its waiting text before the looper runs, then starts the screen
     * where the ad plays. With delaySecond 3, the tips bar counts 3, then 2 after one second, and
     * is removed within four seconds. The adLog event carries the site_id and soft_id of the
     * installed config.
     */
    @Test
    public void rewardedVideoPlaysWithACountingTipsBarAndReports() throws Exception {
        installChannelConfig("{\"site_id\":\"1001\",\"soft_id\":\"2002\"}");
        initAds();
        call("topon.method", "showVideo", args("id", "reward_1", "scene", "3", "delaySecond", 3, "tips", "看完领奖励"));
        RewardVideoActivity reward = Robolectric.buildActivity(RewardVideoActivity.class, nextStarted()).create().get();
        assertEquals("请稍等...", ((TextView) reward.findViewById(R.id.view_content)).getText().toString());
        idle(0);
        Activity screen = launchStarted();
        idle(0);
        View decor = screen.getWindow().getDecorView();
        assertEquals("看完领奖励(3秒)", ((TextView) decor.findViewById(R.id.reward_tips).findViewById(R.id.window_text)).getText().toString());
        idle(1000);
        assertNotNull(find(decor, "看完领奖励(2秒)"));
        idle(3000);
        assertNull(decor.findViewById(R.id.reward_tips));
        tap(decor, "激励视频");
        idle(2000);
        tap(decor, "关闭");
        assertTrue(reward.isFinishing());
        assertEquals(Arrays.asList("didSuccess {\"id\":\"reward_1\"}", "didShow {\"id\":\"reward_1\",\"scene\":\"3\"}",
                "didClick {\"id\":\"reward_1\"}", "didRewardVerify {\"id\":\"reward_1\"}",
                "didClose {\"id\":\"reward_1\",\"ecpm\":\"0\"}"), heard(VIDEO));
        assertEquals(Arrays.asList("adLog {\"ad_source\":\"8\",\"ad_type\":\"4\",\"ad_code\":\"reward_1\",\"ad_position\":\"3\","
                + "\"site_id\":\"1001\",\"soft_id\":\"2002\",\"ad_status\":\"3\",\"error_code\":\"0\",\"event\":\"\","
                + "\"package_name\":\"com.faint.jungle.coeval\",\"app_version\":\"38030\",\"ad_log_type\":\"3\"}"), heard("topon.method"));
    }

    /**
     * With delaySecond 0 the tips come as a toast instead of a bar. The first launch is
     * RewardVideoActivity and the second the ad screen. The toast shows again after 5000 ms and
     * stops once the ad is closed.
     */
    @Test
    public void rewardedVideoTipsWithoutDelayRepeatAsToastUntilClose() throws Exception {
        initAds();
        call("topon.method", "showVideo", args("id", "reward_1", "scene", "3", "delaySecond", 0, "tips", "看完领奖励"));
        launchStarted();
        Activity screen = launchStarted();
        idle(0);
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("看完领奖励", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_text)).getText().toString());
        idle(5000);
        assertEquals(2, ShadowToast.shownToastCount());
        tap(screen.getWindow().getDecorView(), "关闭");
        idle(10000);
        assertEquals(2, ShadowToast.shownToastCount());
    }

    /**
     * On failure, the error code and message are shown together with a visible close button, and
     * didClose still carries an ecpm of "0".
     */
    @Test
    public void rewardedVideoThatFailsShowsTheErrorAndACloseButton() throws Exception {
        call("topon.method", "showVideo", args("id", "reward_1", "scene", "3"));
        RewardVideoActivity reward = launchStarted();
        idle(0);
        View decor = reward.getWindow().getDecorView();
        assertNotNull(find(decor, "code:2001,message:" + NOT_INIT));
        assertEquals(View.VISIBLE, reward.findViewById(R.id.tv_close).getVisibility());
        tap(decor, "关闭");
        assertTrue(reward.isFinishing());
        assertEquals(Arrays.asList("didError", "didClose"), methods(VIDEO));
        assertEquals("didClose {\"id\":\"reward_1\",\"ecpm\":\"0\"}", heard(VIDEO).get(1));
    }

    /**
     * Type "6" is a splash, "2" an interstitial and "4" a rewarded video. Each cached ad is shown
     * from the cache: the splash container already has its ad right after create, before the
     * looper runs, and each type is loaded exactly once.
     */
    @Test
    public void preloadedAdsAreShownByTypeWithoutASecondLoad() throws Exception {
        initAds();
        call("topon.method", "cache", args("type", "6", "id", "splash_3"));
        call("topon.method", "cache", args("type", "2", "id", "insert_3"));
        call("topon.method", "cache", args("type", "4", "id", "reward_3"));
        idle(0);
        call("topon.method", "show", args("type", "6", "id", "splash_3", "scene", "1"));
        AdvSplashActivity splash = Robolectric.buildActivity(AdvSplashActivity.class, nextStarted()).create().get();
        assertEquals(1, ((FrameLayout) splash.findViewById(R.id.ad_container)).getChildCount());
        call("topon.method", "show", args("type", "2", "id", "insert_3", "scene", "1"));
        assertNotNull(find(activity.getWindow().getDecorView(), "插屏广告"));
        call("topon.method", "show", args("type", "4", "id", "reward_3", "scene", "1", "delaySecond", 0));
        launchStarted();
        assertEquals("com.qq.e.ads.ADActivity", nextStarted().getComponent().getClassName());
        for (String type : new String[]{"splash", "interstitial", "reward video"}) {
            assertEquals(type, 1, logs(type + " load"));
        }
    }

    /**
     * A second showModel while the first is loading leads to a single show. A show that follows
     * cache at once is served when that load finishes, and the rewarded video is still loaded only
     * once.
     */
    @Test
    public void adsAskedForAgainWhileStillLoadingAreShownOnceLoaded() throws Exception {
        initAds();
        call("topon.method", "showModel", args("id", "insert_1", "scene", "2"));
        call("topon.method", "showModel", args("id", "insert_1", "scene", "2"));
        idle(0);
        tap(activity.getWindow().getDecorView(), "关闭");
        assertEquals(Arrays.asList("didSuccess", "didShow", "didClose"), methods(MODEL));
        call("topon.method", "cache", args("type", "6", "id", "splash_3"));
        call("topon.method", "show", args("type", "6", "id", "splash_3", "scene", "1"));
        launchStarted();
        idle(0);
        assertEquals(Arrays.asList("didSuccess", "didShow"), methods(SPLASH));
        call("topon.method", "cache", args("type", "4", "id", "reward_3"));
        call("topon.method", "show", args("type", "4", "id", "reward_3", "scene", "1", "delaySecond", 0));
        launchStarted();
        idle(0);
        assertEquals(Arrays.asList("didSuccess"), methods(VIDEO));
        assertEquals(1, logs("reward video load"));
    }

    /**
     * Before initAdpop, showToast shows nothing. Invalid JSON afterwards leaves the earlier
     * settings, so scenes 1 to 3 get their three texts. The toast repeats at 5000 ms, not at 4900.
     * Once hidden and with offon "0", nothing is shown for 10 s.
     */
    @Test
    public void tipsToastRepeatsWhileOnAndBadJsonKeepsTheSettings() {
        TipsUtils.getInstance().showToast("1");
        assertEquals(0, ShadowToast.shownToastCount());
        call("topon.method", "initAdpop", "{\"offon\":\"1\",\"show_second\":\"2\",\"vip_txt\":\"会员\",\"assist_txt\":\"助力\",\"skin_txt\":\"皮肤\"}");
        call("topon.method", "initAdpop", "not json");
        List<String> texts = new java.util.ArrayList<>();
        for (String scene : new String[]{"1", "2", "3"}) {
            TipsUtils.getInstance().showToast(scene);
            texts.add(((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_text)).getText().toString());
        }
        assertEquals(Arrays.asList("会员", "助力", "皮肤"), texts);
        idle(4900);
        assertEquals(3, ShadowToast.shownToastCount());
        idle(100);
        assertEquals(4, ShadowToast.shownToastCount());
        TipsUtils.getInstance().hideToast(null);
        call("topon.method", "initAdpop", "{\"offon\":\"0\",\"vip_txt\":\"会员\"}");
        TipsUtils.getInstance().showToast("1");
        idle(10000);
        assertEquals(4, ShadowToast.shownToastCount());
    }

    /**
     * The view's channel is the type plus "_" and the view id. didHeight must carry a positive
     * whole number. The remove call answers null, detaches the view and is reported as the fifth
     * event.
     */
    @Test
    public void nativeViewLoadsReportsAndIsRemoved() {
        initAds();
        int viewId = dart.createView("topon.native.view", args("id", "native_1", "w", 360.0, "h", 0.0));
        idle(0);
        PlatformView view = activity.getFlutterEngine().getPlatformViewsController().getPlatformViewById(viewId);
        String channel = "topon.native.view_" + viewId;
        assertEquals(Arrays.asList("didSuccess", "didHeight"), methods(channel));
        assertTrue(heard(channel).get(1).matches("didHeight \\{\"id\":\"native_1\",\"height\":\"[1-9][0-9]*\"}"));
        tap(view.getView(), "信息流广告");
        tap(view.getView(), "关闭");
        assertEquals(Arrays.asList("didSuccess", "didHeight", "didClick", "didDislike"), methods(channel));
        assertNull(call(channel, "remove", null).value);
        assertNull(view.getView().getParent());
        assertEquals("didRemove", methods(channel).get(4));
    }

    /**
     * A missing id is reported as the text "null" with the wrong-slot message, even before the
     * looper runs.
     */
    @Test
    public void nativeViewWithoutIdReportsAWrongSlot() {
        initAds();
        int viewId = dart.createView("topon.native.view", args("w", 360.0));
        assertEquals(Arrays.asList("didError {\"id\":\"null\",\"message\":\"广告位ID错误\"}"), heard("topon.native.view_" + viewId));
    }

    /**
     * Events on the banner's own channel must arrive in exactly this order.
     */
    @Test
    public void bannerViewLoadsAndReports() {
        initAds();
        int viewId = dart.createView("topon.banner.view", args("id", "banner_1", "w", 320.0, "h", 50.0));
        idle(0);
        View view = activity.getFlutterEngine().getPlatformViewsController().getPlatformViewById(viewId).getView();
        tap(view, "横幅广告");
        tap(view, "关闭");
        String channel = "topon.banner.view_" + viewId;
        assertEquals(Arrays.asList("didSuccess", "didHeight", "didShow", "didClick", "didDislike"), methods(channel));
    }
}
