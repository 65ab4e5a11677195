// Stand-in for the AnyThink ad SDK (no registry serves it): a splash ad. Shown, it fills its
// container; a tap on it is a click, and its skip control or the end of a 5 s countdown
// dismisses it.
package com.anythink.splashad.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;
import com.anythink.core.common.Placeholder;

import java.util.Map;

/**
 * Shows a placeholder with its own countdown and reports onAdLoaded with false on every load and
 * never a timeout, while the AnyThink SDK shows the network's ad and can report a load that timed
 * out.
 */
public class ATSplashAd {

    private static final int COUNTDOWN_SECONDS = 5;

    private final String placementId;
    private final ATSplashAdListener listener;
    private final ATAdInfo info;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Map<String, Object> localExtra;
    private boolean ready;
    private boolean dismissed;

    /**
     * The context and defaultAdSourceConfig are ignored in this stub; the AnyThink SDK uses that
     * config as a fallback ad source.
     */
    public ATSplashAd(Context context, String placementId, ATSplashAdListener listener, String defaultAdSourceConfig) {
        this.placementId = placementId;
        this.listener = listener;
        this.info = new ATAdInfo(placementId);
    }

    public void setLocalExtra(Map<String, Object> localExtra) {
        this.localExtra = localExtra;
    }

    public void loadAd() {
        final AdError error = ATSDK.checkLoad(placementId);
        ATSDK.log("splash load " + placementId + ": " + (error == null ? "ok" : error));
        Placeholder.post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    ready = true;
                    listener.onAdLoaded(false);
                } else {
                    listener.onNoAdError(error);
                }
            }
        });
    }

    public boolean isAdReady() {
        return ready;
    }

    /** Shows a loaded ad once; an ad that is not loaded yet shows nothing. */
    public void show(Activity activity, final ViewGroup container) {
        if (!ready) {
            return;
        }
        ready = false;
        final TextView skip = Placeholder.close(activity, "跳过 " + COUNTDOWN_SECONDS, null);
        final FrameLayout ad = Placeholder.ad(activity, "开屏广告", Placeholder.SPLASH, v -> listener.onAdClick(info), skip);
        skip.setOnClickListener(v -> dismiss(container, ad));
        container.addView(ad, new FrameLayout.LayoutParams(
                Placeholder.size(localExtra, "key_width", FrameLayout.LayoutParams.MATCH_PARENT),
                Placeholder.size(localExtra, "key_height", FrameLayout.LayoutParams.MATCH_PARENT)));
        handler.post(() -> listener.onAdShow(info));
        for (int left = COUNTDOWN_SECONDS - 1; left >= 0; left--) {
            final int secondsLeft = left;
            handler.postDelayed(() -> {
                if (secondsLeft == 0) {
                    dismiss(container, ad);
                } else {
                    skip.setText("跳过 " + secondsLeft);
                }
            }, (COUNTDOWN_SECONDS - left) * 1000L);
        }
    }

    private void dismiss(ViewGroup container, FrameLayout ad) {
        if (dismissed) {
            return;
        }
        dismissed = true;
        handler.removeCallbacksAndMessages(null);
        container.removeView(ad);
        listener.onAdDismiss(info, new ATSplashAdExtraInfo());
    }
}
