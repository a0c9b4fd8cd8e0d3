package com.zenvanix.mom.view.dialog.core;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.library.utils.DimensionUtil;

/**
 * Places a dialog's window on the screen.
 */
public class DialogDesignHelper {

    /**
     * Puts the dialog at the bottom of the screen, as wide as the screen and as tall as its content.
     */
    public static void bottom(Context context, Dialog dialog) {
        // Edits the window of this dialog only.
        Window window = dialog.getWindow();
        // The theme's window padding would keep the content off the screen edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        // An exact pixel width from DimensionUtil.getScreenWith, not MATCH_PARENT.
        params.width = DimensionUtil.getScreenWith(context);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Changes to the attributes take effect only once they are set back on the window.
        window.setAttributes(params);
    }
}
