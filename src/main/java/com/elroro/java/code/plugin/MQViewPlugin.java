/*
 * Exposes a customer-service chat SDK to Flutter over a method channel. "initSDK" initializes
 * MQConfig with an id, and "show" opens the SDK's conversation screen with client info taken from
 * a Dart map. The constructor binds the handler, registers the engine's generated plugins and
 * keeps the hosting FlutterActivity for starting the chat screen. A lifecycle callback set during
 * initialization opens the chat service when the conversation screen starts and closes it when the
 * screen stops.
 */
package com.elroro.java.code.plugin;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.meiqia.core.MQManager;
import com.meiqia.core.callback.OnInitCallback;
import com.meiqia.meiqiasdk.activity.MQConversationActivity;
import com.meiqia.meiqiasdk.callback.MQActivityLifecycleCallback;
import com.meiqia.meiqiasdk.util.MQConfig;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugins.GeneratedPluginRegistrant;

import java.util.HashMap;

public class MQViewPlugin implements MethodChannel.MethodCallHandler{

    private static final String CHANNEL = "com.lele.mq.method";

    private MethodChannel mChannel;

    private final FlutterActivity mFlutterActivity;

    public MQViewPlugin(FlutterActivity activity, FlutterEngine engine) {
        mFlutterActivity = activity;
        mChannel = new MethodChannel(engine.getDartExecutor().getBinaryMessenger(), CHANNEL);
        mChannel.setMethodCallHandler(this);
        // Besides this channel, registers every plugin listed in the generated registrant with the
        // same engine.
        GeneratedPluginRegistrant.registerWith(engine);
    }

    public static void registerWith(FlutterActivity activity, FlutterEngine engine) {
        // The new instance is not stored; the channel holds it as its handler.
        new MQViewPlugin(activity, engine);
    }

    /**
     * Both overloads send calls from native code to Dart and do nothing while the channel is
     * unset.
     */
    public void invokeMethod(String method, Object arguments) {
        if (mChannel != null) {
            mChannel.invokeMethod(method, arguments);
        }
    }

    public void invokeMethod(String method, Object arguments, MethodChannel.Result callback) {
        if (mChannel != null) {
            mChannel.invokeMethod(method, arguments, callback);
        }
    }


    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if ("initSDK".equals(call.method)) {
            // Only presence is checked here. An empty id passes this test, initSDK then returns
            // early, and the reply is still true.
            if (call.argument("id") != null) {
                initSDK(call.argument("id"));
                if (result != null) {
                    result.success(true);
                }
            } else {
                if (result != null) {
                    // Errors use code "0", with a message naming the missing argument.
                    result.error("0", "id is null", "");
                }
            }
        } else if ("show".equals(call.method)) {
            Object extra = call.argument("info");
            if (extra != null) {
                // The standard codec decodes Dart maps as HashMap. The unchecked cast assumes
                // string keys and values, and a non-map argument throws ClassCastException.
                HashMap<String, String> info = (HashMap<String, String>) extra;
                startMQService(info);
                if (result != null) {
                    result.success(true);
                }
            } else {
                if (result != null) {
                    result.error("0", "info is null", "");
                }
            }
        } else {
            // Unrecognised methods also succeed with true.
            if (result != null) {
                result.success(true);
            }
        }
    }

    private void initSDK(String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        if (mFlutterActivity == null) {
            return;
        }
        // 初始化美洽客服
        MQConfig.init(mFlutterActivity.getApplicationContext(), id, new OnInitCallback() {
            @Override
            public void onSuccess(String clientId) {
            }

            @Override
            public void onFailure(int code, String message) {
            }
        });

        MQConfig.setActivityLifecycleCallback(new MQActivityLifecycleCallback() {

            @Override
            public void onActivityCreated(MQConversationActivity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityPaused(MQConversationActivity activity) {

            }

            @Override
            public void onActivityStarted(MQConversationActivity activity) {
                if (activity != null) {
                    // Opens the chat service when a conversation screen starts; the stop callback
                    // below closes it, so the service runs only between start and stop.
                    MQManager.getInstance(activity.getApplicationContext()).openMeiqiaService();
                }

            }

            @Override
            public void onActivityStopped(MQConversationActivity activity) {
                if (activity != null) {
                    MQManager.getInstance(activity.getApplicationContext()).closeMeiqiaService();
                }
            }

            @Override
            public void onActivitySaveInstanceState(MQConversationActivity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(MQConversationActivity activity) {

            }

            @Override
            public void onActivityResumed(MQConversationActivity activity) {
            }
        });
    }

    private void startMQService(HashMap<String, String> info) {
        if (mFlutterActivity == null) {
            return;
        }
        // The client info map goes into the intent built for the conversation screen, which is
        // started from the hosting activity.
        Intent intent = new MQIntentBuilder(mFlutterActivity.getContext()).updateClientInfo(info).build();
        mFlutterActivity.startActivity(intent);
    }

}
