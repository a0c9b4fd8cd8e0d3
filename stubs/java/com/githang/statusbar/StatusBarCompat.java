// Stand-in for StatusBarCompat (com.githang.statusbar), which no registry serves: only the members
// this app calls. It hands on to the app's own org.pelvovel.common.view.StatusBar.
package com.githang.statusbar;

import android.app.Activity;

import org.pelvovel.common.view.StatusBar;

public class StatusBarCompat {

    /**
     * Colours the status bar; lightStatusBar asks for dark text and icons on it.
     */
    public static void setStatusBarColor(Activity activity, int color, boolean lightStatusBar) {
        StatusBar.setColor(activity, color);
        StatusBar.setSystemUiVisibility(activity, lightStatusBar);
    }
}
