package org.pelvovel.common.view;

import android.content.Context;
import android.util.TypedValue;

public class Dimens {

    /**
     * dp to whole pixels for the context's screen density.
     */
    public static int px(Context context, float dp) {
        // The cast truncates toward zero, so 0.5dp at density 1 gives 0.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

}
