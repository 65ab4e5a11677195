/*
 * Plays a rewarded video ad requested through AdTopManager and reports the result to
 * AdvPlayerManager. onCreate and onNewIntent both read the intent extras through init, which
 * starts a load whose outcome arrives in onRewardVideoListener. That listener shows the ad,
 * records the ecpm, clicks and success, and shows optional tips over the ad. While alive, the
 * activity watches activities created in the app so it can hold the ad SDK's own activity to host
 * those tips. finish() resets the reward state and publishes a PostStatus, or null when nothing
 * was shown, to the manager's subject before completing it.
 */
package com.elroro.java.code.adv.view.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.bytedance.pangle.activity.GenerateProxyActivity;
import com.elroro.java.R;
import com.elroro.java.code.adv.constants.AdConstance;
import com.elroro.java.code.adv.entity.PostStatus;
import com.elroro.java.code.adv.listener.AdvRewardListener;
import com.elroro.java.code.adv.manager.AdTopManager;
import com.elroro.java.code.adv.manager.AdvPlayerManager;
import com.elroro.java.code.adv.manager.TipsUtils;
import com.elroro.java.code.adv.view.widget.LoadingView;
import com.kwad.sdk.api.proxy.BaseProxyActivity;
import com.qq.e.ads.ADActivity;

/**
 * 激励视频
 */
public class RewardVideoActivity extends Activity implements Application.ActivityLifecycleCallbacks{

