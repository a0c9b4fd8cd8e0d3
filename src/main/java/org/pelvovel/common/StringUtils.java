package org.pelvovel.common;

import android.support.annotation.Nullable;

public class StringUtils {

    /**
     * Null and "" are empty; blank text such as " " is not.
     */
    public static boolean isEmpty(@Nullable String value) {
        // The null test comes first so length() is never called on null.
        return value == null || value.length() == 0;
    }

}
