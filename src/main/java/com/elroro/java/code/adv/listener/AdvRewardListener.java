/*
 * Adds a success callback with the loaded reward video, an onShow overload taking a source, and
 * onRewardVerify.
 */
package com.elroro.java.code.adv.listener;

import com.anythink.rewardvideo.api.ATRewardVideoAd;

public interface AdvRewardListener extends AdvBaseListener {
    void onSuccess(ATRewardVideoAd ad);

    void onShow(String source);

    void onRewardVerify();
}
