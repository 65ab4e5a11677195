/*
 * Starts the rewarded-video or splash activity and passes its outcome back to callers in two ways:
 * through a PublishSubject returned as an Observable, and through a stored AdvPlayerListener. Each
 * start call stores the listener at once. The subject is created and the activity started only
 * when the returned Observable is subscribed. PostStatus values come through getSubject. Listener
 * events come through this class's own AdvPlayerListener methods, which forward them to the
 * listener stored last.
 */
package com.elroro.java.code.adv.manager;

import android.content.Context;
import android.content.Intent;

import com.elroro.java.App;
import com.elroro.java.code.adv.entity.PostStatus;
import com.elroro.java.code.adv.listener.AdvPlayerListener;
import com.elroro.java.code.adv.view.activity.AdvSplashActivity;
import com.elroro.java.code.adv.view.activity.RewardVideoActivity;

import rx.Observable;
import rx.functions.Func1;
import rx.subjects.PublishSubject;

public final class AdvPlayerManager implements AdvPlayerListener {

    /**
     * Volatile for the double-checked locking in getInstance.
     */
    private static volatile AdvPlayerManager mInstance;
    /**
     * Nothing in this class changes it; only setShowing does.
     */
    private boolean isShowing;

    /**
     * Replaced on each start subscription; a PublishSubject gives a subscriber only the items
     * emitted after it subscribed.
     */
    private PublishSubject<PostStatus> mSubject;

    private String mAdSource;

    private AdvPlayerListener mStatusListener;

    public static AdvPlayerManager getInstance() {
        if (mInstance == null) {
            synchronized (AdvPlayerManager.class) {
                if (mInstance == null) {
                    mInstance = new AdvPlayerManager();
                }
            }
        }
        return mInstance;
    }

    public boolean isShowing() {
        return isShowing;
    }

    public void setShowing(boolean showing) {
        isShowing = showing;
    }

    /**
     * Creates a subject lazily if no start has run yet; otherwise it returns the one the latest
     * start created.
     */
    public PublishSubject<PostStatus> getSubject() {
        if (mSubject == null) {
            mSubject = PublishSubject.create();
        }
        return mSubject;
    }

    public void setStatusListener(AdvPlayerListener listener) {
        this.mStatusListener = listener;
    }

    public void setAdSource(String adSource) {
        this.mAdSource = adSource;
    }

    public String getAdSource() {
        return this.mAdSource;
    }

    /**
     * 激励视频
     *
     * @param awardId
     * @param scene
     * @return
     */
    public Observable<PostStatus> startReward(String awardId, String scene, AdvPlayerListener listener) {
        return startReward(awardId, scene, 0, listener);
    }

    public Observable<PostStatus> startReward(String awardId, String scene, int delaySecond, AdvPlayerListener listener) {
        return startReward(awardId, scene, delaySecond, null, listener);
    }

    public Observable<PostStatus> startReward(String awardId, String scene, int delaySecond, String tips, AdvPlayerListener listener) {
        // Set when startReward is called, not on subscription, so even an Observable that is never
        // subscribed changes which listener gets events.
        this.mStatusListener = listener;
        // concatMap over a single item delays the launch until subscription, and each further
        // subscription launches the activity again with a new subject.
        return Observable.just("").concatMap(new Func1<String, Observable<? extends PostStatus>>() {
            @Override
            public Observable<? extends PostStatus> call(String s) {
                // Created before the activity starts, so getSubject returns this subject from then
                // on.
                mSubject = PublishSubject.create();
                Context context = App.getInstance().getContext();
                Intent toIntent = new Intent(context, RewardVideoActivity.class);
                toIntent.putExtra("id", awardId);
                toIntent.putExtra("scene", scene);
                toIntent.putExtra("tips", tips);
                toIntent.putExtra("delaySecond", delaySecond);
                // NEW_TASK is required because the activity is started from the application
                // context, not from an Activity.
                toIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(toIntent);
                // This Observable does not complete on its own; it ends only when onCompleted or
                // onError is called on this subject.
                return mSubject;
            }
        });
    }

    /**
     * 开屏广告
     *
     * @param screenId
     * @param listener
     * @return
     */
    public Observable<PostStatus> startScreen(String screenId, AdvPlayerListener listener) {
        return startScreen(screenId, "9", listener);
    }

    public Observable<PostStatus> startScreen(String screenId, String scene, AdvPlayerListener listener) {
        // As in startReward, the listener is replaced on call, before any subscription.
        this.mStatusListener = listener;
        return Observable.just("").concatMap(new Func1<String, Observable<? extends PostStatus>>() {
            @Override
            public Observable<? extends PostStatus> call(String s) {
                mSubject = PublishSubject.create();
                Context context = App.getInstance().getContext();
                Intent toIntent = new Intent(context, AdvSplashActivity.class);
                toIntent.putExtra("id", screenId);
                toIntent.putExtra("scene", scene);
                toIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(toIntent);
                return mSubject;
            }
        });
    }

    /**
     * 广告加载成功
     */
    @Override
    public void onSuccess() {
        if (mStatusListener != null) {
            mStatusListener.onSuccess();

        }
    }

    /**
     * 播放广告后奖励验证
     */
    @Override
    public void onRewardVerify() {
        if (mStatusListener != null) {
            mStatusListener.onRewardVerify();
        }
    }

    /**
     * 广告出现错误
     */
    @Override
    public void onError(int code, String msg, String source) {
        if (mStatusListener != null) {
            mStatusListener.onError(code, msg, source);
        }
    }

    /**
     * 广告出现
     */
    @Override
    public void onShow(String scene) {
        if (mStatusListener != null) {
            mStatusListener.onShow(scene);
        }
    }

    /**
     * 广告被点击
     */
    @Override
    public void onClick() {
        if (mStatusListener != null) {
            mStatusListener.onClick();
        }
    }

    /**
     * 广告关闭
     */
    @Override
    public void onClose(String ecpm) {
        if (mStatusListener != null) {
            mStatusListener.onClose(ecpm);
        }
    }

    /**
     * Height reports are dropped and not forwarded to the stored listener.
     */
    @Override
    public void onViewHeight(int screenHeight) {

    }

}
