/*
 * Shows a toast from text or a string resource, using the application context stored by
 * AppContext.init.
 */
package com.library.utils;

import android.support.annotation.StringRes;

import org.pelvovel.common.view.ToastUtils;

public class ToastUtil {

    public static void showToast(CharSequence message) {
        ToastUtils.show(AppContext.getContext(), message);
    }

    public static void showToast(@StringRes int message) {
        ToastUtils.show(AppContext.getContext(), message);
    }
}
