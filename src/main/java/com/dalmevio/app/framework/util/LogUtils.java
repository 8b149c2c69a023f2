/*
 * Info, warning and error logging under one fixed tag, so the framework's messages can be filtered
 * together.
 */
package com.dalmevio.app.framework.util;

import android.util.Log;

public class LogUtils {
    public static final String TAG = "DalmevioFramework";

    public static void logi(String msg) {
        Log.i(TAG, msg);
    }

    public static void logw(String msg) {
        Log.w(TAG, msg);
    }

    public static void loge(String msg) {
        Log.e(TAG, msg);
    }
}
