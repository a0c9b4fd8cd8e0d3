/*
 * Thin wrappers over android.util.Log; the one-argument forms always log under the fixed tag
 * "mom".
 */
package com.library.utils;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "mom";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
