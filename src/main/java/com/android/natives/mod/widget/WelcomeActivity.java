/*
 * Shows a full-screen splash ad and reports how it ended to a shared player manager. On creation
 * it marks the manager as showing, then either displays an ad that is already cached and ready or
 * asks the ad manager to load one, passing itself as the listener so load, show, click, error,
 * timeout and close callbacks come back here. Each of these exits goes through finish, which
 * clears the showing flag, emits a status item (or null when nothing was displayed) on the
 * manager's subject and then completes it, so subscribers learn the outcome.
 */
package com.android.natives.mod.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.anythink.splashad.api.ATSplashAd;
import com.elroro.java.R;
import com.elroro.java.code.adv.entity.PostStatus;
import com.elroro.java.code.adv.listener.AdvSplashListener;
import com.elroro.java.code.adv.manager.AdTopManager;
import com.elroro.java.code.adv.manager.AdvPlayerManager;

public class WelcomeActivity extends Activity implements AdvSplashListener {
    private FrameLayout adContainer;
    /**
     * Set only once onSuccess hands an ad to the container; finish uses it to choose between a
     * status item and null.
     */
    private boolean adShown = false;
    private String adId;
    /**
     * Set by onClick; finish reports it as "1" when true and "0" otherwise.
     */
    private boolean clicked = false;

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the activity leaves without an exit animation.
        overridePendingTransition(0, 0);
        AdvPlayerManager.getInstance().setShowing(false);
        if (adShown) {
            PostStatus bean = new PostStatus();
            bean.setPostid(adId);
            bean.setIs_click(clicked ? "1" : "0");
            AdvPlayerManager.getInstance().getSubject().onNext(bean);
        } else {
            AdvPlayerManager.getInstance().getSubject().onNext(null);
        }
        // Completion follows the emission, so subscribers get at most this one value from the
        // activity.
        AdvPlayerManager.getInstance().getSubject().onCompleted();
    }

    @Override
    public void onBackPressed() {
        // back is ignored while the splash is showing
    }

    @Override
    public void onClick() {
        clicked = true;
        AdvPlayerManager.getInstance().onClick();
    }

    @Override
    public void onClose() {
        // Closing the ad only ends the activity; all reporting happens in finish.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        // KitKat-only effect in practice: on Lollipop and later the next block clears this flag
        // again and uses layout-fullscreen flags with a transparent status bar instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            setTranslucentStatus(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(option);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        AdvPlayerManager.getInstance().setShowing(true);
        adContainer = findViewById(R.id.ad_container);

        // Reused for the load request and for every error report, whatever id the ad callbacks
        // carry.
        adId = getIntent().getStringExtra("id");
        ATSplashAd ad = AdTopManager.getInstance().getSplash();
        // The listener is set before showing so the cached ad's show, click and close callbacks
        // reach this activity.
        if (ad != null && ad.isAdReady()) {
            AdTopManager.getInstance().setScreenAdvListener(this);
            onSuccess(ad);
        } else {
            String scene = getIntent().getStringExtra("scene");
            // When the "scene" extra is null or empty, "9" is passed instead.
            AdTopManager.getInstance().loadAdvOpenScreen(adId, TextUtils.isEmpty(scene) ? "9" : scene, this);
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    @Override
    public void onError(int code, String message, String adInfo) {
        // The callback's adInfo is ignored; the error is reported under this activity's adId.
        AdvPlayerManager.getInstance().onError(code, message, adId);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event is consumed, and onBackPressed does nothing, so the splash
        // cannot be dismissed this way; auto-repeats go to the default handler.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onShow() {
        AdvPlayerManager.getInstance().onShow("9");
    }

    @Override
    public void onSuccess(ATSplashAd ad) {
        // A result arriving after the activity started finishing is ignored.
        if (isFinishing()) return;
        // Closing here leaves adShown false, so finish emits null instead of a status.
        if (adContainer == null || ad == null) {
            onClose();
            return;
        }
        adShown = true;
        // Clears any earlier content so views from a previous show do not stack.
        adContainer.removeAllViews();
        ad.show(this, adContainer);
        AdvPlayerManager.getInstance().onSuccess();
    }

    @Override
    public void onTimeOut() {
        AdvPlayerManager.getInstance().onError(0, "TimeOut", adId);
        finish();
    }
}
