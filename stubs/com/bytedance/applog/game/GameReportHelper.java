// Stand-in for the attribution SDK (com.bytedance.applog; no registry serves it): the game events the app
// reports.
package com.bytedance.applog.game;

import com.bytedance.applog.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class GameReportHelper {

    public static void onEventRegister(String method, boolean isSuccess) {
        AppLog.onEventV3("register", params(method, isSuccess));
    }

    public static void onEventLogin(String method, boolean isSuccess) {
        AppLog.onEventV3("log_in", params(method, isSuccess));
    }

    private static JSONObject params(String method, boolean isSuccess) {
        try {
            return new JSONObject().put("method", method).put("is_success", isSuccess);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
