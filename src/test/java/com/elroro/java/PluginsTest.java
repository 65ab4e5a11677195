/*
 * Checks the smaller native plugins through their channels, each on a freshly started app. It
 * covers channel info from the installed package, the device id with and without the phone-state
 * grant, the OAID from the app's handler and from a newly registered OaidPlugin, the attribution
 * SDK's logged events, and the chat SDK's init, show and service lifecycle. Results are read from
 * channel replies, from Robolectric shadow state, and from ShadowLog lines under fixed tags.
 */
package com.elroro.java;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.android.natives.plugin.OaidPlugin;
import com.meiqia.meiqiasdk.activity.MQConversationActivity;

import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

public class PluginsTest extends AppTestBase {

    private static List<String> logs(String tag) {
        // Gives the messages logged under tag, oldest first.
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    private String oaid() {
        Object reply = call("oaid.plugin", "getOaid", null);
        // Runs the looper before the reply is read, so an answer posted there has arrived.
        idle(0);
        return reply.toString();
    }

    @Test
    public void channelInfoComesFromTheInstalledPackage() throws Exception {
        installChannelConfig("{\"site_id\":\"1001\",\"soft_id\":\"2002\",\"user_id\":\"u7\",\"node_url\":\"https://n\"}");
        // user_id comes back as mid, while node_url is left out of the reply.
        assertEquals("{\"site_id\":\"1001\",\"soft_id\":\"2002\",\"mid\":\"u7\"}", call("channel.method", "loadChanel", null).value);
    }

    @Test
    public void channelInfoWithoutAConfigIsNull() {
        // With no config in the package, every field is the string "null", not JSON null and not a
        // missing key.
        assertEquals("{\"site_id\":\"null\",\"soft_id\":\"null\",\"mid\":\"null\"}", call("channel.method", "loadChanel", null).value);
    }

    @Test
    public void deviceIdNeedsThePhoneStateGrantElseAndroidId() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        assertEquals("a1b2c3d4", call("imei.plugin", "getImei", null).value);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertEquals("860000000000001", call("imei.plugin", "getImei", null).value);
    }

    @Test
    public void oaidIsTheDevicesAndBothVersionsAnswerTheSame() {
        String oaid = oaid();
        // The answer is 36 characters of lowercase hex digits and dashes, the shape of a UUID.
        assertTrue(oaid, oaid.matches("[0-9a-f-]{36}"));
        // After OaidPlugin registers on the activity's engine, the call is made again and must
        // give the same id as before.
        new OaidPlugin().registerChannel(activity.getFlutterEngine());
        assertEquals(oaid, oaid());
    }

    @Test
    public void oaidIsEmptyWhenTheDeviceGivesNone() {
        // With limit_ad_tracking at 1 the device gives no OAID, and both handlers answer the empty
        // string, not null.
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(), "limit_ad_tracking", 1);
        assertEquals("", oaid());
        new OaidPlugin().registerChannel(activity.getFlutterEngine());
        assertEquals("", oaid());
    }

    @Test
    public void attributionIsInitialisedAndGetsTheEvents() {
        // Each call answers null. What the SDK did is read back from its AppLog lines, in call
        // order.
        assertEquals(null, call("juliang.method", "initSDK", args("appid", "220001", "appChannel", "huawei")).value);
        assertEquals(null, call("juliang.method", "register", null).value);
        assertEquals(null, call("juliang.method", "login", args("uid", "user42")).value);
        List<String> logs = logs("AppLog");
        assertTrue(logs.get(0), logs.get(0).startsWith("init aid=220001, channel=huawei"));
        // register is logged with the method fixed as wechat and with the aid from init. login
        // puts the uid into both the method and user_unique_id, as the next two checks show.
        assertTrue(logs.get(1), logs.get(1).contains("\"event\":\"register\",\"params\":{\"method\":\"wechat\",\"is_success\":true},\"aid\":\"220001\""));
        assertTrue(logs.get(2), logs.get(2).contains("\"event\":\"log_in\",\"params\":{\"method\":\"user42\",\"is_success\":true}"));
        assertTrue(logs.get(2), logs.get(2).contains("\"user_unique_id\":\"user42\""));
    }

    @Test
    public void chatOpensWithTheClientInfoAndHoldsTheServiceWhileStarted() {
        // A missing argument fails with code 0 and a message naming the key; the reply's string
        // form is what gets compared.
        assertEquals("error 0 id is null", call("com.lele.mq.method", "initSDK", args()).toString());
        assertEquals(Boolean.TRUE, call("com.lele.mq.method", "initSDK", args("id", "mq-key")).value);
        assertEquals("error 0 info is null", call("com.lele.mq.method", "show", args()).toString());
        HashMap<String, Object> info = new HashMap<>();
        info.put("name", "Li Lei");
        // show with an info map starts MQConversationActivity, and each entry of the map appears
        // on that screen as "key: value".
        assertEquals(Boolean.TRUE, call("com.lele.mq.method", "show", args("info", info)).value);
        Intent intent = nextStarted();
        assertEquals(MQConversationActivity.class.getName(), intent.getComponent().getClassName());
        // The chat activity is built by hand from the started intent, so it receives the extras
        // that show put there.
        ActivityController<MQConversationActivity> chat = Robolectric.buildActivity(MQConversationActivity.class, intent).setup();
        assertTrue(find(chat.get().getWindow().getDecorView(), "name: Li Lei") != null);
        // Setup opens the chat service once, and pause followed by stop closes it, so the service
        // is held only while the activity is started.
        assertEquals(List.of("chat service open"), logs("MQManager"));
        chat.pause().stop();
        assertEquals(List.of("chat service open", "chat service closed"), logs("MQManager"));
    }
}
