/*
 * Overloads onSuccessExpressAd so it delivers either a native ad or a banner view to the
 * implementer.
 */
package com.elroro.java.code.adv.listener;

import com.anythink.banner.api.ATBannerView;
import com.anythink.nativead.api.ATNative;

public interface AdvStreamListener extends AdvBaseListener {
    void onSuccessExpressAd(ATNative ad);

    void onSuccessExpressAd(ATBannerView adView);
}
