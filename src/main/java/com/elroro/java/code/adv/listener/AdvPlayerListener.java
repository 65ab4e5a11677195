package com.elroro.java.code.adv.listener;

/**
 * Standalone player callbacks, not extending the base listener; show carries the scene and close the
 * ecpm.
 */
public interface AdvPlayerListener {
    void onSuccess();

    void onError(int code, String msg, String source);

    void onShow(String scene);

    void onClose(String ecpm);

    void onClick();

    void onViewHeight(int height);

    void onRewardVerify();
}
