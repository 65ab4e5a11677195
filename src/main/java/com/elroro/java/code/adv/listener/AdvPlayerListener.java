package com.elroro.java.code.adv.listener;

/**
 * Standalone player callbacks, not extending the base listener; show and close carry the source.
 */
public interface AdvPlayerListener {
    void onSuccess();

    void onError(int code, String msg, String source);

    void onShow(String source);

    void onClose(String source);

    void onClick();

    void onViewHeight(int height);

    void onRewardVerify();
}
