// Stand-in for the AnyThink ad SDK (no registry serves it): a loaded native express ad: a block of the
// size asked for, with a close control that reports a dislike; a tap on the view prepared as
// clickable is a click.
package com.anythink.nativead.api;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.common.Placeholder;

public class NativeAd {

    private final Context context;
    private final ATAdInfo info;
    private final int width;
    private final int height;
    private ATNativeDislikeListener dislikeListener;
    private ATNativeEventListener eventListener;
    private ATNativeAdView adView;

    NativeAd(Context context, String placementId, int width, int height) {
        this.context = context;
        this.info = new ATAdInfo(placementId);
        this.width = width;
        this.height = height;
    }

    public void setDislikeCallbackListener(ATNativeDislikeListener listener) {
        this.dislikeListener = listener;
    }

    public void setNativeEventListener(ATNativeEventListener listener) {
        this.eventListener = listener;
    }

    /** The app counts the impression itself: it is reported once the ad is on screen. */
    public void manualImpressionTrack() {
        Placeholder.post(() -> {
            if (adView != null && eventListener != null) {
                eventListener.onAdImpressed(adView, info);
            }
        });
    }

    public void renderAdView(final ATNativeAdView view, ATNativeAdRenderer renderer) {
        adView = view;
        FrameLayout express = Placeholder.ad(context, "信息流广告", Placeholder.NATIVE, null,
                Placeholder.close(context, "关闭", v -> {
                    if (dislikeListener != null) {
                        dislikeListener.onAdCloseButtonClick(view, info);
                    }
                }));
        express.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        View frame = renderer.createView(view.getContext());
        renderer.renderAdView(frame, express);
        view.removeAllViews();
        view.addView(frame);
    }

    public void prepare(final ATNativeAdView view, View clickView, FrameLayout.LayoutParams closeLayoutParams) {
        if (clickView != null) {
            clickView.setOnClickListener(v -> {
                if (eventListener != null) {
                    eventListener.onAdClicked(view, info);
                }
            });
        }
    }

    public void destory() {
        if (adView != null) {
            adView.removeAllViews();
        }
        adView = null;
        dislikeListener = null;
        eventListener = null;
    }
}
