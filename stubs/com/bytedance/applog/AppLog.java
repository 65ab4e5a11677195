// Stand-in for the attribution SDK (com.bytedance.applog; no registry serves it): keeps the config and the user
// id, and logs each event with them as it would send it.
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class AppLog {

    public static final String TAG = "AppLog";

    private static InitConfig sConfig;
    private static String sUserUniqueId;
    private static boolean sEncryptAndCompress;

    public static void init(Context context, InitConfig config) {
        sConfig = config;
        Log.i(TAG, "init " + config);
        config.debug("init " + config);
    }

    public static void setUserUniqueID(String id) {
        sUserUniqueId = id;
    }

    public static void setEncryptAndCompress(boolean encryptAndCompress) {
        sEncryptAndCompress = encryptAndCompress;
    }

    /** Sends an event: here, logs the body it would send. */
    public static void onEventV3(String event, JSONObject params) {
        JSONObject body = new JSONObject();
        try {
            body.put("event", event);
            body.put("params", params);
            body.put("aid", sConfig == null ? null : sConfig.getAid());
            body.put("channel", sConfig == null ? null : sConfig.getChannel());
            body.put("user_unique_id", sUserUniqueId);
            body.put("encrypted", sEncryptAndCompress);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        Log.i(TAG, "send " + body);
        if (sConfig != null) {
            sConfig.debug("send " + body);
        }
    }
}
