// Stand-in for the Meiqia chat SDK (no registry serves it): the chat service connection, opened and
// closed by the app and logged.
package com.meiqia.core;

import android.content.Context;
import android.util.Log;

public class MQManager {

    public static final String TAG = "MQManager";

    private static MQManager sInstance;

    public static synchronized MQManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new MQManager();
        }
        return sInstance;
    }

    public void openMeiqiaService() {
        Log.i(TAG, "chat service open");
    }

    public void closeMeiqiaService() {
        Log.i(TAG, "chat service closed");
    }
}
