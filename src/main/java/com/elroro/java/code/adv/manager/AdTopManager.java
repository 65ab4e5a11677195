/*
 * Wraps the AnyThink ad SDK in one lazily created singleton that sets up the SDK once, then loads
 * and shows splash, rewarded video, interstitial, banner and native-stream ads. Splash, rewarded
 * and interstitial ads each keep one cached SDK object and one current app listener in fields. The
 * SDK callbacks read those fields when they fire, so the listener set most recently gets the
 * events. Failure and close callbacks clear the cached object, so the next load builds a new one.
 * Banner and stream requests create a fresh inner helper per call that holds its own view and
 * listener. Every local or SDK failure reaches the caller as onError with a numeric code, a
 * message and a source tag made of a type prefix plus the placement id.
 */
package com.elroro.java.code.adv.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.anythink.banner.api.ATBannerListener;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdExtraInfo;
import com.anythink.splashad.api.ATSplashAdListener;
import com.elroro.java.App;
import com.elroro.java.code.adv.AdvPluginChannel;
import com.elroro.java.code.adv.listener.AdvBaseListener;
import com.elroro.java.code.adv.listener.AdvInsertListener;
import com.elroro.java.code.adv.listener.AdvRewardListener;
import com.elroro.java.code.adv.listener.AdvSplashListener;
import com.elroro.java.code.adv.listener.AdvStreamListener;
import com.elroro.java.code.adv.utils.AdvUtils;

import java.util.HashMap;
import java.util.Map;

public final class AdTopManager {

    public static final String TAG = "AdTopManager";

    /**
     * Volatile so that double-checked locking in getInstance never hands another thread a
     * reference before the constructor has finished.
     */
    private static volatile AdTopManager mInstance;

    /**
     * Set only after ATSDK.init runs and never reset, so every later init call only reports "sdk
     * repeat init" through onError.
     */
    private boolean isInit = false;

    /**
     * 激励视频广告
     */
    private ATRewardVideoAd mAtRewardVideoAd;

    /**
     * 激励的监听
     */
    private AdvRewardListener mRewardVideoListener;

    /**
     * 开屏
     */
    private ATSplashAd mAdSdkSplash;
    /**
     * Current splash listener; the SDK callbacks read this field when they fire, so replacing it
     * redirects the events of an ad that is already loading.
     */
    private AdvSplashListener mSplashListener;

    /**
     * 插屏
     */
    private ATInterstitial mInterstitialAD;

    /**
     * 插屏的监听
     */
    private AdvInsertListener mInsertListener;

    /**
     * The outer null test skips the lock once the instance exists; the inner test stops two
     * threads that both passed the outer test from each creating an instance.
     */
    public static AdTopManager getInstance() {
        if (mInstance == null) {
            synchronized (AdTopManager.class) {
                if (mInstance == null) {
                    mInstance = new AdTopManager();
                }
            }
        }
        return mInstance;
    }

    public void init(String mediaId, String mediaKey) {
        init(mediaId, mediaKey, null);
    }

    public void init(String mediaId, String mediaKey, AdvBaseListener listener) {
        init(mediaId, mediaKey, null, listener);
    }

    public void init(String mediaId, String mediaKey, String logoKey, AdvBaseListener listener) {
        // Passes isDebug as true, so this overload and the shorter ones above it turn on both the
        // ad logo and network logging.
        init(mediaId, mediaKey, logoKey, true, listener);
    }

    public void init(String mediaId, String mediaKey, String logoKey, boolean isDebug, AdvBaseListener listener) {
        // Supplies the application-wide context from App instead of a caller's context.
        init(App.getInstance().getContext(), mediaId, mediaKey, logoKey, isDebug, listener);
    }

