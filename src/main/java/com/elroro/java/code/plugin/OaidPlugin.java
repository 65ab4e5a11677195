/*
 * Returns the device's OAID to Flutter for the "getOaid" request, using the MdidSdkHelper SDK.
 * Each request creates a fresh Oaid helper, which starts the SDK and waits for its OnSupport
 * callback. If the SDK reports an asynchronous result, the helper gives up with an error after
 * five seconds. The helper calls its listener at most once, and success posts the reply to the
 * main thread, turning any failure or empty value into an empty string.
 */
package com.elroro.java.code.plugin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.elroro.java.App;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class OaidPlugin implements MethodChannel.MethodCallHandler {
    private MethodChannel mMethodChannel;

    private static final String PLUGIN = "oaid.plugin";

    public void register(FlutterEngine flutterEngine){
        mMethodChannel = new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), PLUGIN);
        mMethodChannel.setMethodCallHandler(this);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if ("getOaid".equals(call.method)) {
            if (result != null) {
                // A new helper per request keeps each request's listener and timeout separate.
                Oaid oaID = new Oaid();
                oaID.getOaid(App.getInstance().getContext(), new Oaid.OnOaidListener() {
                    @Override
                    public void onOaid(String oaid) {
                        success(oaid, result);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // Errors are not passed on to Dart; they become an empty-string reply.
                        success(null, result);
                    }

                    @Override
                    public void asyncLoading() {

                    }
                });
            }
        } else {
            if (result != null) {
                result.success("");
            }
        }
    }

    private void success(String data, MethodChannel.Result result) {
        // 保证在主线程中回调OAID
        if (TextUtils.isEmpty(data)) {
            data = "";
        }
        if (result != null) {
            try {
                String finalData = data;
                // Flutter channel replies belong on the platform thread, so the reply is posted to
                // the main looper even when the caller is already on it.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        result.success(finalData);
                    }
                });
            } catch (Throwable t) {
            }
        }
    }

    /**
     * OAID工具
     */
    private static class Oaid implements IIdentifierListener {

        /**
         * oaid获取监听
         */
        public interface OnOaidListener {
                /**
                 * 获取到oaid
                 */
                void onOaid(String oaid);

                /**
                 * 无法获取到oaid
                 */
                void onError(int code, String msg);

                /**
                 * 异步获取oaid，等待
                 */
                void asyncLoading();
        }

        /**
         * Main-thread handler that holds the pending timeout; it is null when no timeout is
         * pending.
         */
        private Handler mHandler;
        /**
         * Listener for the current request; once it is null, later SDK or timeout callbacks do
         * nothing.
         */
        private OnOaidListener mListener;
        private long mStartTimeMillis;

        /**
         * Delivers exactly one callback per call: onSuccess and onError clear mListener before
         * invoking it, so a late SDK reply after the timeout is dropped.
         */
        public void getOaid(Context context, OnOaidListener listener) {
                mListener = listener;
                mStartTimeMillis = System.currentTimeMillis();
                if (mListener == null) {
                        return;
                }
                try {
                        // Any return code other than the asynchronous one is delivered at once as
                        // an error carrying that code.
                        int ret = callOaidSdkReflex(context);
                        // 1008614: SDK 将通过异步回调返回结果
                        if (1008614 == ret) {
                                // 异步回调返回OAID，需等待
                                if (mListener != null) {
                                        mListener.asyncLoading();
                                }
                                // Starts the 5000 ms timeout. If OnSupport already fired inside
                                // InitSdk, the listener is null by now, so the timeout later does
                                // nothing.
                                mHandler = new Handler(Looper.getMainLooper());
                                mHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                                onError(0, "not support");
                                        }
                                }, 5 * 1000);
                        } else {
                                onError(ret, "unknown");
                        }
                } catch (Throwable t) {
                        // Any throwable from starting the SDK ends the request with code 0 and the
                        // exception's message.
                        onError(0, t.getMessage());
                }
        }

        private int callOaidSdkReflex(Context context) {
                return MdidSdkHelper.InitSdk(context, true, this);
        }

        @Override
        public void OnSupport(boolean support, IdSupplier idProvider) {
                // Ignores SDK replies that arrive after the request has finished, for example
                // after the timeout.
                if (mListener == null) {
                        return;
                }
                if (support) {
                        if (idProvider != null) {
                                String oaid = idProvider.getOAID();
                                onSuccess(oaid);
                        } else {
                                onError(0, "device info empty");
                        }
                } else {
                        onError(0, "device is not supported");
                }
        }

        private void onSuccess(String oaid) {
                if (mHandler != null) {
                        // Cancels the pending timeout before reporting the result.
                        mHandler.removeCallbacksAndMessages(null);
                        mHandler = null;
                }
                if (mListener != null) {
                        OnOaidListener l = mListener;
                        mListener = null;
                        l.onOaid(oaid);
                }
        }

        /**
         * Shared by the timeout, the OnSupport callback and getOaid's direct failure paths.
         */
        private void onError(int code, String msg) {
                if (mHandler != null) {
                        mHandler.removeCallbacksAndMessages(null);
                        mHandler = null;
                }

                if (mListener != null) {
                        OnOaidListener l = mListener;
                        mListener = null;
                        l.onError(code, msg);
                }
        }
    }
}
