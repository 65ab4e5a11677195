// Stand-in for the AnyThink ad SDK (no registry serves it): loads native express ads of a placement.
package com.anythink.nativead.api;

import android.content.Context;

import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;
import com.anythink.core.common.Placeholder;

import java.util.Map;

public class ATNative {

    private final Context context;
    private final String placementId;
    private final ATNativeNetworkListener listener;
    private Map<String, Object> localExtra;
    private NativeAd nativeAd;

    public ATNative(Context context, String placementId, ATNativeNetworkListener listener) {
        this.context = context;
        this.placementId = placementId;
        this.listener = listener;
    }

    public void setLocalExtra(Map<String, Object> localExtra) {
        this.localExtra = localExtra;
    }

    public void makeAdRequest() {
        final AdError error = ATSDK.checkLoad(placementId);
        ATSDK.log("native load " + placementId + ": " + (error == null ? "ok" : error));
        Placeholder.post(() -> {
            if (error == null) {
                int width = Placeholder.size(localExtra, "key_width", context.getResources().getDisplayMetrics().widthPixels);
                nativeAd = new NativeAd(context, placementId, width, Placeholder.size(localExtra, "key_height", width / 2));
                listener.onNativeAdLoaded();
            } else {
                listener.onNativeAdLoadFail(error);
            }
        });
    }

    /** The loaded ad, handed out once. */
    public NativeAd getNativeAd() {
        NativeAd ad = nativeAd;
        nativeAd = null;
        return ad;
    }
}
