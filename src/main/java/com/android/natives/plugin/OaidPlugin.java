/*
 * Answers a Flutter method-channel call "getOaid" with the device's advertising identifier,
 * fetched through the identifier SDK. Each call builds a fresh Oaid helper that starts the SDK;
 * its outcome, whether from the SDK's OnSupport callback, an immediate error, or a five-second
 * timer when the SDK says it will answer later, goes to a one-shot callback. Either outcome
 * becomes a reply posted to the main thread, with an empty string standing for "no identifier".
 * Any other method name is answered with an empty string at once.
 */
package com.android.natives.plugin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import core.app.lib.plugin.BasePlugin;

import com.elroro.java.App;
import com.elroro.java.code.adv.utils.Logger;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class OaidPlugin extends BasePlugin {


    /**
     * Bound by registerChannel; the Dart side must open a channel with this exact name.
     */
    private static final String CHANNEL = "oaid.plugin";


    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        if ("getOaid".equals(call.method)) {
            if (result != null) {
                Oaid oaid = new Oaid();
                oaid.getOaid(App.getInstance().getContext(), new Oaid.OaidCallback() {
                    @Override
                    public void onResult(String oaid) {
                        replyViaPlugin(OaidPlugin.this,oaid, result);
                    }

                    @Override
                    public void onError(int code, String message) {
                        // Failures reply with an empty string, the same value a missing identifier
                        // produces.
                        replyViaPlugin(OaidPlugin.this,null, result);
                    }

                    @Override
                    public void onPending() {

                    }
                });

            }
        } else {
            if (result != null) {
                // Unknown methods get an empty string rather than a not-implemented reply.
                result.success("");
            }
        }
    }

    /**
     * Static entry point that delegates to the given instance's private reply method.
     */
    public static void replyViaPlugin(OaidPlugin plugin,String oaid, MethodChannel.Result result) {
        plugin.replyOnMainThread(oaid, result);
    }


    private void replyOnMainThread(String data, MethodChannel.Result result) {
        // Null and empty identifiers are both normalised to "".
        if (TextUtils.isEmpty(data)) {
            data = "";
        }
        if (result != null) {
            try {
                final String text = data;
                // Flutter expects channel replies on the main thread, and the SDK callback thread
                // is not chosen here, so the reply is posted to the main looper.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        result.success(text);
                    }
                });
            } catch (Throwable e) {
                //ignore
            }
        }
    }





    public void registerChannel(FlutterEngine engine) {
        bindChannel(engine,CHANNEL);
    }

    /**
     * One-shot wrapper around the identifier SDK: it holds the caller's callback until the first
     * outcome and then drops it, so later outcomes are ignored.
     */
    public static class Oaid implements IIdentifierListener {

        /**
         * Main-thread handler carrying only the timeout; null when no timeout is pending.
         */
        private Handler mHandler;
        private OaidCallback mListener;

        private long mStartTimeMillis;

        /**
         * Private, so only the enclosing plugin can create helpers.
         */
        private Oaid() {}

        private int callOaidSdkReflex(Context context) {
            // Registers this object as the SDK listener; the returned code decides the path taken
            // in getOaid.
            return MdidSdkHelper.InitSdk(context, true, this);
        }

        public interface OaidCallback {

            void onResult(String oaid);

            void onError(int code, String message);

            void onPending();

        }

        private void onError(int code, String message) {
            if (mHandler != null) {
                // Cancels a pending timeout so it cannot deliver a second outcome.
                mHandler.removeCallbacksAndMessages(null);
                mHandler = null;
            }
            if (mListener != null) {
                // Clearing the field before invoking makes delivery one-shot: a later timer, SDK
                // answer or error finds null and does nothing.
                OaidCallback listener = mListener;
                mListener = null;
                listener.onError(code, message);
            }
        }

        private void onSuccess(String oaid) {
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
                mHandler = null;
            }
            if (mListener != null) {
                OaidCallback listener = mListener;
                mListener = null;
                listener.onResult(oaid);
            }
        }

        @Override
        public void OnSupport(boolean support, IdSupplier idSupplier) {
            // A null listener means an outcome was already delivered, for example by the timeout,
            // so this late answer is dropped.
            if (mListener != null) {
                if (support) {
                    if (idSupplier != null) {
                        // The supplier's string is passed on as is, even if empty; the plugin
                        // later turns an empty value into "".
                        onSuccess(idSupplier.getOAID());
                    } else {
                        onError(0, "device info empty");
                    }
                } else {
                    onError(0, "device is not supported");
                }
            }
        }

        public void getOaid(Context context, @NonNull OaidCallback listener) {
            mListener = listener;
            mStartTimeMillis = System.currentTimeMillis();
            if (mListener == null) {
                return;
            }
            try {
                int result = callOaidSdkReflex(context);
                Logger.d("BasePlugin", "result:" + result);
                // Only this code is treated as an answer still to come through OnSupport; any
                // other code is reported straight away as an error carrying that code.
                if (1008614 == result) {
                    //MDID returned asynchronously
                    if (mListener != null) {
                        mListener.onPending();
                    }
                    mHandler = new Handler(Looper.getMainLooper());
                    // If OnSupport has not answered within 5000 ms, this reports "not support"; an
                    // earlier answer removes the callback first.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onError(0, "not support");
                        }
                    }, 5000);
                } else {
                    onError(result, "unknown");
                }
            } catch (Throwable throwable) {
                // Anything thrown while starting the SDK becomes error code 0 with the throwable's
                // message.
                onError(0, throwable.getMessage());
            }
        }

    }
}
