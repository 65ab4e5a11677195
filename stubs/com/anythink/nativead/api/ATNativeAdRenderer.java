// Stand-in for the AnyThink ad SDK (no registry serves it): what draws a native express ad.
package com.anythink.nativead.api;

import android.content.Context;
import android.view.View;

public interface ATNativeAdRenderer {
    /** The view that the ad is drawn into. */
    View createView(Context context);

    /** Draws the network's express ad view into view. */
    void renderAdView(View view, View expressAdView);
}
