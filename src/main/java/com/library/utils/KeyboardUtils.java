/*
 * Hides the soft keyboard of the given activity through SoftKeyboardUtils.
 */
package com.library.utils;

import android.app.Activity;

import org.pelvovel.common.SoftKeyboardUtils;

public class KeyboardUtils {

    public static void hideSoftInput(Activity activity) {
        new SoftKeyboardUtils().hide(activity);
    }
}