    /**
     * A second call only reports an error, even with different keys, so the ids from the first
     * successful call stay in effect. Success is reported by calling the listener's onShow.
     */
    public void init(Context context, String mediaId, String mediaKey, String logoKey, boolean isDebug, AdvBaseListener listener) {
        if (isInit) {
            if (listener != null) {
                listener.onError(0, "sdk repeat init", null);
            }
            return;
        }
        // An empty mediaId or mediaKey raises onError and leaves the SDK and isInit untouched.
        if (TextUtils.isEmpty(mediaId) || TextUtils.isEmpty(mediaKey)) {
            if (listener != null) {
                listener.onError(0, "appKey or appSecrecy is avail", null);
            }
            return;
        }
        // The channel is passed on as given, which is null when reached through the two- and
        // three-argument overloads.
        ATSDK.setChannel(logoKey);
        ATSDK.init(context, mediaId, mediaKey);
        // The same flag controls both the ad logo and SDK network logging.
        ATSDK.setAdLogoVisible(isDebug);
        ATSDK.setNetworkLogDebug(isDebug);
        isInit = true;
        if (listener != null) {
            listener.onShow();
        }
    }

    /**
     * Turns the SDK's error code into an int through AdvUtils; a null error gives 0, the same code
     * this class uses for its own local errors.
     */
    private int parseInt(AdError error) {
        if (error == null) {
            return 0;
        }
        if (error != null) {
            return AdvUtils.getInstance().parseInt(error.getCode());
        }
        return 0;
    }

    /**
     * ===================================================================================
     * 开屏广告
     * ===================================================================================
     */

    public void setScreenAdvListener(AdvSplashListener listener) {
        // Takes effect even for an ad that is already loading, because the SDK listener reads
        // mSplashListener at event time.
        this.mSplashListener = listener;
    }

    /**
     * Returns null when nothing is cached, or after an error, timeout or dismiss has reset the
     * splash.
     */
    public ATSplashAd getSplash() {
        return mAdSdkSplash;
    }

    /**
     * Called from the error, timeout and dismiss callbacks; clearing both fields lets the next
     * loadAdvOpenScreen build a new ATSplashAd and stops further events going to the old listener.
     */
    public void onResetSplash() {
        mAdSdkSplash = null;
        mSplashListener = null;
    }

    /**
     * 加载开屏广告
     *
     * @param postid
     */
    public void loadAdvOpenScreen(String postid, AdvSplashListener listener) {
        // Delegates with scene "9".
        loadAdvOpenScreen(postid, "9", listener);
    }

    /**
     * 加载开屏广告
     *
     * @param postid
     * @param listener
     */
    public void loadAdvOpenScreen(String postid, String scene, AdvSplashListener listener) {
        // The source tag appends the id as it is: an empty postid gives "8_6_", and a null one
        // gives "8_6_null".
        if (TextUtils.isEmpty(postid)) {
            if (listener != null) {
                listener.onError(0, "postid is empty", "8_6_" + postid);
            }
            return;
        }
        this.mSplashListener = listener;
        // A splash object that still exists is returned right away through onSuccess once it is
        // loaded; while it is still loading, its onAdLoaded reports to this listener. That object
        // is cleared only by the error, timeout and dismiss callbacks.
        if (mAdSdkSplash != null) {
            if (listener != null && mAdSdkSplash.isAdReady()) {
                listener.onSuccess(mAdSdkSplash);
            }
            return;
        }
        // The anonymous listener uses the fields rather than the listener argument, so it follows
        // later setScreenAdvListener or load calls.
        mAdSdkSplash = new ATSplashAd(App.getInstance().getContext(), postid, new ATSplashAdListener() {
            @Override
            public void onNoAdError(AdError error) {
                if (mSplashListener != null) {
                    mSplashListener.onError(parseInt(error), error.getDesc(), "8_6_" + postid);
                }
                // The reset runs after the listener is notified, so mSplashListener is still set
                // when onError is delivered.
                onResetSplash();
            }

            @Override
            public void onAdLoadTimeout() {
                if (mSplashListener != null) {
                    mSplashListener.onTimeOut();
                }
                onResetSplash();
            }

            @Override
            public void onAdLoaded(boolean isTimeout) {
                if (mSplashListener != null) {
                    // The ad stays cached after a successful load, and that is what lets a later
                    // loadAdvOpenScreen call return it at once.
                    mSplashListener.onSuccess(mAdSdkSplash);
                }
            }

            @Override
            public void onAdDismiss(ATAdInfo atAdInfo, ATSplashAdExtraInfo atSplashAdExtraInfo) {
                if (mSplashListener != null) {
                    mSplashListener.onClose();
                }
                onResetSplash();
            }

            @Override
            public void onAdShow(ATAdInfo atAdInfo) {
                if (mSplashListener != null) {
                    mSplashListener.onShow();
                }
            }

            @Override
            public void onAdClick(ATAdInfo atAdInfo) {
                if (mSplashListener != null) {
                    mSplashListener.onClick();
                }
            }
        }, null);
        // The screen width and height from AdvUtils go to the SDK as key_width and key_height;
        // they are set before loadAd so the request carries them.
        Map<String, Object> localExtra = new HashMap<>();
        localExtra.put("key_width", AdvUtils.getInstance().getScreenWidth());
        localExtra.put("key_height", AdvUtils.getInstance().getScreenHeight());
        mAdSdkSplash.setLocalExtra(localExtra);
        mAdSdkSplash.loadAd();
    }


