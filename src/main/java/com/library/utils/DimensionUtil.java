/*
 * Pixel helpers: converts dp to pixels through Dimens.px, and reads the screen width from the
 * display metrics.
 */
package com.library.utils;

import android.content.Context;

import org.pelvovel.common.view.Dimens;

public class DimensionUtil {

    /**
     * Uses the stored application context, so AppContext.init must run first.
     */
    public static int dip2px(int dp) {
        return Dimens.px(AppContext.getContext(), dp);
    }

    /**
     * Width of the screen in pixels.
     */
    public static int getScreenWith(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
