/*
 * Bridges a Flutter platform view to a native ExpressAdvView. The constructor opens a method
 * channel named from the ad type and view id, copies the creation parameters (id, w, h) into the
 * ad view, and attaches a listener that turns each ad event into a JSON string sent back to Dart.
 * It then starts loading. Dart may call "remove" to detach the ad view, and dispose tears the ad
 * view down and stops taking calls. getView hands Flutter the same ExpressAdvView that was
 * configured.
 */
package com.elroro.java.code.adv.view.widget;

import android.text.TextUtils;
import android.view.View;

import com.elroro.java.code.adv.constants.AdConstance;
import com.elroro.java.code.adv.listener.AdvPlayerListener;
import com.elroro.java.code.adv.utils.AdvUtils;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

import java.util.Map;

import org.json.JSONObject;

public class NativePlatView implements PlatformView, MethodChannel.MethodCallHandler {


    private BinaryMessenger mMessenger;
    private ExpressAdvView mExpressAdvView;
    private MethodChannel mChannel;
    private final int viewId;

    private String adPost;
    private String adType;

    /**
     * When advView or params is null, only the channel is registered and no load starts. getView
     * then returns the null ad view, and adType stays unset.
     */
    public NativePlatView(ExpressAdvView advView, BinaryMessenger messenger, int viewId, Map<String, Object> params, String adType) {
        mExpressAdvView = advView;
        this.viewId = viewId;
        this.mMessenger = messenger;
        // The banner type uses the banner channel name and every other type uses the native one, so
        // the Dart side must listen on the matching name plus this view id.
        if (AdConstance.AD_TYPE_BANNER.equals(adType)) {
            mChannel = new MethodChannel(mMessenger, "topon.banner.view_" + viewId);
        } else {
            mChannel = new MethodChannel(mMessenger, "topon.native.view_" + viewId);
        }
        // The handler is registered before any early return, so "remove" calls are answered even
        // when no ad was configured.
        mChannel.setMethodCallHandler(this);
        if (mExpressAdvView == null || params == null) {
            return;
        }
        this.adType = adType;
        // Width defaults to the screen width in dp and height to 0. These defaults apply unless w
        // or h is supplied.
        double w = AdvUtils.getInstance().getScreenWidthDP();
        double h = 0;
        try {
            adPost = (String) params.get("id");
            Object objw = params.get("w");
            Object objh = params.get("h");
            // The casts need Double values. Any other numeric type throws, and control moves to
            // the catch path.
            if (null != objw)
                w = (double) objw;
            if (null != objh)
                h = (double) objh;
        } catch (Throwable throwable) {
            // On the failure path, the stack trace is printed and then the same setup runs with
            // whatever was read before the throw. For example, if the id is read but the w cast
            // throws, w stays at the screen width and h stays 0. The early return keeps the setup
            // below from running a second time.
            try {
                throwable.printStackTrace();
            } finally {
                if (!TextUtils.isEmpty(adPost)) {
                    mExpressAdvView.setAdWidth((float) w);
                    mExpressAdvView.setAdHeight((float) h);
                    mExpressAdvView.setAdSource(AdConstance.AD_SOURCE_TO);
                    mExpressAdvView.setAdType(adType);
                    mExpressAdvView.setAdPost(adPost);
                    mExpressAdvView.setAdvListener(new AdvPlayerListener() {
                        @Override
                        public void onSuccess() {
                            // Payloads are built by string concatenation (the error message is
                            // quoted as JSON), so a quote in the id or scene would break the JSON.
                            invokeMethod("didSuccess", "{\"id\":\"" + adPost + "\"}");
                        }

                        @Override
                        public void onRewardVerify() {
                            invokeMethod("didRewardVerify", "{\"id\":\"" + adPost + "\"}");
                        }

                        @Override
                        public void onError(int code, String message, String extra) {
                            invokeMethod("didError", "{\"id\":\"" + adPost + "\",\"message\":" + JSONObject.quote(String.valueOf(message)) + "}");
                        }

                        @Override
                        public void onShow(String extra) {
                            invokeMethod("didShow", "{\"id\":\"" + adPost + "\",\"scene\":\"" + extra + "\"}");
                        }

                        @Override
                        public void onClick() {
                            invokeMethod("didClick", "{\"id\":\"" + adPost + "\"}");
                        }

                        @Override
                        public void onClose(String extra) {
                            invokeMethod("didDislike", "{\"id\":\"" + adPost + "\"}");
                        }

                        @Override
                        public void onViewHeight(int height) {
                            // The height is sent as a quoted string, not a JSON number, so the
                            // Dart side must parse it.
                            invokeMethod("didHeight", "{\"id\":\"" + adPost + "\",\"height\":\"" + height + "\"}");
                        }
                    });
                    mExpressAdvView.loadAd();
                } else {
                    // An empty or missing id reports a didError carrying a fixed message in place
                    // of loading. In this case the id field holds the literal text null or an
                    // empty string.
                    invokeMethod("didError", "{\"id\":\"" + adPost + "\",\"message\":\"广告位ID错误\"}");
                }
            }
            return;
        }

        if (!TextUtils.isEmpty(adPost)) {
            mExpressAdvView.setAdWidth((float) w);
            mExpressAdvView.setAdHeight((float) h);
            mExpressAdvView.setAdSource(AdConstance.AD_SOURCE_TO);
            mExpressAdvView.setAdType(adType);
            mExpressAdvView.setAdPost(adPost);
            mExpressAdvView.setAdvListener(new AdvPlayerListener() {
                @Override
                public void onSuccess() {
                    invokeMethod("didSuccess", "{\"id\":\"" + adPost + "\"}");
                }

                @Override
                public void onRewardVerify() {
                    invokeMethod("didRewardVerify", "{\"id\":\"" + adPost + "\"}");
                }

                @Override
                public void onError(int code, String message, String extra) {
                    invokeMethod("didError", "{\"id\":\"" + adPost + "\",\"message\":" + JSONObject.quote(String.valueOf(message)) + "}");
                }

                @Override
                public void onShow(String extra) {
                    invokeMethod("didShow", "{\"id\":\"" + adPost + "\",\"scene\":\"" + extra + "\"}");
                }

                @Override
                public void onClick() {
                    invokeMethod("didClick", "{\"id\":\"" + adPost + "\"}");
                }

                @Override
                public void onClose(String extra) {
                    invokeMethod("didDislike", "{\"id\":\"" + adPost + "\"}");
                }

                @Override
                public void onViewHeight(int height) {
                    invokeMethod("didHeight", "{\"id\":\"" + adPost + "\",\"height\":\"" + height + "\"}");
                }
            });
            mExpressAdvView.loadAd();
        } else {
            // This mirrors the failure path: with no usable id, Dart gets didError and loadAd is
            // never called.
            invokeMethod("didError", "{\"id\":\"" + adPost + "\",\"message\":\"广告位ID错误\"}");
        }
    }

    @Override
    public View getView() {
        // Flutter embeds this view. It is null when the constructor returned early.
        return mExpressAdvView;
    }

    /**
     * onDestroy is called on the ad view, and the handler is cleared so later Dart calls are no
     * longer dispatched here.
     */
    @Override
    public void dispose() {
        if (null != mExpressAdvView)
            mExpressAdvView.onDestroy();
        if (null != mChannel)
            mChannel.setMethodCallHandler(null);
    }

    @Override
    public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {

        // Only "remove" has an effect. It removes the ad view from its parent through AdvUtils and
        // then notifies Dart with didRemove and an empty payload.
        if ("remove".equals(methodCall.method)) {
            if (null != mExpressAdvView) {
                AdvUtils.getInstance().removeViewByGroup(mExpressAdvView);
            }
            invokeMethod("didRemove", "");
        }
        // Every call, known or not, is answered with success(null), so Dart awaits never hang.
        if (null != result) result.success(null);
    }

    private void invokeMethod(String method, String content) {
        if (null != mChannel) mChannel.invokeMethod(method, content);
    }

}
