/*
 * Forwards tag and message to android.util.Log at debug, info, warn or error level. Every call is
 * dropped while the process-wide DEBUG flag set by setDebug is false.
 */
package com.elroro.java.code.adv.utils;

import android.util.Log;

/**
 *         日志框架类
 */
public  class Logger {
    /**
     * Starts true, so logging stays on until setDebug(false) is called.
     */
    private static boolean DEBUG = true;

    public static void setDebug(boolean isDebug){
        DEBUG = isDebug;
    }

    public static void d(String tag, String msg) {
        if (!DEBUG) {
            return;
        }
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (!DEBUG) {
            return;
        }
        Log.i(tag, msg);
    }


    public static void w(String tag, String msg) {
        if (!DEBUG) {
            return;
        }
        Log.w(tag, msg);
    }


    public static void e(String tag, String msg) {
        if (!DEBUG) {
            return;
        }
        Log.e(tag, msg);
    }

}
