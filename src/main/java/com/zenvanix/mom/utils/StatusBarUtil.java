package com.zenvanix.mom.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import org.pelvovel.common.view.StatusBar;

public class StatusBarUtil {

    /**
     * Lays the content out under the status bar and makes the bar itself transparent.
     */
    public static void setTransparent(Activity activity) {
        // Content now starts at the very top of the screen, so a layout must leave room for the
        // bar itself.
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        StatusBar.setColor(activity, Color.TRANSPARENT);
    }
}