    /**
     * ===================================================================================
     * 激励视频
     * ===================================================================================
     */
    public void setRewardAdvListener(AdvRewardListener listener) {
        // Takes effect for an ad already loading or playing, because the callbacks read
        // mRewardVideoListener when they fire.
        this.mRewardVideoListener = listener;
    }

    /**
     * Called after a load or play failure; the close callback instead nulls the ad and the
     * listener itself.
     */
    public void onResetReward() {
        mAtRewardVideoAd = null;
        mRewardVideoListener = null;
    }

    /**
     * 展示激励视频广告
     */
    public void showRewardVideo(Activity activity, AdvRewardListener rewardListener) {
        // This check runs before the listener is stored, so a rejected call leaves the previous
        // listener in place.
        if (activity == null || activity.isFinishing()) {
            if (rewardListener != null) {
                rewardListener.onError(0, "activity is destroy", "8_4");
            }
            return;
        }
        // Stored before the ad check, so the caller that asked to show the ad receives its play,
        // reward and close events.
        this.mRewardVideoListener = rewardListener;
        // Showing never starts a load, so loadAdvRewardVideo must have created the ad first. The
        // tag is plain "8_4" because no placement id is known here.
        if (mAtRewardVideoAd == null) {
            if (rewardListener != null) {
                rewardListener.onError(0, "reward ad not exist", "8_4");
            }
            return;
        }
        // The same object stays cached until close or a failure nulls it.
        mAtRewardVideoAd.show(activity);
    }

    /**
     * 加载激励广告
     *
     * @param postid
     * @param listener
     */
    public void loadAdvRewardVideo(String postid, AdvRewardListener listener) {
        loadAdvRewardVideo(postid, "9", listener);
    }

