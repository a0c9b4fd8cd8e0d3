/*
 * Shows and hides the soft keyboard through InputMethodManager. Each method returns quietly when
 * its argument or the service is null. The instance holds no state, so one object can be shared.
 */
package org.pelvovel.common;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class SoftKeyboardUtils {

    /**
     * 显示键盘
     */
    public void show(@Nullable Context context, @Nullable View focusView) {
        if (context == null || focusView == null)
            return;
        InputMethodManager imm = (InputMethodManager) context
                .getApplicationContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm == null)
            return;

        // The view is made focusable and focused first, because the input method serves the
        // focused view.
        focusView.setFocusable(true);
        focusView.setFocusableInTouchMode(true);
        focusView.requestFocus();

        // SHOW_FORCED keeps the keyboard up until it is hidden explicitly, for example by hide.
        imm.showSoftInput(focusView, InputMethodManager.SHOW_FORCED);
    }

    /**
     * 隐藏键盘
     */
    public void hide(@Nullable Context context, @Nullable View focusView) {
        if (context == null || focusView == null)
            return;
        InputMethodManager imm = (InputMethodManager) context
                .getApplicationContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null)
            return;

        // Only the view's window token is used, so any view in the same window works here.
        imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
    }

    /**
     * 隐藏键盘
     */
    public void hide(@Nullable Activity activity) {
        if (activity == null)
            return;
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null)
            return;

        // When no view in the activity has focus, there is no window token to hide from, so the
        // method returns.
        View currentFocus = activity.getCurrentFocus();
        if (currentFocus == null) {
            return;
        }
        imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
    }

}