    //加载动画
    private LoadingView mLoadingView;
    /**
     * Close button; it is hidden while loading and shown with a finishing click handler after an
     * error.
     */
    private TextView mTvClose;
    //广告来源
    private String ad_source = AdConstance.AD_SOURCE_TO;
    private String mScene;
    private String mCurrentAdCode;
    //当前显示的广告UI
    private Activity mAdActivity;
    //广告是否成功显示
    private boolean success = false;
    //是否点击事件
    private boolean isClick = false;
    //广告是否失败、超时
    private boolean isError = false;
    //ecpm
    private String mEcpm;
    /**
     * Optional tips text from the intent, shown over the ad once it plays, with mDelaySecond
     * passed along to TipsUtils.
     */
    private String mTips;
    private int mDelaySecond;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward_video);

        mLoadingView = findViewById(R.id.loading_view);
        mTvClose = findViewById(R.id.tv_close);
        mTvClose.setText("关闭");

        AdvPlayerManager.getInstance().setShowing(true);
        // Registered so onActivityCreated can capture the ad SDK's activity; finish() and
        // onDestroy unregister it.
        getApplication().registerActivityLifecycleCallbacks(this);
        init(getIntent());
    }

    /**
     * 再次调用播放
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new launch of this instance reloads with the new extras; readyPlay resets isClick and
        // isError before loading.
        init(intent);
    }

    private void init(Intent intent) {
        mScene = intent.getStringExtra("scene");
        mCurrentAdCode = intent.getStringExtra("id");
        mTips = intent.getStringExtra("tips");
        // "delaySecond" defaults to 0 when absent.
        mDelaySecond = intent.getIntExtra("delaySecond", 0);
        readyPlay();
    }

    /**
     * 准备播放
     */
    private void readyPlay() {
        // An empty or missing "id" skips loading and goes straight to the error screen.
        if (TextUtils.isEmpty(mCurrentAdCode)) {
            error("adPost is avail " + mCurrentAdCode);
            return;
        }
        isError = false;
        isClick = false;
        playTORewardVideo(mCurrentAdCode);
    }

    /**
     * 请求广告
     */
    private void playTORewardVideo(String adPost) {
        loading("请稍等...");
        //加载广告
        AdTopManager.getInstance().loadAdvRewardVideo(adPost, mScene, onRewardVideoListener);
    }

    /**
     * 广告请求中
     */
    public void loading(String tips) {
        if (mLoadingView != null) {
            mLoadingView.showRequest(tips);
        }
        if (mTvClose != null) {
            mTvClose.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 广告请求中,失败
     */
    public void error(String tips) {
        // Every failure path is reported with code 0 and its message text. After that, the close
        // button or back is the only way out.
        AdvPlayerManager.getInstance().onError(0, tips, mCurrentAdCode);
        TipsUtils.getInstance().hideToast(mAdActivity);
        if (mLoadingView != null) {
            mLoadingView.showResult(tips);
        }
        if (mTvClose != null) {
            mTvClose.setVisibility(View.VISIBLE);
            mTvClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    /**
     * 广告回调
     */
    private AdvRewardListener onRewardVideoListener = new AdvRewardListener() {
        @Override
        public void onSuccess(ATRewardVideoAd rewardVideoAd) {
            // The ad is shown only while this activity is alive and the SDK reports it ready;
            // otherwise the failure goes through error().
            if (!isFinishing() && rewardVideoAd != null && rewardVideoAd.isAdReady()) {
                //展示激励视频广告
                rewardVideoAd.show(RewardVideoActivity.this);
                AdvPlayerManager.getInstance().onSuccess();
            } else {
                error("activity finish");
            }
        }

        @Override
        public void onError(int code, String message, String adInfo) {
            // Once the ad has been shown, clicked, verified or closed, later errors are ignored so
            // the error screen never replaces a playing ad.
            if (success) {
                return;
            }
            isError = true;
            error("code:" + code + ",message:" + message + ",adInfo:" + adInfo);
        }

        @Override
        public void onShow() {
            // Delegates with no ecpm, so mEcpm becomes null and may be filled later in
            // onRewardVerify.
            onShow(null);
        }

        @Override
        public void onShow(String ecpm) {
            mEcpm = ecpm;
            success = true;
            // Tips appear only when the "tips" extra is non-empty. They are drawn on the SDK
            // activity captured in onActivityCreated, which is still null if none of the known
            // types was created.
            if (!TextUtils.isEmpty(mTips)) {
                TipsUtils.getInstance().showTips(mAdActivity, mDelaySecond, mTips);
            }
            AdvPlayerManager.getInstance().onShow(mScene);
        }

        @Override
        public void onRewardVerify() {
            success = true;
            // Falls back to AdTopManager's ecpm only when onShow supplied none.
            if (TextUtils.isEmpty(mEcpm)) {
                mEcpm = AdTopManager.getInstance().getEcpm();
            }
            AdvPlayerManager.getInstance().onRewardVerify();
        }

        @Override
        public void onClose() {
            // Marking success here makes finish() publish a PostStatus even if no show callback
            // came first.
            success = true;
            TipsUtils.getInstance().hideToast(mAdActivity);
            finish();
        }

        @Override
        public void onClick() {
            isClick = true;
            success = true;
            AdvPlayerManager.getInstance().onClick();
        }

    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //监听返回按钮
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // onBackPressed keeps the default behaviour, so the first back press finishes the
            // activity; that publishes null unless success was already set.
            onBackPressed();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void finish() {
        super.finish();
        // Unregistered here as well as in onDestroy, so no activity is captured after finishing.
        getApplication().unregisterActivityLifecycleCallbacks(this);
        AdvPlayerManager.getInstance().setShowing(false);
        // AdTopManager's reward state is reset before the outcome is published.
        AdTopManager.getInstance().onResetReward();
        if (success) {
            PostStatus postStatus = new PostStatus();
            // This local shadows the field of the same name.
            String ad_source = AdvPlayerManager.getInstance().getAdSource();
            postStatus.setPostid(mCurrentAdCode);
            // The manager's ad source wins; AD_SOURCE_TO is used only when it is empty.
            postStatus.setAd_source(TextUtils.isEmpty(ad_source) ? this.ad_source : ad_source);
            postStatus.setIs_click(isClick ? "1" : "0");
            postStatus.setEcpm(mEcpm);
            AdvPlayerManager.getInstance().getSubject().onNext(postStatus);
        } else {
            //广告播放失败的情况
            AdvPlayerManager.getInstance().getSubject().onNext(null);
        }
        AdvPlayerManager.getInstance().getSubject().onCompleted();
    }

    @Override
    protected void onDestroy() {
        //销毁弹窗
        TipsUtils.getInstance().hideToast(mAdActivity);
        // Covers destruction that does not pass through finish().
        getApplication().unregisterActivityLifecycleCallbacks(this);
        super.onDestroy();
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        // Any of the three SDK activity types becomes the tips host, and a later one replaces an
        // earlier one; all other activities are ignored.
        if (activity instanceof BaseProxyActivity) {
            mAdActivity = activity;
        } else if (activity instanceof ADActivity) {
            mAdActivity = activity;
        } else if (activity instanceof GenerateProxyActivity) {
            mAdActivity = activity;
        }
    }

    /**
     * The remaining callbacks are required by the interface and do nothing.
     */
    @Override
    public void onActivityStarted(@NonNull Activity activity) {

    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {

    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {

    }

    public static final int WINDOW_STYLE_APP = 1;
    public static final int WINDOW_STYLE_TASK = 2;
}
