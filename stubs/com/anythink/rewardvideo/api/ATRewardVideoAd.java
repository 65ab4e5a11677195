// Stand-in for the AnyThink ad SDK (no registry serves it): a rewarded video. Shown, it plays in the
// ad network's screen (com.qq.e.ads.ADActivity): play start once that screen is up, the reward
// and play end when its play time is over; a tap on it is a click and its close control closes
// the screen.
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;
import com.anythink.core.common.Placeholder;
import com.qq.e.ads.ADActivity;

/**
 * Plays no video: the ad screen holds only a placeholder, and the reward and play end come after a
 * fixed PLAY_MILLIS, whereas the AnyThink SDK plays the network's video for its own length and can
 * report a failed play, which this stub never does.
 */
public class ATRewardVideoAd {

    private static final long PLAY_MILLIS = 5000;
    private static final String EXTRA_AD = "com.anythink.rewardvideo.ad";

    private final String placementId;
    private final ATAdInfo info;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ATRewardVideoListener listener;
    private boolean ready;

    /**
     * The context is ignored in this stub, unlike the AnyThink SDK, which uses it to load the ad.
     */
    public ATRewardVideoAd(Context context, String placementId) {
        this.placementId = placementId;
        this.info = new ATAdInfo(placementId);
    }

    public void setAdListener(ATRewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        final AdError error = ATSDK.checkLoad(placementId);
        ATSDK.log("reward video load " + placementId + ": " + (error == null ? "ok" : error));
        Placeholder.post(() -> {
            if (error == null) {
                ready = true;
                listener.onRewardedVideoAdLoaded();
            } else {
                listener.onRewardedVideoAdFailed(error);
            }
        });
    }

    public boolean isAdReady() {
        return ready;
    }

    /** Opens the network's screen for a loaded ad, once; an ad that is not loaded shows nothing. */
    public void show(Activity activity) {
        if (!ready) {
            return;
        }
        ready = false;
        final int token = System.identityHashCode(this);
        final Application application = activity.getApplication();
        application.registerActivityLifecycleCallbacks(new ScreenCallbacks() {
            @Override
            public void onActivityCreated(Activity screen, Bundle savedInstanceState) {
                if (screen instanceof ADActivity && screen.getIntent().getIntExtra(EXTRA_AD, 0) == token) {
                    application.unregisterActivityLifecycleCallbacks(this);
                    play(screen);
                }
            }
        });
        activity.startActivity(new Intent(activity, ADActivity.class).putExtra(EXTRA_AD, token));
    }

    private void play(final Activity screen) {
        screen.setContentView(Placeholder.ad(screen, "激励视频", Placeholder.REWARD,
                v -> listener.onRewardedVideoAdPlayClicked(info),
                Placeholder.close(screen, "关闭", v -> {
                    handler.removeCallbacksAndMessages(null);
                    screen.finish();
                    listener.onRewardedVideoAdClosed(info);
                })));
        handler.post(() -> listener.onRewardedVideoAdPlayStart(info));
        handler.postDelayed(() -> {
            listener.onReward(info);
            listener.onRewardedVideoAdPlayEnd(info);
        }, PLAY_MILLIS);
    }

    private abstract static class ScreenCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
