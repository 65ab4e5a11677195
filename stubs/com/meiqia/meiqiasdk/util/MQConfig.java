// Stand-in for the Meiqia chat SDK (no registry serves it): initialises the SDK with the app's key
// (a client id for a non-empty key, a failure for an empty one) and keeps the chat screen's
// lifecycle callback.
package com.meiqia.meiqiasdk.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import com.meiqia.core.callback.OnInitCallback;
import com.meiqia.meiqiasdk.callback.MQActivityLifecycleCallback;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class MQConfig {

    private static MQActivityLifecycleCallback sActivityLifecycleCallback;

    public static void init(Context context, final String appKey, final OnInitCallback callback) {
        final String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(appKey)) {
                callback.onFailure(400, "app key is empty");
            } else {
                callback.onSuccess(UUID.nameUUIDFromBytes((appKey + "/" + device).getBytes(StandardCharsets.UTF_8)).toString());
            }
        });
    }

    public static void setActivityLifecycleCallback(MQActivityLifecycleCallback callback) {
        sActivityLifecycleCallback = callback;
    }

    public static MQActivityLifecycleCallback getActivityLifecycleCallback() {
        return sActivityLifecycleCallback;
    }
}
