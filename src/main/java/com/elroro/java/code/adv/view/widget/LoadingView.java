/*
 * Compound view that shows a progress spinner beside a text label, inflated into itself, and
 * switches between a busy state and a finished state. Callers use showRequest while work runs and
 * showResult once it ends; both replace the label text.
 */
package com.elroro.java.code.adv.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elroro.java.R;

public class LoadingView extends LinearLayout {


    private ProgressBar mProgressBar;

    private TextView mTvContent;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflating with this as the root attaches the layout's children here, so the lookups
        // below search this view's own children.
        View.inflate(context, R.layout.view_adv_loading, this);
        mProgressBar = findViewById(R.id.view_progress);
        mTvContent = findViewById(R.id.view_content);
    }

    /**
     * Shows the spinner with the given text; each null check skips its step if the inflated layout
     * lacks that id.
     */
    public void showRequest(String content) {
        if (null != mProgressBar)
            mProgressBar.setVisibility(VISIBLE);
        if (null != mTvContent)
            mTvContent.setText(content);
    }

    /**
     * GONE rather than INVISIBLE frees the spinner's space, so the label can take it in the
     * layout.
     */
    public void showResult(String content) {
        if (null != mProgressBar)
            mProgressBar.setVisibility(GONE);
        if (null != mTvContent)
            mTvContent.setText(content);
    }
}
