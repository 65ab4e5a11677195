/*
 * Runs Flutter on the engine that App built in onCreate instead of one of its own, so the channels
 * and view factories registered here stay on the engine that App.getInstance() returns.
 * configureFlutterEngine lets the superclass configure the engine first, then binds each Java
 * handler and view factory to it.
 */
package com.elroro.java;

import android.content.Context;

import com.elroro.java.code.adv.AdvPluginChannel;
import com.elroro.java.code.plugin.ChannelMethod;
import com.elroro.java.code.plugin.ImeiPlugin;
import com.elroro.java.code.plugin.JLChannel;
import com.elroro.java.code.plugin.MQViewPlugin;
import com.elroro.java.code.plugin.OaidPlugin;
import com.elroro.java.code.plugin.XwViewPlugin;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;

/**
 * The launcher screen: runs Flutter on the App's engine and registers the Java side's channels
 * and view factories on it.
 */
public class MainActivity extends FlutterActivity {

    /**
     * Returning App's engine makes this activity share it with the ad and web views that reach it
     * through App.
     */
    @Override
    public FlutterEngine provideFlutterEngine(Context context) {
        return App.getInstance().getFlutterEngine();
    }

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        // The ad channel gets this activity as well as the engine.
        AdvPluginChannel.getInstance().register(this, flutterEngine);
        new ChannelMethod().register(flutterEngine);
        new ImeiPlugin().register(flutterEngine);
        new JLChannel().register(flutterEngine);
        MQViewPlugin.registerWith(this, flutterEngine);
        new OaidPlugin().register(flutterEngine);
        XwViewPlugin.registerWith(XwViewPlugin.CHANNEL, flutterEngine);
    }
}
