package com.zenvanix.mom.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.EditText;
import android.widget.TextView;

import com.library.utils.AppContext;
import com.library.utils.KeyboardUtils;

import org.pelvovel.common.SoftKeyboardUtils;
import org.pelvovel.common.view.ViewUtils;

public class ViewUtil {

    /**
     * The installed app's versionCode, compared with the server's latest version.
     */
    public static int getVersionCode() {
        Context context = AppContext.getContext();
        try {
            // Flags 0, because only the version fields are read.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // the app's own package is always installed
            throw new IllegalStateException(e);
        }
    }

    /**
     * Sets the text and puts the cursor after it.
     */
    public static void setText(EditText editText, String text) {
        // Delegates to ViewUtils, which also moves the cursor to the end of the text.
        new ViewUtils().setText(editText, text);
    }

    public static void hideSoftInput(Activity activity) {
        KeyboardUtils.hideSoftInput(activity);
    }

    public static void hideSoftInput(Context context, EditText editText) {
        // Closes the keyboard for this field.
        new SoftKeyboardUtils().hide(context, editText);
    }

    /**
     * Focuses the field and opens the keyboard on it.
     */
    public static void showSoftInput(Context context, EditText editText) {
        // Delegates to SoftKeyboardUtils, which requests focus and opens the keyboard.
        new SoftKeyboardUtils().show(context, editText);
    }

    /**
     * Shows the drawable left of the text (the only compound drawable); 0 removes it.
     */
    public static void setDrawableLeft(TextView textView, int drawableRes) {
        // setCompoundDrawablesWithIntrinsicBounds sets all four sides, so any top, right or bottom
        // drawable is cleared.
        textView.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);
    }

    /**
     * Shows the drawable above the text (the only compound drawable); 0 removes it.
     */
    public static void drawableTop(TextView textView, int drawableRes) {
        // Also clears the left, right and bottom drawables.
        textView.setCompoundDrawablesWithIntrinsicBounds(0, drawableRes, 0, 0);
    }
}
