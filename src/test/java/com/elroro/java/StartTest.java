/*
 * Checks that starting MainActivity wires up the app. The ad channel singleton must hold this
 * activity, the activity must use App's engine, each named channel must answer a ping while an
 * unknown one answers "not implemented", and all three platform view types must be registered on
 * the engine.
 */
package com.elroro.java;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.elroro.java.code.adv.AdvPluginChannel;
import com.elroro.java.code.plugin.XwViewPlugin;

import io.flutter.embedding.engine.plugins.shim.ShimPluginRegistry;

import org.junit.Test;

public class StartTest extends AppTestBase {

    @Test
    public void mainActivityRegistersEveryChannelAndViewType() {
        assertSame(activity, AdvPluginChannel.getInstance().getActivity());
        assertSame(App.getInstance().getFlutterEngine(), activity.getFlutterEngine());
        // A ping only proves a handler is present. Replies differ by channel ("true", "null" or
        // empty), and only an unregistered channel gives "not implemented".
        assertEquals("true", call("topon.method", "ping", null).toString());
        assertEquals("null", call("channel.method", "ping", null).toString());
        assertEquals("", call("imei.plugin", "ping", null).toString());
        assertEquals("", call("oaid.plugin", "ping", null).toString());
        assertEquals("null", call("juliang.method", "ping", null).toString());
        assertEquals("true", call("com.lele.mq.method", "ping", null).toString());
        assertEquals("not implemented", call("no.such.channel", "ping", null).toString());
        ShimPluginRegistry registry = new ShimPluginRegistry(activity.getFlutterEngine());
        // Covers the stream and banner ad views and the game web view.
        for (String viewType : new String[]{AdvPluginChannel.STREAM_CHANNEL, AdvPluginChannel.BANNER_CHANNEL, XwViewPlugin.CHANNEL}) {
            assertTrue(viewType, registry.hasPlugin(viewType));
        }
    }
}
