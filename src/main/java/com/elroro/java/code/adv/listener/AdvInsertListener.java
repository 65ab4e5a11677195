/*
 * Adds to the base callbacks an onSuccess that hands over the loaded interstitial ad.
 */
package com.elroro.java.code.adv.listener;

import com.anythink.interstitial.api.ATInterstitial;

public interface AdvInsertListener extends AdvBaseListener {
    void onSuccess(ATInterstitial ad);
}
