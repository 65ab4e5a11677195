/*
 * Shows a full-screen splash ad and reports its outcome to AdvPlayerManager. onCreate either shows
 * an ad that AdTopManager already holds or asks AdTopManager to load one, with this activity as
 * the AdvSplashListener. The SDK then drives onSuccess, onShow, onClick, onClose, onError or
 * onTimeOut. The success and isClick flags gathered along the way are read in finish(), which
 * publishes a PostStatus (or null when no ad was shown) to the manager's subject and then
 * completes it. AdvPlayerManager's showing flag is set true in onCreate and false in finish().
 */
package com.elroro.java.code.adv.view.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;

import com.anythink.splashad.api.ATSplashAd;
import com.elroro.java.R;
import com.elroro.java.code.adv.entity.PostStatus;
import com.elroro.java.code.adv.listener.AdvSplashListener;
import com.elroro.java.code.adv.manager.AdTopManager;
import com.elroro.java.code.adv.manager.AdvPlayerManager;

/**
 * 开屏广告
 */
public class AdvSplashActivity extends AppCompatActivity implements AdvSplashListener {

    private FrameLayout mAdContainer;
    /**
     * Ad code from the "id" extra; it labels error reports and the PostStatus, and is null if the
     * extra is absent.
     */
    private String mCurrentAdCode;
    //广告是否成功显示
    private boolean success = false;
    //是否点击事件
    private boolean isClick = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //设置状态栏透明
            setTranslucentStatus(true);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            //设置全屏 全屏显示不存在状态栏
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }

        AdvPlayerManager.getInstance().setShowing(true);
        mAdContainer = findViewById(R.id.ad_container);
        mCurrentAdCode = getIntent().getStringExtra("id");
        //获取已加载的开屏广告
        ATSplashAd splashAd = AdTopManager.getInstance().getSplash();
        // A preloaded ad that is loaded is shown at once; otherwise the ad code from the "id" extra
        // is loaded (or its load still under way is awaited), with scene "9" when the extra is empty.
        if (splashAd != null && splashAd.isAdReady()) {
            //广告准备好后显示
            AdTopManager.getInstance().setScreenAdvListener(this);
            // The listener is set before showing so the preloaded ad's later show, click and close
            // events reach this activity.
            onSuccess(splashAd);
        } else {
            //加载开屏
            String scene = getIntent().getStringExtra("scene");
            // Results come back through this activity's listener methods; no ad is shown until
            // onSuccess runs.
            AdTopManager.getInstance().loadAdvOpenScreen(mCurrentAdCode,
                    TextUtils.isEmpty(scene) ? "9" : scene, this);
        }
    }

    /**
     * 设置状态栏透明
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        // Sets or clears only the translucent-status bit and leaves the other window flags as they
        // are; setAttributes then applies the change.
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    @Override
    public void onSuccess(ATSplashAd splashAd) {
        // A result that arrives after the activity has begun finishing is dropped, since finish()
        // has already published the outcome.
        if (isFinishing()) {
            return;
        }
        // success is set only here, so a null ad or container ends the activity through onClose
        // and finish() publishes null.
        if (mAdContainer != null && splashAd != null) {
            success = true;
            mAdContainer.removeAllViews();
            splashAd.show(this, mAdContainer);

            AdvPlayerManager.getInstance().onSuccess();
        } else {
            onClose();
        }
    }

    @Override
    public void onTimeOut() {
        // Timeouts report code 0 and errors the SDK's code, both with the current ad code.
        AdvPlayerManager.getInstance().onError(0, "TimeOut", mCurrentAdCode);
        finish();
    }

    @Override
    public void onError(int code, String message, String adInfo) {
        // The SDK's adInfo is ignored and the current ad code is reported instead.
        AdvPlayerManager.getInstance().onError(code, message, mCurrentAdCode);
        finish();
    }

    @Override
    public void onShow() {
        // The show is reported with the fixed scene "9", not with the "scene" extra.
        AdvPlayerManager.getInstance().onShow("9");
    }

    @Override
    public void onClick() {
        isClick = true;
        AdvPlayerManager.getInstance().onClick();
    }

    @Override
    public void onClose() {
        finish();
    }

    /**
     * Left empty so the back key cannot close the splash; onKeyDown routes the first back press
     * here and consumes it.
     */
    @Override
    public void onBackPressed() {
        //禁止物理返回键
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //监听返回按钮
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0, 0 removes the exit animation.
        overridePendingTransition(0, 0);
        AdvPlayerManager.getInstance().setShowing(false);
        // Each finish() call gives subscribers one onNext followed by onCompleted. The onNext
        // carries a PostStatus with the ad code and is_click "1" or "0" when an ad was shown, and
        // null otherwise.
        if (success) {
            PostStatus postStatus = new PostStatus();
            postStatus.setPostid(mCurrentAdCode);
            postStatus.setIs_click(isClick ? "1" : "0");
            AdvPlayerManager.getInstance().getSubject().onNext(postStatus);
        } else {
            //广告播放失败的情况
            AdvPlayerManager.getInstance().getSubject().onNext(null);
        }
        AdvPlayerManager.getInstance().getSubject().onCompleted();

    }
}
