/*
 * Answers Flutter's "getImei" request with a device identifier: the telephony device ID when the
 * phone-state permission is granted, otherwise the Android ID from secure settings. getDeviceID
 * caches a usable value in mDeviceId, so later calls skip the telephony lookup.
 */
package com.elroro.java.code.plugin;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.elroro.java.App;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class ImeiPlugin implements MethodChannel.MethodCallHandler {
    private MethodChannel mMethodChannel;

    private static final String PLUGIN = "imei.plugin";

    private String mDeviceId;

    public void register(FlutterEngine flutterEngine){
        mMethodChannel = new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), PLUGIN);
        mMethodChannel.setMethodCallHandler(this);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if ("getImei".equals(call.method)) {
            String deviceId = getDeviceID(App.getInstance().getContext());
            if (result != null) {
                result.success(deviceId);
            }
        } else {
            if (result != null) {
                // Unknown methods get an empty-string reply rather than notImplemented.
                result.success("");
            }
        }
    }

        /**
         * 獲取設備唯一標識
         */
        public String getDeviceID(Context context) {
            // Telephony is queried only while nothing is cached yet.
            if (TextUtils.isEmpty(mDeviceId)) {
                try {
                    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    if (ActivityCompat.checkSelfPermission(context,Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                        // Without the permission, the Android ID is returned directly and not
                        // cached, so the permission check repeats on every call.
                        return getUid();
                    }
                    mDeviceId = tm.getDeviceId();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            // A device ID reported as "unknown" is replaced by the Android ID, and so is a null or
            // empty one below. If that is empty too, the result is "" rather than null.
            if ("unknown".equals(mDeviceId)) {
                mDeviceId = getUid();
            }
            if (TextUtils.isEmpty(mDeviceId)) {
                mDeviceId = getUid();
            }
            if (TextUtils.isEmpty(mDeviceId)) {
                mDeviceId = "";
            }
            return mDeviceId;
        }

    /**
     * 獲取設備唯一标识
     */
    private String getUid() {
        return Settings.Secure.getString(App.getInstance().getContext().getContentResolver(), Settings.System.ANDROID_ID);
    }

}
