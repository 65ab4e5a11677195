// Stand-in for the AnyThink ad SDK (no registry serves it): keeps the app id, key and channel that
// the app initialises it with; a load is served only after an init with a non-empty app id and key.
package com.anythink.core.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

public class ATSDK {

    public static final String TAG = "ATSDK";

    private static String sAppId;
    private static String sAppKey;
    private static String sChannel;
    private static boolean sNetworkLogDebug;

    public static void init(Context context, String appId, String appKey) {
        sAppId = appId;
        sAppKey = appKey;
        Log.i(TAG, "init appId=" + appId + ", appKey=" + appKey + ", channel=" + sChannel);
    }

    public static void setChannel(String channel) {
        sChannel = channel;
    }

    public static void setAdLogoVisible(boolean visible) {
        log("ad logo visible: " + visible);
    }

    public static void setNetworkLogDebug(boolean debug) {
        sNetworkLogDebug = debug;
    }

    /** Why placementId can't be loaded now, or null when it can. */
    public static AdError checkLoad(String placementId) {
        if (TextUtils.isEmpty(sAppId) || TextUtils.isEmpty(sAppKey)) {
            return new AdError("2001", "SDK is not initialised with an app id and app key");
        }
        if (TextUtils.isEmpty(placementId)) {
            return new AdError("2002", "placement id is empty");
        }
        return null;
    }

    /** Network log, written while the app asks for it. */
    public static void log(String message) {
        if (sNetworkLogDebug) {
            Log.d(TAG, message);
        }
    }
}
