/*
 * Shows short tip messages either as one reused custom toast near the bottom of the screen or as a
 * view added to an activity's decor view. The toast paths store their text in mTips or mScene and
 * post mRunnable on a main-looper handler. The runnable calls showTips or showToast again, and
 * those repost it, so a toast tip repeats until hideToast cancels it. The singleton keeps the
 * toast view and the last activity that received a decor-view tip.
 */
package com.elroro.java.code.adv.manager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elroro.java.App;
import com.elroro.java.R;
import com.elroro.java.code.adv.AdvPluginChannel;
import com.elroro.java.code.adv.constants.AdConstance;
import com.elroro.java.code.adv.entity.TipsWindow;
import com.elroro.java.code.adv.utils.AdvUtils;
import com.elroro.java.code.adv.view.widget.ToastVipView;

public final class TipsUtils {

    private Activity mActivity;
    private Toast toast;
    private static volatile TipsUtils mInstance;
    private TextView tvText;

    /**
     * Double-checked locking: the volatile field and the second null check inside the lock mean
     * racing first calls still create only one instance.
     */
    public static TipsUtils getInstance() {
        if (mInstance == null) {
            synchronized (TipsUtils.class) {
                if (mInstance == null) {
                    mInstance = new TipsUtils();
                }
            }
        }
        return mInstance;
    }

    /**
     * A stored non-empty mTips wins over mScene. The method called here posts this runnable again,
     * so the tip keeps repeating until hideToast removes the pending post.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (!TextUtils.isEmpty(mTips)) {
                showTips(mTips);
            } else {
                showToast(mScene);
            }
        }
    };

    private String mTips;
    private String mScene;
    /**
     * Bound to the main looper, so mRunnable runs on the UI thread whichever thread posted it.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public void showToast(String scene) {
        // Nothing is shown when the scene is empty, the channel has no tip config, or its switch
        // value is not exactly "1".
        TipsWindow tips = AdvPluginChannel.getInstance().getTips();
        if (TextUtils.isEmpty(scene)) {
            return;
        }
        if (tips == null) {
            return;
        }
        if (!"1".equals(tips.getOffon())) {
            return;
        }
        mScene = scene;
        boolean isShowTips = false;
        if (AdConstance.VIDEO_SCENE_VIP.equals(scene)) {
            if (!TextUtils.isEmpty(tips.getVip_txt())) {
                isShowTips = true;
                showSystemToast(App.getInstance().getContext(),tips.getVip_txt());
            }
        } else if (AdConstance.VIDEO_SCENE_ASSIST.equals(scene)) {
            if (!TextUtils.isEmpty(tips.getAssist_txt())) {
                isShowTips = true;
                showSystemToast(App.getInstance().getContext(),tips.getAssist_txt());
            }
        } else if (AdConstance.VIDEO_SCENE_SKIN.equals(scene)) {
            if (!TextUtils.isEmpty(tips.getSkin_txt())) {
                isShowTips = true;
                showSystemToast(App.getInstance().getContext(),tips.getSkin_txt());
            }
        }
        if (isShowTips) { //延迟后再次提示
            if (mHandler != null) {
                mHandler.removeCallbacks(mRunnable);
                // The delay is the configured show seconds plus three, in milliseconds:
                // show_second "2" gives (2+3)*1000 = 5000 ms, and an empty or non-numeric value
                // parses to 0, giving 3000 ms. Removing first keeps a single pending repeat.
                mHandler.postDelayed(mRunnable, (AdvUtils.getInstance().parseInt(tips.getShow_second())+3) * 1000);
            }
        }
    }

    public void showTips(String tips) {
        mTips = tips;
        showSystemToast(App.getInstance().getContext(),mTips);
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
            mHandler.postDelayed(mRunnable, 5 * 1000);
        }
    }

    /**
     * 显示Toast
     */
    public void showTips(int type, String text) {
        showTips(AdvPluginChannel.getInstance().getActivity(), type, text);
    }

    public void showTips(Activity activity, int type, String text) {
        // A positive type selects the decor-view tip and is handed to it; zero or negative shows a
        // repeating toast in the same way as showTips(String).
        if (type > 0) {
            showWindowTips(activity, type, text);
        } else {
            mTips = text;
            showSystemToast(App.getInstance().getContext(),mTips);
            if (mHandler != null) {
                mHandler.removeCallbacks(mRunnable);
                mHandler.postDelayed(mRunnable, 5 * 1000);
            }
        }
    }

    /**
     * 失效消息队列
     */
    public void hideToast(Activity activity) {
        if ( mHandler != null && mRunnable != null) {
            mHandler.removeCallbacks(mRunnable);
        }
        removeWindowTips(activity);
    }


    /**
     * 显示系统提示
     */
    private void showSystemToast(Context context, String text) {
        showToastMsg(text, Gravity.BOTTOM);
    }

    private void showToastMsg(String text, int location) {
        // tvText doubles as the already-built flag, so the layout is inflated only once. Gravity,
        // duration and the 88 dp offset (176 px at density 2.0) are fixed on that first call, and
        // later location arguments do not change them.
        if (tvText == null) {
            toast = new Toast(App.getInstance().getContext());
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setGravity(location, 0, AdvUtils.getInstance().dpToPxInt(88));
            View toastLayout = View.inflate(App.getInstance().getContext(), R.layout.toast_layout, null);
            tvText = toastLayout.findViewById(R.id.tv_text);
            toast.setView(toastLayout);
        }

        if (!TextUtils.isEmpty(text)) {
            tvText.setText(AdvUtils.getInstance().formatHtml(text));
        } else {
            tvText.setText("null");
        }

        toast.show();
    }

    /**
     * 显示悬浮窗提示
     */
    public void showWindowTips(int type, String text) {
        showWindowTips(AdvPluginChannel.getInstance().getActivity(), type, text);
    }

    /**
     * Empty text or a missing or finishing activity is ignored. Otherwise the tip is added
     * full-width to the decor view and tagged with R.id.reward_tips so removeWindowTips can find
     * it again.
     */
    public void showWindowTips(Activity activity, int type, String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (activity == null || activity.isFinishing()) {
            return;
        }
        mActivity = activity;
        removeWindowTips(activity);
        ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView();
        // A tip still found after the removal is left as it is and nothing new is added; failures
        // while building or attaching below are only printed.
        View view = rootView.findViewById(R.id.reward_tips);
        if(view != null){
            return;
        }
        try {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
            );
            ToastVipView layoutView = new ToastVipView(activity);
            layoutView.setText(text);
            layoutView.setBackGroundColor(Color.parseColor("#FF7F4B"));
            layoutView.setId(R.id.reward_tips);
            rootView.addView(layoutView, lp);
            layoutView.startDelayedTask(type);

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void removeWindowTips() {
        // Prefers the activity remembered by showWindowTips, otherwise the channel's current
        // activity; mActivity is cleared either way.
        if (mActivity != null) {
            removeWindowTips(mActivity);
        } else {
            removeWindowTips(AdvPluginChannel.getInstance().getActivity());
        }
        mActivity = null;
    }

    public void removeWindowTips(Activity activity) {
        if (activity == null) {
            return;
        }
        try {
            ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView();
            View view = rootView.findViewById(R.id.reward_tips);
            if (view != null) {
                rootView.removeView(view);
            }
        } catch (Throwable e) {
        }
    }
}