    /**
     * 加载激励广告
     *
     * @param postid
     * @param listener
     */
    public void loadAdvRewardVideo(String postid, String scene, AdvRewardListener listener) {
        if (TextUtils.isEmpty(postid)) {
            if (listener != null) {
                listener.onError(0, "postid is empty", "8_4_" + postid);
            }
            return;
        }
        this.mRewardVideoListener = listener;
        // An ad that is still loading is kept; its onRewardedVideoAdLoaded reports to this listener.
        if (mAtRewardVideoAd != null) {
            if (mRewardVideoListener != null && mAtRewardVideoAd.isAdReady()) {
                mRewardVideoListener.onSuccess(mAtRewardVideoAd);
            }
            return;
        }
        // Built with the application context, and the listener is attached before load() so no
        // load result is missed.
        mAtRewardVideoAd = new ATRewardVideoAd(App.getInstance().getContext(), postid);
        mAtRewardVideoAd.setAdListener(new ATRewardVideoListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                if (mRewardVideoListener != null) {
                    mRewardVideoListener.onSuccess(mAtRewardVideoAd);
                }
            }

            @Override
            public void onRewardedVideoAdFailed(AdError error) {
                // The ad is nulled before the listener is told, and onResetReward then clears both
                // fields after onError returns.
                mAtRewardVideoAd = null;
                if (mRewardVideoListener != null) {
                    mRewardVideoListener.onError(parseInt(error), error.getDesc(), "8_4_" + postid);
                }
                onResetReward();
            }

            @Override
            public void onRewardedVideoAdPlayStart(ATAdInfo atAdInfo) {
                if (mRewardVideoListener != null) {
                    mRewardVideoListener.onShow();
                }
            }

            @Override
            public void onRewardedVideoAdPlayFailed(AdError error, ATAdInfo atAdInfo) {
                mAtRewardVideoAd = null;
                if (mRewardVideoListener != null) {
                    mRewardVideoListener.onError(parseInt(error), error.getDesc(), "8_4_" + postid);
                }
                onResetReward();
            }

            @Override
            public void onRewardedVideoAdClosed(ATAdInfo atAdInfo) {
                // Close clears the ad and the listener directly rather than through onResetReward,
                // and the listener is cleared only after onClose has been delivered.
                mAtRewardVideoAd = null;
                if (mRewardVideoListener != null) {
                    mRewardVideoListener.onClose();
                }
                mRewardVideoListener = null;
            }

            @Override
            public void onRewardedVideoAdPlayClicked(ATAdInfo atAdInfo) {
                if (mRewardVideoListener != null) {
                    mRewardVideoListener.onClick();
                }
            }

            @Override
            public void onReward(ATAdInfo atAdInfo) {
                // Only this SDK callback produces onRewardVerify; closing the ad does not call it.
                if (mRewardVideoListener != null) {
                    mRewardVideoListener.onRewardVerify();
                }
            }

            @Override
            public void onRewardedVideoAdPlayEnd(ATAdInfo atAdInfo) {

            }
        });
        mAtRewardVideoAd.load();
    }


    /**
     * ===================================================================================
     * 插屏广告
     * ===================================================================================
     */
    public void onResetInsert() {
        // Within this class it is called only when show throws. The load-failure, video-error and
        // close callbacks null only the ad and keep the listener.
        mInsertListener = null;
        mInterstitialAD = null;
    }

    /**
     * True from the start of loadAdvInsert until a load failure, video error, close or a throwing
     * show clears the object.
     */
    public boolean hasInsertAd() {
        return mInterstitialAD != null;
    }

    /**
     * 展示插屏广告
     *
     * @param activity
     */
    public void showInsertAd(Activity activity) {
        showInsertAd(activity, null);
    }

    /**
     * 展示插屏广告
     *
     * @param activity
     */
    public void showInsertAd(Activity activity, AdvInsertListener insertListener) {
        // A null listener keeps the one set by the last load or show, so showInsertAd(activity)
        // still reports to that listener.
        if (insertListener != null) {
            this.mInsertListener = insertListener;
        }
        if (activity == null || activity.isFinishing()) {
            if (mInsertListener != null) {
                mInsertListener.onError(0, "activity is destroy", "8_2");
            }
            return;
        }
        if (mInterstitialAD == null) {
            if (mInsertListener != null) {
                mInsertListener.onError(0, "insert ad not exist", "8_2");
            }
            return;
        }
        // A throw from show is caught and reported instead of reaching the caller; the cached ad
        // and listener are both dropped so the next load starts over.
        try {
            mInterstitialAD.show(activity);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            if (mInsertListener != null) {
                mInsertListener.onError(0, throwable.getMessage(), "8_2");
            }
            onResetInsert();
        }
    }


    /**
     * 加载插屏广告
     *
     * @param postid
     * @param listener
     */
    public void loadAdvInsert(String postid, AdvInsertListener listener) {
        loadAdvInsert(postid, "9", listener);
    }

    /**
     * 加载插屏广告
     *
     * @param postid
     * @param listener
     */
    public void loadAdvInsert(String postid, String scene, AdvInsertListener listener) {
        // The activity from AdvPluginChannel may be null, and then the context check below reports
        // "context is null".
        Activity activity = AdvPluginChannel.getInstance().getActivity();
        loadAdvInsert(activity, postid, scene, listener);
    }

    /**
     * 加载插屏广告
     *
     * @param listener
     */
    public void loadAdvInsert(Context context, String postid, String scene, AdvInsertListener listener) {
        if (TextUtils.isEmpty(postid)) {
            if (listener != null) {
                listener.onError(0, "postid is empty", "8_2_" + postid);
            }
            return;
        }
        if (context == null) {
            if (listener != null) {
                listener.onError(0, "context is null", "8_2_" + postid);
            }
            return;
        }
        // Set only after both checks pass, so a rejected call leaves the previous listener in
        // place.
        mInsertListener = listener;
        // A cached interstitial is returned once it is loaded; while it is still loading, its
        // onInterstitialAdLoaded reports to this listener. hasInsertAd checks only whether the
        // object exists, not whether it is ready.
        if (mInterstitialAD != null) {
            if (mInsertListener != null && mInterstitialAD.isAdReady()) {
                mInsertListener.onSuccess(mInterstitialAD);
            }
            return;
        }
        // Uses the given context, which is the AdvPluginChannel activity when called through the
        // overload above, instead of the application context used for splash and reward ads.
        mInterstitialAD = new ATInterstitial(context, postid);
        mInterstitialAD.setAdListener(new ATInterstitialListener() {

            @Override
            public void onInterstitialAdLoaded() {
                if (mInsertListener != null) {
                    mInsertListener.onSuccess(mInterstitialAD);
                }
            }

            @Override
            public void onInterstitialAdLoadFail(AdError error) {
                if (mInsertListener != null) {
                    mInsertListener.onError(parseInt(error), error.getDesc(), "8_2_" + postid);
                }
                mInterstitialAD = null;
            }

            @Override
            public void onInterstitialAdClicked(ATAdInfo atAdInfo) {
                if (mInsertListener != null) {
                    mInsertListener.onClick();
                }
            }

            @Override
            public void onInterstitialAdShow(ATAdInfo atAdInfo) {
                if (mInsertListener != null) {
                    mInsertListener.onShow();
                }
            }

            @Override
            public void onInterstitialAdClose(ATAdInfo atAdInfo) {
                if (mInsertListener != null) {
                    mInsertListener.onClose();
                }
                // The listener stays set after close, so a later showInsertAd(activity) with no
                // listener reports "insert ad not exist" to it.
                mInterstitialAD = null;
            }

            // Video start and end are not forwarded to the listener.
            @Override
            public void onInterstitialAdVideoStart(ATAdInfo atAdInfo) {

            }

            @Override
            public void onInterstitialAdVideoEnd(ATAdInfo atAdInfo) {

            }

            @Override
            public void onInterstitialAdVideoError(AdError error) {
                if (mInsertListener != null) {
                    mInsertListener.onError(parseInt(error), error.getDesc(), "8_2_" + postid);
                }
                mInterstitialAD = null;
            }
        });
        // 开始加载广告
        mInterstitialAD.load();
    }


    /**
     * 广告banner
     *
     * @param context
     * @param postid
     * @param expressWidth
     * @param expressHeight
     * @param streamListener
     */
    public void loadAdvBanner(Context context, String postid, float expressWidth, float expressHeight, AdvStreamListener streamListener) {
        if (TextUtils.isEmpty(postid)) {
            if (streamListener != null) {
                streamListener.onError(0, "postid is empty", "8_3_" + postid);
            }
            return;
        }
        // Each call gets a new AdBanner, and the manager keeps no reference to it, so the view
        // reaches the caller only through onSuccessExpressAd.
        new AdBanner().loadAdvBanner(context, postid, expressWidth, expressHeight, streamListener);
    }

    /**
     * 广告流
     *
     * @param activity
     * @param postid
     * @param adCount
     * @param expressWidth
     * @param streamListener
     */
    public void loadAdvStream(Activity activity, String postid, int adCount, float expressWidth, AdvStreamListener streamListener) {
        if (TextUtils.isEmpty(postid)) {
            if (streamListener != null) {
                streamListener.onError(0, "postid is empty", "8_1_" + postid);
            }
            return;
        }
        // Unlike loadAdvBanner, this rejects a missing or finishing activity before any request is
        // made.
        if (activity == null || activity.isFinishing()) {
            if (streamListener != null) {
                streamListener.onError(0, "activity is destroy", "8_1_" + postid);
            }
            return;
        }
        // A new AdStream per call, so stream requests never share listener state with each other.
        new AdStream().loadAdvStream(activity, postid, adCount, expressWidth, streamListener);
    }


    /**
     * ===================================================================================
     * 公用方法 and other
     * ===================================================================================
     */

    /**
     * 获取广告ECPM
     *
     * @return
     */
    public String getEcpm() {
        return "0";
    }

    /**
     * Holds one native request and its listener; the loaded ATNative object itself, not a view, is
     * what the listener receives.
     */
    private class AdStream {

        private ATNative mNativeExpressAD;

        private AdvStreamListener mStreamListener;

        public void loadAdvStream(Activity activity, String postid, int adCount, float expressWidth, AdvStreamListener streamListener) {
            this.mStreamListener = streamListener;
            mNativeExpressAD = new ATNative(activity, postid, new ATNativeNetworkListener() {


                /**
                 * 模版广告加载回调方法
                 * 因为模版广告类型不产生广告View，所有无回调view参数
                 */
                @Override
                public void onNativeAdLoaded() {
                    if (mStreamListener != null) {
                        mStreamListener.onSuccessExpressAd(mNativeExpressAD);
                    }
                }

                @Override
                public void onNativeAdLoadFail(AdError error) {
                    mNativeExpressAD = null;
                    if (mStreamListener != null) {
                        mStreamListener.onError(parseInt(error), error.getDesc(), "8_1_" + postid);
                    }
                }
            });
            Map<String, Object> localExtra = new HashMap<>();
            // The width goes through AdvUtils.dpToPxInt, while key_height is always sent as 0 and
            // is not taken from any argument.
            localExtra.put("key_width", AdvUtils.getInstance().dpToPxInt(expressWidth));
            localExtra.put("key_height", 0);
            mNativeExpressAD.setLocalExtra(localExtra);
            mNativeExpressAD.makeAdRequest();
        }
    }

    private class AdBanner {

        private ATBannerView mBannerView;

        private AdvStreamListener mStreamListener;

        public void loadAdvBanner(Context context, String postid, float expressWidth, float expressHeight, AdvStreamListener streamListener) {
            this.mStreamListener = streamListener;
            mBannerView = new ATBannerView(context);
            mBannerView.setPlacementId(postid);
            Map<String, Object> localExtra = new HashMap<>();
            localExtra.put("key_width", AdvUtils.getInstance().dpToPxInt(expressWidth));
            localExtra.put("key_height", AdvUtils.getInstance().dpToPxInt(expressHeight));
            mBannerView.setLocalExtra(localExtra);
            // The layout height follows expressHeight only when it is positive. For example,
            // expressHeight 0 sends dpToPxInt(0) as key_height but lays the view out with
            // WRAP_CONTENT height.
            mBannerView.setLayoutParams(new FrameLayout.LayoutParams(AdvUtils.getInstance().dpToPxInt(expressWidth),
                    expressHeight > 0 ? AdvUtils.getInstance().dpToPxInt(expressHeight) : FrameLayout.LayoutParams.WRAP_CONTENT));
            mBannerView.setBannerAdListener(new ATBannerListener() {
                @Override
                public void onBannerLoaded() {
                    if (mStreamListener != null) {
                        // The view is returned without being added to any parent; this helper
                        // never attaches it.
                        mStreamListener.onSuccessExpressAd(mBannerView);
                    }
                }

                @Override
                public void onBannerFailed(AdError error) {
                    if (mStreamListener != null) {
                        mStreamListener.onError(parseInt(error), error.getDesc(), "8_3_" + postid);
                    }
                    mBannerView = null;
                }

                // Click, show and auto-refresh events are not forwarded to the listener.
                @Override
                public void onBannerClicked(ATAdInfo atAdInfo) {

                }

                @Override
                public void onBannerShow(ATAdInfo atAdInfo) {

                }

                @Override
                public void onBannerClose(ATAdInfo atAdInfo) {
                    if (mStreamListener != null) {
                        mStreamListener.onClose();
                    }
                    // Only this helper's reference is cleared; the caller still holds the view it
                    // was given in onSuccessExpressAd.
                    mBannerView = null;
                }

                @Override
                public void onBannerAutoRefreshed(ATAdInfo atAdInfo) {

                }

                @Override
                public void onBannerAutoRefreshFail(AdError adError) {

                }
            });
            mBannerView.loadAd();
        }
    }
}
