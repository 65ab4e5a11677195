// Stand-in for the AnyThink ad SDK (no registry serves it): a banner view. Loaded, it holds a block
// with a close control; it reports its show once it is on screen, a tap on it is a click and its
// close control closes it.
package com.anythink.banner.api;

import android.content.Context;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;
import com.anythink.core.common.Placeholder;

import java.util.Map;

public class ATBannerView extends FrameLayout {

    private String placementId;
    private ATBannerListener listener;
    private boolean loaded;
    private boolean showReported;

    public ATBannerView(Context context) {
        super(context);
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setLocalExtra(Map<String, Object> localExtra) {
        setMinimumHeight(Placeholder.size(localExtra, "key_height", 0));
    }

    public void setBannerAdListener(ATBannerListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final AdError error = ATSDK.checkLoad(placementId);
        ATSDK.log("banner load " + placementId + ": " + (error == null ? "ok" : error));
        Placeholder.post(() -> {
            if (listener == null) {
                return;
            }
            if (error != null) {
                listener.onBannerFailed(error);
                return;
            }
            final ATAdInfo info = new ATAdInfo(placementId);
            removeAllViews();
            addView(Placeholder.ad(getContext(), "横幅广告", Placeholder.BANNER, v -> listener.onBannerClicked(info),
                    Placeholder.close(getContext(), "关闭", v -> {
                        removeAllViews();
                        listener.onBannerClose(info);
                    })), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            loaded = true;
            listener.onBannerLoaded();
            reportShow();
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        reportShow();
    }

    /** The show is reported once, when the loaded banner is first on screen. */
    private void reportShow() {
        if (loaded && !showReported && isAttachedToWindow()) {
            showReported = true;
            Placeholder.post(() -> {
                if (listener != null) {
                    listener.onBannerShow(new ATAdInfo(placementId));
                }
            });
        }
    }

    public void destroy() {
        removeAllViews();
        listener = null;
    }
}
