/*
 * Relays analytics calls from Flutter to the AppLog SDK. "initSDK" configures and starts AppLog
 * with an app ID and a channel, while "register" and "login" report game events through
 * GameReportHelper.
 */
package com.elroro.java.code.plugin;

import android.content.Context;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.game.GameReportHelper;
import com.elroro.java.App;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class JLChannel implements MethodChannel.MethodCallHandler {

    public static final String CHANNEL = "juliang.method";

    private MethodChannel mMethodChannel;

    public void register(FlutterEngine flutterEngine){
        mMethodChannel = new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), CHANNEL);
        mMethodChannel.setMethodCallHandler(this);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if ("initSDK".equals(call.method)) {
            // Both arguments are taken as String, so the Dart side must send strings or a
            // ClassCastException escapes.
            initJL(call.argument("appid"), call.argument("appChannel"));
        } else if ("register".equals(call.method)) {
            // The registration event is always reported with "wechat" as the method and success
            // set to true.
            GameReportHelper.onEventRegister("wechat", true);
        } else if ("login".equals(call.method)) {
            // The same "uid" argument sets AppLog's user ID and is also passed to the login event.
            AppLog.setUserUniqueID(call.argument("uid"));
            GameReportHelper.onEventLogin(call.argument("uid"), true);
        }
        // Every method, known or not, is answered with a null success right away, without waiting
        // on the SDK.
        if (result != null) {
            result.success(null);
        }
    }

    private void initJL(String appId, String appChannel) {
        Context context = App.getInstance().getContext();
        // With no application context, the SDK is silently left uninitialized.
        if (context == null) {
            return;
        }
        InitConfig config = new InitConfig(appId, appChannel);
        config.setUriConfig(0);
        // A logger with an empty body discards all SDK log output.
        config.setLogger(new ILogger() {
            @Override
            public void log(String s, Throwable throwable) {

            }
        });
        config.setUriConfig(0);
        config.setAutoTrackEnabled(false);
        config.setLogEnable(false);
        AppLog.setEncryptAndCompress(true);
        AppLog.init(context, config);
    }

}
