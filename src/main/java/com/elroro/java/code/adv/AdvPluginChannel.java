/*
 * Connects a Flutter app to native ad loading and display. Calls from Dart on the main channel
 * reach onMethodCall, which either initialises the ad manager, preloads an ad, stores a
 * tips-window config, or starts a show flow. Each show flow builds a helper that opens its own
 * channel and forwards every ad lifecycle callback to Dart as a JSON string event such as didShow,
 * didClick or didClose. register must run first: it stores the activity used for interstitials,
 * registers the banner and native view factories, and installs the main handler. The channel,
 * activity and tips config sit in static fields that all instances share.
 */
package com.elroro.java.code.adv;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.anythink.interstitial.api.ATInterstitial;
import com.elroro.java.App;
import com.elroro.java.code.adv.constants.AdConstance;
import com.elroro.java.code.adv.entity.ChannelData;
import com.elroro.java.code.adv.entity.PostStatus;
import com.elroro.java.code.adv.entity.TipsWindow;
import com.elroro.java.code.adv.listener.AdvInsertListener;
import com.elroro.java.code.adv.listener.AdvPlayerListener;
import com.elroro.java.code.adv.manager.AdTopManager;
import com.elroro.java.code.adv.manager.AdvPlayerManager;
import com.elroro.java.code.adv.utils.AdvUtils;
import com.elroro.java.code.adv.utils.Logger;
import com.elroro.java.code.adv.view.widget.ExpressAdvView;
import com.elroro.java.code.adv.view.widget.NativePlatView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.shim.ShimPluginRegistry;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

public class AdvPluginChannel implements MethodChannel.MethodCallHandler {
    private static final String TAG = "AdGMManager";

    public static final String METHOD_CHANNEL = "topon.method";
    /**
     * Static, so each register call overwrites these for the whole process; until register runs,
     * the outer invokeMethod drops every event.
     */
    private static MethodChannel mMethodChannel;
    private static Activity mFlutterActivity;
    private static TipsWindow mTipsWindow;
    /**
     * Bound to the looper of the thread that built the singleton; every event sent through
     * BaseMethodChannel.invokeMethod is posted here.
     */
    private Handler mHandler;

    private static volatile AdvPluginChannel mInstance;

    /**
     * Double-checked locking: the volatile field ensures a second thread never sees a half-built
     * instance, and the lock keeps two threads from each creating one.
     */
    public static AdvPluginChannel getInstance() {
        if (mInstance == null) {
            synchronized (AdvPluginChannel.class) {
                if (mInstance == null) {
                    mInstance = new AdvPluginChannel();
                }
            }
        }
        return mInstance;
    }

    private AdvPluginChannel() {
        // Looper.myLooper() captures the constructing thread's looper, so later posts run on that
        // thread rather than on the caller's.
        mHandler = new Handler(Looper.myLooper());
    }

    /**
     * Always posts, even when already on that looper, so the runnable runs later instead of
     * inline.
     */
    private void runOnUiThread(Runnable runnable) {
        if (mHandler == null) {
            mHandler = new Handler(Looper.myLooper());
        }
        mHandler.post(runnable);
    }

