/*
 * Adds callbacks for a loaded splash ad and for a splash timeout.
 */
package com.elroro.java.code.adv.listener;

import com.anythink.splashad.api.ATSplashAd;

public interface AdvSplashListener extends AdvBaseListener {
    void onSuccess(ATSplashAd ad);

    void onTimeOut();
}
