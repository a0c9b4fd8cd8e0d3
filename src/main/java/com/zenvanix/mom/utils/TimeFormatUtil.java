package com.zenvanix.mom.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts as the screens show them and as the server takes them. The server's dates are
 * "yyyy-MM-dd HH:mm:ss" or plain "yyyy-MM-dd"; both are read by their leading "yyyy-MM-dd".
 */
public class TimeFormatUtil {
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String DATE = "yyyy-MM-dd";
    /**
     * 86,400,000 ms.
     */
    private static final long DAY_MILLIS = 24 * 60 * 60 * 1000L;

    public static String customFormat(Date date, String pattern) {
        // A new format for each call, since SimpleDateFormat is not thread-safe. Locale.CHINA is
        // fixed so output does not follow the device language. The device time zone is used.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * The server's date-time form, "yyyy-MM-dd HH:mm:ss".
     */
    public static String paseDateFormat2(Date date) {
        return customFormat(date, DATE_TIME);
    }

    /**
     * A server date or date-time shown as its day, "yyyy-MM-dd"; text that is no date is returned
     * as it is.
     */
    public static String paseDateFormat2(String date) {
        try {
            // Only the leading "yyyy-MM-dd" is read, e.g. "2024-05-03 14:20:00" gives
            // "2024-05-03". Parsing is lenient, so "2024-13-01" rolls over to "2025-01-01".
            return customFormat(parse(date, DATE), DATE);
        } catch (ParseException e) {
            return date;
        }
    }

    /**
     * The day, "yyyy-MM-dd".
     */
    public static String paseDateFormat3(Date date) {
        return customFormat(date, DATE);
    }

    /**
     * The day of a time in milliseconds, "yyyy-MM-dd".
     */
    public static String paseDateFormat3(long millis) {
        return paseDateFormat3(new Date(millis));
    }

    /**
     * A month key "yyyyMM" shown as its month, e.g. "202405" gives "5月".
     */
    public static String paseDateFormat5(String yearMonth) {
        try {
            // "202405" is read as May 2024. Text that does not start with six digits is returned
            // unchanged.
            return customFormat(parse(yearMonth, "yyyyMM"), "M月");
        } catch (ParseException e) {
            return yearMonth;
        }
    }

    /**
     * A month key "yyyyMM" shown as its year, e.g. "202405" gives "2024年".
     */
    public static String paseDateFormat6(String yearMonth) {
        try {
            return customFormat(parse(yearMonth, "yyyyMM"), "yyyy年");
        } catch (ParseException e) {
            return yearMonth;
        }
    }

    /**
     * The server's date-time form, "yyyy-MM-dd HH:mm:ss" (the interview time sent).
     */
    public static String paseDateFormat8(Date date) {
        return customFormat(date, DATE_TIME);
    }

    /**
     * "yyyy年MM月", e.g. "2024年05月".
     */
    public static String parseYearAndMonth(Date date) {
        return customFormat(date, "yyyy年MM月");
    }

    /**
     * "MM月dd日", e.g. "05月03日".
     */
    public static String parseMonthAndDate(Date date) {
        return customFormat(date, "MM月dd日");
    }

    /**
     * The day that is the given number of days from today, as "MM-dd" (0 today, 1 tomorrow).
     */
    public static String getmoutianMD(int dayOffset) {
        Calendar c = Calendar.getInstance();
        // Negative offsets go back in time. Calendar carries the change across month and year
        // ends.
        c.add(Calendar.DAY_OF_MONTH, dayOffset);
        return customFormat(c.getTime(), "MM-dd");
    }

    /**
     * A server date-time shown without year and seconds, e.g. "2024-05-03 14:20:00" gives
     * "05-03 14:20"; other text is returned as it is.
     */
    public static String parseTime1(String createDate) {
        try {
            // The pattern stops at minutes, so any seconds after them are ignored.
            return customFormat(parse(createDate, "yyyy-MM-dd HH:mm"), "MM-dd HH:mm");
        } catch (ParseException e) {
            return createDate;
        }
    }

    /**
     * Milliseconds from the start day to the end day (both "yyyy-MM-dd" or longer); 0 or less
     * when the end is not after the start, and 0 when either is no date.
     */
    public static long getTimesSub(String start, String end) {
        try {
            // Both days are read at local midnight, so any time part does not count. Example:
            // "2024-05-01" to "2024-05-31" is 2,592,000,000 ms.
            return parse(end, DATE).getTime() - parse(start, DATE).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * Whole days from the start day to the end day, as text, e.g. "2024-05-01" to "2024-05-31"
     * gives "30"; "0" when either is no date.
     */
    public static String getTwoDataSub(String start, String end) {
        // rounded, so a day that is 23 or 25 hours long across a clock change still counts as one
        return String.valueOf(Math.round(getTimesSub(start, end) / (double) DAY_MILLIS));
    }

    /**
     * Reads the text's leading part in the given pattern; anything after it (a time) is ignored.
     */
    private static Date parse(String text, String pattern) throws ParseException {
        // Throws ParseException only when the start of the text does not match. Trailing text is
        // skipped.
        return new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
    }
}
