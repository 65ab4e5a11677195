// Stand-in for the MSA OAID SDK (com.bun.miitmdid; no registry serves it): answers 1008614 (the ids come
// later) and then OnSupport on the main looper. The device's OAID is made once and kept in its
// settings (Settings.Secure "oaid"); a device whose user limits ad tracking (Settings.Secure
// "limit_ad_tracking" 1) gives none.
package com.bun.miitmdid.core;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import com.bun.miitmdid.interfaces.IIdentifierListener;

import java.util.UUID;

public class MdidSdkHelper {

    public static final int INIT_INFO_RESULT_DELAY = 1008614;

    public static int InitSdk(Context context, boolean isLogOn, final IIdentifierListener listener) {
        final ContentResolver resolver = context.getContentResolver();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (Settings.Secure.getInt(resolver, "limit_ad_tracking", 0) == 1) {
                listener.OnSupport(false, null);
                return;
            }
            String oaid = Settings.Secure.getString(resolver, "oaid");
            if (TextUtils.isEmpty(oaid)) {
                oaid = UUID.randomUUID().toString();
                Settings.Secure.putString(resolver, "oaid", oaid);
            }
            final String deviceOaid = oaid;
            listener.OnSupport(true, () -> deviceOaid);
        });
        return INIT_INFO_RESULT_DELAY;
    }
}
