// Stand-in for the AnyThink ad SDK (no registry serves it): an interstitial ad. Shown, it covers
// the activity; a tap on it is a click and its close control closes it.
package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;
import com.anythink.core.common.Placeholder;

public class ATInterstitial {

    private final String placementId;
    private final ATAdInfo info;
    private ATInterstitialListener listener;
    private boolean ready;

    public ATInterstitial(Context context, String placementId) {
        this.placementId = placementId;
        this.info = new ATAdInfo(placementId);
    }

    public void setAdListener(ATInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        final AdError error = ATSDK.checkLoad(placementId);
        ATSDK.log("interstitial load " + placementId + ": " + (error == null ? "ok" : error));
        Placeholder.post(() -> {
            if (error == null) {
                ready = true;
                listener.onInterstitialAdLoaded();
            } else {
                listener.onInterstitialAdLoadFail(error);
            }
        });
    }

    public boolean isAdReady() {
        return ready;
    }

    /** Shows a loaded ad once; an ad that is not loaded yet shows nothing. */
    public void show(Activity activity) {
        if (!ready) {
            return;
        }
        ready = false;
        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        final FrameLayout[] ad = new FrameLayout[1];
        ad[0] = Placeholder.ad(activity, "插屏广告", Placeholder.INTERSTITIAL, v -> listener.onInterstitialAdClicked(info),
                Placeholder.close(activity, "关闭", v -> {
                    decor.removeView(ad[0]);
                    listener.onInterstitialAdClose(info);
                }));
        decor.addView(ad[0], new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        Placeholder.post(() -> listener.onInterstitialAdShow(info));
    }
}
