/*
 * Common ad callbacks, where onError receives a numeric code, a message and a source.
 */
package com.elroro.java.code.adv.listener;

public interface AdvBaseListener {
    void onError(int code, String msg, String source);

    void onShow();

    void onClose();

    void onClick();
}
