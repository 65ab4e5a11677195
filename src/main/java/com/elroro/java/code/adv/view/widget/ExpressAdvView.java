/*
 * Hosts a template ad, either a native feed ad or a banner, inside an inflated layout and relays
 * its events to an AdvPlayerListener. Callers set source, type, code and size through the setters
 * and then call loadAd, which picks a loader and hands adStreamListener to AdTopManager. The
 * listener's success handlers put the ad view into mAdContainer, size it, report its measured
 * height once after layout, and forward show, click, close and error events. Closes and errors
 * collapse the container to zero height, and onDestroy releases whichever native or banner ad is
 * held.
 */
package com.elroro.java.code.adv.view.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.anythink.banner.api.ATBannerListener;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeDislikeListener;
import com.anythink.nativead.api.ATNativeEventListener;
import com.anythink.nativead.api.NativeAd;
import com.elroro.java.R;
import com.elroro.java.code.adv.AdvPluginChannel;
import com.elroro.java.code.adv.constants.AdConstance;
import com.elroro.java.code.adv.listener.AdvPlayerListener;
import com.elroro.java.code.adv.listener.AdvStreamListener;
import com.elroro.java.code.adv.manager.AdTopManager;
import com.elroro.java.code.adv.utils.AdvUtils;

/**
 * 模版广告
 */
public class ExpressAdvView extends FrameLayout {

    /**
     * 广告平台
     */
    private String adSource;
    /**
     * Ad kind, compared against AD_TYPE_STREAM and AD_TYPE_BANNER in loadAd.
     */
    private String adType;
    /**
     * Ad code passed to AdTopManager and echoed in error reports.
     */
    private String adPost;
    /**
     * Width in dp; zero or less means the screen width. It is converted to pixels with dpToPxInt
     * when the container is sized.
     */
    private float adWidth;
    /**
     * Banner height in dp; zero or less means it is derived from the width.
     */
    private float adHeight;

    /**
     * 信息流广告与横幅广告
     */
    private NativeAd mNativeAd;
    /**
     * Each of these is held so the previous ad can be destroyed when a new one arrives, and again
     * in onDestroy.
     */
    private ATBannerView mATBannerView;
    /**
     * 广告最主要的容器
     */
    private FrameLayout mAdContainer;
    /**
     * 广告事件监听
     */
    private AdvPlayerListener mListener;

    public ExpressAdvView(@NonNull Context context) {
        this(context, null);
    }

