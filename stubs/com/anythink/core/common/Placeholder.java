// Stand-in for the AnyThink ad SDK (no registry serves it): what every shown ad is on screen, a solid
// block with a word on it (a tap is a click) and a close control with a word on it; and the
// main looper, where every callback comes.
package com.anythink.core.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Map;

public final class Placeholder {

    public static final int SPLASH = 0xFF1E88E5;
    public static final int INTERSTITIAL = 0xFF43A047;
    public static final int REWARD = 0xFF8E24AA;
    public static final int NATIVE = 0xFFEF6C00;
    public static final int BANNER = 0xFF00897B;

    /** The ad: a block in color with word on it, and a close control at its top right. */
    public static FrameLayout ad(Context context, String word, int color, View.OnClickListener onClick,
                                 TextView close) {
        FrameLayout ad = new FrameLayout(context);
        TextView block = new TextView(context);
        block.setText(word);
        block.setTextColor(Color.WHITE);
        block.setTextSize(20);
        block.setGravity(Gravity.CENTER);
        block.setBackgroundColor(color);
        if (onClick != null) {
            block.setOnClickListener(onClick);
        }
        ad.addView(block, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        ad.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return ad;
    }

    /** The close control: white word on dark grey, black while pressed. */
    public static TextView close(Context context, String word, View.OnClickListener onClose) {
        TextView close = new TextView(context);
        close.setText(word);
        close.setTextColor(Color.WHITE);
        close.setPadding(24, 12, 24, 12);
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(Color.BLACK));
        background.addState(new int[0], new ColorDrawable(0xFF616161));
        close.setBackground(background);
        close.setOnClickListener(onClose);
        return close;
    }

    /** A size in px that the app put in its local extra, or fallback when it gave none. */
    public static int size(Map<String, Object> localExtra, String key, int fallback) {
        Object value = localExtra == null ? null : localExtra.get(key);
        return value instanceof Integer && (Integer) value > 0 ? (Integer) value : fallback;
    }

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