    public void register(Activity flutterActivity, FlutterEngine flutterEngine) {
        // Stored before anything else so that cacheAdv and the interstitial flow can find the
        // activity through getActivity and contextAvailability.
        mFlutterActivity = flutterActivity;

        // Each view type gets its own factory, because register stores adType and the messenger in
        // that factory's fields.
        new ExpressFactory().register(flutterEngine, AdConstance.AD_TYPE_STREAM, STREAM_CHANNEL);
        new ExpressFactory().register(flutterEngine, AdConstance.AD_TYPE_BANNER, BANNER_CHANNEL);

        // The main handler is installed last, after both view factories are in place.
        mMethodChannel = new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), METHOD_CHANNEL);
        mMethodChannel.setMethodCallHandler(this);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        Logger.d(TAG, "onMethodCall:call-->method:" + call.method + ",arguments:" + call.arguments);
        // initSDK is skipped without a key, but the call still gets the reply at the end.
        if ("initSDK".equals(call.method)) {
            if (call.argument("key") != null)
                new PluginInit().init(call.argument("key"), call.argument("sec"), call.argument("appName"), call.argument("appChannel"));
        } else if ("showSplash".equals(call.method)) {
            //开屏广告
            showAdv(AdConstance.AD_TYPE_SPLASH, call.argument("id"), call.argument("scene"), 0);
        } else if ("showModel".equals(call.method)) {
            //插屏广告
            showAdv(AdConstance.AD_TYPE_INSERT, call.argument("id"), call.argument("scene"), 0);
        } else if ("showVideo".equals(call.method)) {
            //激励广告
            showAdv(AdConstance.AD_TYPE_REWARD_VIDEO, call.argument("id"), parseStringParams(call, "scene"), parseIntParams(call, "delaySecond"), parseStringParams(call, "tips"));
        } else if ("cache".equals(call.method)) {
            // Preload only: nothing is shown and no events are sent back.
            cacheAdv(call.argument("type"), call.argument("id"));
        } else if ("show".equals(call.method)) {
            // Generic show where Dart picks the type; tips stays null, so only showVideo passes
            // tips through.
            showAdv(call.argument("type"), call.argument("id"), parseStringParams(call, "scene"), parseIntParams(call, "delaySecond"));
        } else if ("initAdpop".equals(call.method)) {
            // The arguments are expected to be one JSON string; a Map would throw
            // ClassCastException, which is caught and leaves the previous tips in place.
            if (call.arguments != null) {
                try {
                    mTipsWindow = new Gson().fromJson((String) call.arguments, new TypeToken<TipsWindow>() {
                    }.getType());
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }
        // Every call, including unknown methods and a skipped init, is answered with true at once;
        // the outcome of the ad arrives later as separate events.
        if (result != null) {
            result.success(true);
        }
    }

    /**
     * Example: a missing key gives 0, an Integer 5 gives 5, and a null or non-Integer value throws
     * on the cast or unboxing, which is caught, so 0 is returned.
     */
    private int parseIntParams(MethodCall call, String key) {
        int value = 0;
        try {
            if (call.hasArgument(key))
                value = call.argument(key);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Same pattern as parseIntParams: a missing key or a value that is not a String yields null.
     */
    private String parseStringParams(MethodCall call, String key) {
        String value = null;
        try {
            if (call.hasArgument(key))
                value = call.argument(key);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Sends on the main channel directly on the calling thread, unlike
     * BaseMethodChannel.invokeMethod, which posts to the handler.
     */
    public void invokeMethod(String method, Object arguments) {
        if (mMethodChannel != null) {
            mMethodChannel.invokeMethod(method, arguments);
        }
    }

    public void invokeMethod(String method, Object arguments, MethodChannel.Result callback) {
        if (mMethodChannel != null) {
            mMethodChannel.invokeMethod(method, arguments, callback);
        }
    }

    /**
     * Preloads with no scene and no listener. An empty type or id, or a type not listed here, does
     * nothing, and only the interstitial needs the activity.
     */
    private void cacheAdv(String type, String postId) {
        if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(postId)) {
            if (AdConstance.AD_TYPE_SPLASH.equals(type)) {
                AdTopManager.getInstance().loadAdvOpenScreen(postId, null, null);
            } else if (AdConstance.AD_TYPE_INSERT.equals(type)) {
                AdTopManager.getInstance().loadAdvInsert(getActivity(), postId, null, null);
            } else if (AdConstance.AD_TYPE_REWARD_VIDEO.equals(type)) {
                AdTopManager.getInstance().loadAdvRewardVideo(postId, null, null);
            }
        }
    }

    private void showAdv(String type, String postId, String scene, int delaySecond) {
        showAdv(type, postId, scene, delaySecond, null);
    }

    /**
     * A new helper is built for each call, so every show keeps its own id and channel. delaySecond
     * and tips reach only the rewarded flow, and other types ignore them.
     */
    private void showAdv(String type, String postId, String scene, int delaySecond, String tips) {
        if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(postId)) {
            if (AdConstance.AD_TYPE_SPLASH.equals(type)) {
                new ScreenPlugin().show(postId, scene);
            } else if (AdConstance.AD_TYPE_INSERT.equals(type)) {
                new InsertPlugin().show(postId, scene);
            } else if (AdConstance.AD_TYPE_REWARD_VIDEO.equals(type)) {
                new RewardPlugin().show(postId, scene, delaySecond, tips);
            }
        }
    }

    /**
     * True only when register has stored an activity and that activity is not finishing.
     */
    private boolean contextAvailability() {
        return mFlutterActivity != null && !mFlutterActivity.isFinishing();
    }

    public static final String BANNER_CHANNEL = "topon.banner.view";
    public static final String STREAM_CHANNEL = "topon.native.view";

    private class ExpressFactory extends PlatformViewFactory {
        private BinaryMessenger mMessenger;
        private String adType;

        public ExpressFactory() {
            super(new StandardMessageCodec());
        }

        public ExpressFactory(String adType) {
            super(StandardMessageCodec.INSTANCE);
            this.adType = adType;
        }

        @Override
        public PlatformView create(Context context, int viewId, Object args) {
            // args are passed on only when Dart sent a Map, otherwise null; mMessenger is set only
            // in register, so views get a messenger only after register has run.
            return new NativePlatView(new ExpressAdvView(context),
                    mMessenger, viewId, args instanceof Map ? (Map) args : null, adType);
        }

        public void register(FlutterEngine flutterEngine, String adType, String viewId) {
            if (flutterEngine == null) {
                return;
            }
            this.adType = adType;
            // Returns before the messenger is set and the factory is registered if the shim
            // registry already reports this key.
            if (new ShimPluginRegistry(flutterEngine).hasPlugin(viewId)) {
                return;
            }
            mMessenger = flutterEngine.getDartExecutor().getBinaryMessenger();
            flutterEngine.getPlatformViewsController().getRegistry().registerViewFactory(viewId, this);
        }
    }

    /**
     * Uses the no-argument base constructor, so no channel is opened and its invokeMethod would
     * send nothing.
     */
    private class PluginInit extends BaseMethodChannel {
        public void init(String appKey, String appSec, String appName, String appChannel) {
            String channel;
            // With no channel from Dart, the site id from AdvUtils' channel data is used instead.
            if (TextUtils.isEmpty(appChannel)) {
                channel = AdvUtils.getInstance().getChannel().getSite_id();
            } else {
                channel = appChannel;
            }
            AdTopManager.getInstance().init(appKey, appSec, channel, null);
        }
    }

    private class ScreenPlugin extends BaseMethodChannel {
        public ScreenPlugin() {
            super("topon.splash.view");
        }

        public void show(String postId, String scene) {
            // Kept in a field so that every callback below reports the id of this show call.
            mAdPost = postId;
            AdvPlayerManager.getInstance().startScreen(postId, scene, new AdvPlayerListener() {
                @Override
                public void onSuccess() {
                    invokeMethod("didSuccess", "{\"id\":\"" + mAdPost + "\"}");
                }

                @Override
                public void onRewardVerify() {
                    invokeMethod("didRewardVerify", "{\"id\":\"" + mAdPost + "\"}");
                }

                @Override
                public void onError(int code, String message, String ext) {
                    // The message goes through JSONObject.quote, so a"b becomes "a\"b" and a null
                    // message becomes the string "null"; the id is inserted as is.
                    invokeMethod("didError", "{\"id\":\"" + mAdPost + "\",\"message\":" + JSONObject.quote(String.valueOf(message)) + "}");
                }

                @Override
                public void onShow(String entryScene) {
                    invokeMethod("didShow", "{\"id\":\"" + mAdPost + "\",\"scene\":\"" + entryScene + "\"}");
                }

                @Override
                public void onClick() {
                    invokeMethod("didClick", "{\"id\":\"" + mAdPost + "\"}");
                }

                @Override
                public void onClose(String ecpm) {
                    invokeMethod("didClose", "{\"id\":\"" + mAdPost + "\"}");
                }

                @Override
                public void onViewHeight(int height) {

                }
            }).subscribe(new Action1<PostStatus>() {
                @Override
                public void call(PostStatus postStatus) {
                    // Clears the manager's status listener, then reports a close for this id.
                    AdvPlayerManager.getInstance().setStatusListener(null);
                    invokeMethod("didClose", "{\"id\":\"" + mAdPost + "\"}");
                }
            });
        }
    }

    private class InsertPlugin extends BaseMethodChannel {
        public InsertPlugin() {
            super("topon.method.model");
        }

        public void show(String postId, String scene) {
            mAdPost = postId;
            AdTopManager.getInstance().loadAdvInsert(getActivity(), postId, scene, new AdvInsertListener() {
                @Override
                public void onSuccess(ATInterstitial advEntity) {
                    // Sends didError and shows nothing when the activity is gone or finishing, or
                    // no ad object came back.
                    if (!contextAvailability() || advEntity == null) {
                        invokeMethod("didError", "{\"id\":\"" + mAdPost + "\",\"message\":\"activity is finish or ad not exist!\"}");
                        return;
                    }
                    // Shown on the registered Flutter activity; didSuccess is sent after show
                    // returns.
                    advEntity.show(mFlutterActivity);
                    invokeMethod("didSuccess", "{\"id\":\"" + mAdPost + "\"}");
                }

                @Override
                public void onError(int code, String message, String ext) {
                    invokeMethod("didError", "{\"id\":\"" + mAdPost + "\",\"message\":" + JSONObject.quote(String.valueOf(message)) + "}");
                }

                @Override
                public void onShow() {
                    invokeMethod("didShow", "{\"id\":\"" + mAdPost + "\"}");
                }

                @Override
                public void onClick() {
                    invokeMethod("didClick", "{\"id\":\"" + mAdPost + "\"}");
                }

                @Override
                public void onClose() {
                    invokeMethod("didClose", "{\"id\":\"" + mAdPost + "\"}");
                }
            });
        }
    }

    private class RewardPlugin extends BaseMethodChannel {
        public RewardPlugin() {
            super("topon.method.video");
        }

        public void show(String postId, String scene, int delaySecond, String tips) {
            Logger.d(TAG,"RewardPlugin:show-->adPost:"+postId+",scene:"+scene+",delaySecond:"+delaySecond+",tips:"+tips);
            mAdPost = postId;
            // delaySecond and tips are passed to the manager unchanged, so a missing delaySecond
            // arrives as 0.
            AdvPlayerManager.getInstance().startReward(postId, scene, delaySecond, tips, new AdvPlayerListener() {
                @Override
                public void onSuccess() {
                    invokeMethod("didSuccess", "{\"id\":\"" + mAdPost + "\"}");
                }

                @Override
                public void onRewardVerify() {
                    invokeMethod("didRewardVerify", "{\"id\":\"" + mAdPost + "\"}");
                }

                @Override
                public void onError(int code, String message, String ext) {
                    invokeMethod("didError", "{\"id\":\"" + mAdPost + "\",\"message\":" + JSONObject.quote(String.valueOf(message)) + "}");
                }

                @Override
                public void onShow(String entryScene) {
                    invokeMethod("didShow", "{\"id\":\"" + mAdPost + "\",\"scene\":\"" + entryScene + "\"}");

                    // Reward shows are also logged back to Dart as an adLog event on the main
                    // channel, with AD_SOURCE_TO as ad_source.
                    AdvPluginChannel.getInstance().reportShowSuccess(AdConstance.AD_SOURCE_TO, entryScene, AdConstance.AD_TYPE_REWARD_VIDEO, mAdPost);
                }

                @Override
                public void onClick() {
                    invokeMethod("didClick", "{\"id\":\"" + mAdPost + "\"}");
                }

                @Override
                public void onClose(String ecpm) {
                    // A null or empty ecpm is reported as "0", so the field is never empty.
                    invokeMethod("didClose", "{\"id\":\"" + mAdPost + "\",\"ecpm\":\"" + (TextUtils.isEmpty(ecpm) ? "0" : ecpm) + "\"}");
                }

                @Override
                public void onViewHeight(int height) {

                }
            }).subscribe(new Action1<PostStatus>() {
                @Override
                public void call(PostStatus postStatus) {
                    AdvPlayerManager.getInstance().setStatusListener(null);
                    // A null status is reported with ecpm "0".
                    invokeMethod("didClose", "{\"id\":\"" + mAdPost + "\",\"ecpm\":\"" + (postStatus != null ? postStatus.getEcpm() : "0") + "\"}");
                }
            });
        }
    }

    /**
     * One MethodChannel per instance on the App engine's messenger; the subclasses' listener
     * callbacks send through this class's invokeMethod.
     */
    private class BaseMethodChannel implements MethodChannel.MethodCallHandler {
        protected MethodChannel mChannel;
        protected String mAdPost;
        protected String mChannelName;

        public BaseMethodChannel() {
        }

        public BaseMethodChannel(String channel) {
            mChannelName = channel;
            // A Flutter messenger keeps one handler per channel name, so each new instance with
            // the same name replaces the earlier one's handler, which ignores incoming calls.
            mChannel = new MethodChannel(App.getInstance().getFlutterEngine().getDartExecutor().getBinaryMessenger(), mChannelName);
            mChannel.setMethodCallHandler(this);
        }

        /**
         * Posted to the outer handler. mChannel is checked again inside the runnable, and the try
         * covers only the posting step.
         */
        protected void invokeMethod(final String method, final Object params) {
            try {
                if (mChannel != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mChannel != null)
                                mChannel.invokeMethod(method, params);
                        }
                    });
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

        /**
         * Unlike the two-argument form, this runs on the caller's thread and is not posted.
         */
        public void invokeMethod(String method, Object arguments, MethodChannel.Result callback) {
            try {
                if (mChannel != null) {
                    mChannel.invokeMethod(method, arguments, callback);
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

        @Override
        public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        }
    }

    /**
     * Null until an initAdpop call has been parsed.
     */
    public TipsWindow getTips() {
        return mTipsWindow;
    }

    public Activity getActivity() {
        return mFlutterActivity;
    }

    public void reportLoadSuccess(String event, String scene, String type, String pid) {
    }

    public void reportLoadFail(String event, String scene, String type, String pid, String errCode, String errMsg) {
    }

    /**
     * Status "3" with error code "0" and an empty message.
     */
    public void reportShowSuccess(String event, String scene, String type, String pid) {
        reportAdvEvent(event, scene, type, pid, "3", "0", "");
    }

    /**
     * Status "4" carries the caller's error code and message.
     */
    public void reportShowFail(String event, String scene, String type, String pid, String errCode, String errMsg) {
        reportAdvEvent(event, scene, type, pid, "4", errCode, errMsg);
    }

    private void reportAdvEvent(String event, String scene, String type, String pid, String status, String errCode, String errMsg) {
        // No event is sent without an ad id; both callers always pass a non-empty status.
        if (TextUtils.isEmpty(pid) || TextUtils.isEmpty(status)) {
            return;
        }

        if (TextUtils.isEmpty(scene)) {
            // A missing scene is replaced by the fixed value "9".
            scene = "9";
        }

        JSONObject params = new JSONObject();
        try {
            // The channel data supplies site_id and soft_id for the log record.
            ChannelData channelData = AdvUtils.getInstance().getChannel();
            params.put("ad_source", event);
            params.put("ad_type", type);
            params.put("ad_code", pid);
            params.put("ad_position", scene);//Use place
            params.put("site_id", channelData.getSite_id());//Use site_id
            params.put("soft_id", channelData.getSoft_id());//Use soft_id
            params.put("ad_status", status);//3:display success;4:display fail
            params.put("error_code", errCode);//Error CODE
            params.put("event", errMsg);//Error MSG
            params.put("package_name", "com.faint.jungle.coeval");
            params.put("app_version", "38030");
            params.put("ad_log_type", "3");

            // Sent as one JSON string through the outer invokeMethod on the main channel, and
            // dropped if register has not run.
            invokeMethod("adLog", params.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
