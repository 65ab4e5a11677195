package com.elroro.java.code.adv.view.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.anythink.nativead.api.ATNativeAdRenderer;
import com.elroro.java.code.adv.utils.AdvUtils;

/**
 * Draws a native express ad: the network's ready-made ad view is placed in a plain frame, and
 * that ad view is what a tap on the ad is taken from.
 */
public class NativeExpressRender implements ATNativeAdRenderer {

    private final Context mContext;
    private View mClickView;

    public NativeExpressRender(Context context) {
        mContext = context;
    }

    @Override
    public View createView(Context context) {
        // Builds on the constructor's context; the context passed in is not used.
        return new FrameLayout(mContext);
    }

    @Override
    public void renderAdView(View view, View expressAdView) {
        FrameLayout frame = (FrameLayout) view;
        // Emptied first so the frame holds only the latest ad view, even when rendered again.
        frame.removeAllViews();
        // A view that has a parent cannot be added to another group, so this runs before addView.
        AdvUtils.getInstance().removeViewByGroup(expressAdView);
        frame.addView(expressAdView);
        mClickView = expressAdView;
    }

    /**
     * Null until the first renderAdView.
     */
    public View getClickView() {
        return mClickView;
    }
}
