/*
 * Full-width tip view whose text, colours, text size and height are set after construction. It can
 * also count down a number of seconds. The countdown appends the remaining seconds to the stored
 * content on each tick, and when it finishes it asks TipsUtils to remove the window tip. The timer
 * is cancelled when the view leaves the window, so a detached view never triggers that removal.
 */
package com.elroro.java.code.adv.view.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elroro.java.R;
import com.elroro.java.code.adv.manager.TipsUtils;
import com.elroro.java.code.adv.utils.AdvUtils;

import java.util.Locale;

/**
 * 全局Toast
 */
public class ToastVipView extends LinearLayout {

    /**
     * Holds the last text passed to setText. The countdown prefixes its tick label with it, so
     * setText should run before startDelayedTask.
     */
    private String mContent;


    private CountDownTimer mCountDownTimer;

    private TextView mDelayedText;

    public ToastVipView(Context context) {
        this(context, null);
    }

    public ToastVipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ToastVipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.view_toast_layout, this);
    }

    /***********************************************************************************************
     **
     ** 内容
     **
     **********************************************************************************************/
    public void setText(String content) {
        this.mContent = content;
        TextView textView = findViewById(R.id.window_text);
        // Content is passed through formatHtml, so markup in the text is rendered, not shown
        // literally.
        textView.setText(AdvUtils.getInstance().formatHtml(content));
    }

    public void setTextColor(int color) {
        TextView textView = findViewById(R.id.window_text);
        textView.setTextColor(color);
    }

    public void setTextSize(float textSize) {
        TextView textView = findViewById(R.id.window_text);
        // Size is in dip, not sp, so it does not follow the system font-scale setting.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
    }

    public void setBackGroundColor(int color) {
        View windowRoot = findViewById(R.id.window_root);
        windowRoot.setBackgroundColor(color);
    }

    /**
     * The height is written into the existing layout params of the root child. The root must
     * already have params from inflation.
     */
    public void setViewHeight(int height) {
        View windowRoot = findViewById(R.id.window_root);
        ViewGroup.LayoutParams layoutParams = windowRoot.getLayoutParams();
        layoutParams.height = height;
    }

    /**
     * 增加半秒，避免倒数永远剩1秒
     */
    public void startDelayedTask(int time) {
        // Values of an hour or more are ignored, which also keeps time * 1000 + 500 well inside
        // int range. Zero or negative values start nothing.
        if (time >= 3600) return;
        if (time > 0) {
            // A running timer is cancelled first, so a repeated call restarts the countdown and
            // never leaves two timers running.
            if (null != mCountDownTimer) {
                mCountDownTimer.cancel();
                mCountDownTimer = null;
            }
            mDelayedText = findViewById(R.id.window_text);
            // Ticks arrive once per second. With time 3 the span is 3500 ms. Integer division
            // gives 3500/1000 = 3, 2500/1000 = 2 and 1500/1000 = 1, so the labels read 3, 2, 1
            // before finishing.
            mCountDownTimer = new CountDownTimer(time * 1000 + 500, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (null != mDelayedText) {
                        long time = millisUntilFinished / 1000;
                        String format = String.format(Locale.CHINESE, "(%d秒)", time);
                        mDelayedText.setText(AdvUtils.getInstance().formatHtml(mContent + format));
                    }
                }

                @Override
                public void onFinish() {
                    //时间到走关闭
                    TipsUtils.getInstance().removeWindowTips();
                }
            };
            mCountDownTimer.start();
        }
    }


    /***********************************************************************************************
     **
     ** 生命周期销毁Timer
     **
     **********************************************************************************************/

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling on detach stops onFinish from calling removeWindowTips after the view is
        // gone.
        onDestroy();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Safe to call repeatedly, since the field is nulled after cancelling and the null check skips
     * later calls.
     */
    public void onDestroy() {
        if (null != mCountDownTimer) mCountDownTimer.cancel();
        mCountDownTimer = null;
    }

}
