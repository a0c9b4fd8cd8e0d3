package com.zenvanix.mom.utils;

import java.util.Calendar;

public class CalendarUtil {

    /**
     * Today as {year, month, day}, the month counted 1 to 12.
     */
    public static int[] getCurrentDate() {
        Calendar c = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so May is 4 and becomes 5.
        return new int[]{c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH)};
    }
}