    public ExpressAdvView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpressAdvView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates the layout containing ad_container into this view; the container itself is
        // looked up only in loadAd.
        View.inflate(context, R.layout.view_expressadv_layout, this);

    }

    /**
     * 设置广告监听
     */
    public void setAdvListener(AdvPlayerListener listener) {
        // Events go to this listener; every forward checks it for null, so it may be left unset.
        this.mListener = listener;
    }

    /**
     * 设置广告平台
     */
    public void setAdSource(String adSource) {
        this.adSource = adSource;
    }

    /**
     * 设置广告样式
     */
    public void setAdType(String adType) {
        this.adType = adType;
    }

    /**
     * 设置广告code
     */
    public void setAdPost(String adPost) {
        this.adPost = adPost;
    }

    /**
     * 设置广告宽度
     */
    public void setAdWidth(float adWidth) {
        this.adWidth = adWidth;
    }

    /**
     * 设置广告高度
     */
    public void setAdHeight(float adHeight) {
        this.adHeight = adHeight;
    }

    /**
     * 开始加载广告
     */
    public void loadAd() {
        // If any of the three is missing, loadAd silently does nothing: no load and no listener
        // callback.
        if (TextUtils.isEmpty(adSource) || TextUtils.isEmpty(adType) || TextUtils.isEmpty(adPost)) {
            return;
        }
        if (adWidth <= 0) {
            // A width left unset or non-positive falls back to the screen width in dp before
            // either loader runs.
            adWidth = AdvUtils.getInstance().getScreenWidthDP();
        }

        // The container is found before a loader is chosen, so the listener callbacks that follow
        // a load can use it.
        mAdContainer = findViewById(R.id.ad_container);
        // Only the AD_SOURCE_TO source is handled for either type; any other source or type loads
        // nothing and reports nothing.
        if (AdConstance.AD_TYPE_STREAM.equals(adType)) {
            //信息流广告
            if (AdConstance.AD_SOURCE_TO.equals(adSource)) {
                //gm
                loadGmStream();
            }
        } else if (AdConstance.AD_TYPE_BANNER.equals(adType)) {
            //横幅
            if (AdConstance.AD_SOURCE_TO.equals(adSource)) {
                loadGMBanner();
            }
        }
    }

    /**
     * 加载gm横幅广告
     */
    private void loadGMBanner() {
        // The default height keeps a 600:90 ratio: a 360 dp width gives 360 * 90 / 600 = 54 dp.
        if (adHeight <= 0) {
            adHeight = adWidth * 90 / 600;
        }
        // Loads against the activity held by AdvPluginChannel rather than this view's context.
        AdTopManager.getInstance()
                .loadAdvBanner(AdvPluginChannel.getInstance().getActivity(),
                        adPost, adWidth, adHeight, adStreamListener);
    }

    /**
     * 加载gm信息流广告
     */
    private void loadGmStream() {
        // Repeats loadAd's width fallback, which has already run when called from there.
        if (adWidth <= 0) {
            adWidth = AdvUtils.getInstance().getScreenWidthDP();
        }
        AdTopManager.getInstance()
                .loadAdvStream(AdvPluginChannel.getInstance().getActivity(),
                        adPost, 1, adWidth, adStreamListener);
    }

    /**
     * 广告回调
     */
    private AdvStreamListener adStreamListener = new AdvStreamListener() {
        @Override
        public void onSuccessExpressAd(ATNative atNative) {
            // A missing container, wrapper or native ad is reported as error code 0, and nothing
            // is shown.
            NativeAd nativeAd = atNative != null ? atNative.getNativeAd() : null;
            if (mAdContainer == null || atNative == null || nativeAd == null) {
                if (mListener != null)
                    mListener.onError(0, "native is avil", adPost);
                return;
            }
            // The previous native ad is destroyed before the new one replaces it.
            if (mNativeAd != null)
                mNativeAd.destory();
            mNativeAd = nativeAd;
            // The dislike close button empties the container, collapses it to zero height and
            // reports onClose(null).
            mNativeAd.setDislikeCallbackListener(new ATNativeDislikeListener() {
                @Override
                public void onAdCloseButtonClick(ATNativeAdView view, ATAdInfo entity) {
                    if (mAdContainer != null) {
                        mAdContainer.removeAllViews();
                        mAdContainer.getLayoutParams().height = 0;
                    }
                    if (mListener != null)
                        mListener.onClose(null);
                }
            });

            mNativeAd.setNativeEventListener(new ATNativeEventListener() {
                @Override
                public void onAdImpressed(ATNativeAdView view, ATAdInfo entity) {

                }

                @Override
                public void onAdClicked(ATNativeAdView view, ATAdInfo entity) {
                    if (mListener != null)
                        mListener.onClick();
                }

                @Override
                public void onAdVideoStart(ATNativeAdView view) {

                }

                @Override
                public void onAdVideoEnd(ATNativeAdView view) {

                }

                @Override
                public void onAdVideoProgress(ATNativeAdView view, int progress) {

                }
            });
            mNativeAd.manualImpressionTrack();
            ATNativeAdView adView = new ATNativeAdView(mAdContainer.getContext());
            mAdContainer.removeAllViews();
            mAdContainer.addView(adView);
            // Width is fixed in pixels from adWidth while height wraps the rendered ad, so the
            // final height is known only after layout.
            mAdContainer.getLayoutParams().width = AdvUtils.getInstance().dpToPxInt(adWidth);
            mAdContainer.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // The listener removes itself on the first layout pass, so onViewHeight reports the
            // measured pixel height once per load.
            mAdContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (mAdContainer != null) {
                        int height = mAdContainer.getMeasuredHeight();
                        mAdContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        if (mListener != null) {
                            mListener.onViewHeight(height);
                        }
                    }
                }
            });
            // NativeExpressRender fills adView, and prepare binds clicks to the view that renderer
            // exposes; onSuccess follows only after both steps.
            NativeExpressRender render = new NativeExpressRender(getContext());
            mNativeAd.renderAdView(adView, render);
            mNativeAd.prepare(adView, render.getClickView(), null);
            if (mListener != null)
                mListener.onSuccess();
        }

        @Override
        public void onSuccessExpressAd(ATBannerView bannerView) {
            if (mAdContainer == null || bannerView == null) {
                if (mListener != null)
                    mListener.onError(0, "ViewGroup is avil", adPost);
                return;
            }
            // A previous banner is destroyed before it is replaced.
            if (mATBannerView != null)
                mATBannerView.destroy();
            mATBannerView = bannerView;
            mATBannerView.setBannerAdListener(new ATBannerListener() {
                @Override
                public void onBannerLoaded() {

                }

                @Override
                public void onBannerFailed(AdError adError) {
                    // The SDK's string error code is turned into an int with AdvUtils.parseInt.
                    if (mListener != null)
                        mListener.onError(AdvUtils.getInstance().parseInt(adError.getCode()), adError.getDesc(), adPost);
                }

                @Override
                public void onBannerClicked(ATAdInfo entity) {
                    if (mListener != null)
                        mListener.onClick();
                }

                @Override
                public void onBannerShow(ATAdInfo entity) {
                    // Shows are reported with the fixed scene "9".
                    if (mListener != null)
                        mListener.onShow("9");
                }

                @Override
                public void onBannerClose(ATAdInfo entity) {
                    if (mAdContainer != null) {
                        mAdContainer.removeAllViews();
                        mAdContainer.getLayoutParams().height = 0;
                    }
                    if (mListener != null)
                        mListener.onClose(null);
                }

                @Override
                public void onBannerAutoRefreshed(ATAdInfo entity) {

                }

                @Override
                public void onBannerAutoRefreshFail(AdError adError) {

                }
            });
            // The container is cleared and sized, and the height listener is attached, before the
            // banner is added, so the listener sees the layout that includes the banner.
            mAdContainer.removeAllViews();
            mAdContainer.getLayoutParams().width = AdvUtils.getInstance().dpToPxInt(adWidth);
            mAdContainer.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mAdContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (mAdContainer != null) {
                        int height = mAdContainer.getMeasuredHeight();
                        mAdContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        if (mListener != null) {
                            mListener.onViewHeight(height);
                        }
                    }
                }
            });
            mAdContainer.addView(mATBannerView);
            if (mListener != null)
                mListener.onSuccess();
        }

        @Override
        public void onError(int code, String message, String data) {
            // Load failures collapse the container so a failed slot takes no space. The manager's
            // code, message and data are then forwarded unchanged.
            if (mAdContainer != null) {
                mAdContainer.removeAllViews();
                mAdContainer.getLayoutParams().height = 0;
            }
            if (mListener != null)
                mListener.onError(code, message, data);
        }

        @Override
        public void onShow() {
            if (mListener != null)
                mListener.onShow("9");
        }

        @Override
        public void onClick() {
            if (mListener != null)
                mListener.onClick();
        }

        @Override
        public void onClose() {
            // Same collapse as the dislike and banner close paths.
            if (mAdContainer != null) {
                mAdContainer.removeAllViews();
                mAdContainer.getLayoutParams().height = 0;
            }
            if (mListener != null)
                mListener.onClose(null);
        }
    };

    /**
     * Releases both ad kinds and collapses the container; the listener and settings stay, so
     * loadAd can be called again.
     */
    public void onDestroy() {
        if (mNativeAd != null) {
            mNativeAd.destory();
        }
        if (mATBannerView != null) {
            mATBannerView.destroy();
        }
        mNativeAd = null;
        mATBannerView = null;
        if (mAdContainer != null) {
            mAdContainer.removeAllViews();
            mAdContainer.getLayoutParams().height = 0;
        }
    }
}
