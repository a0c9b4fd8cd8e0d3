package com.zenvanix.mom.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RegUtil {
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] ID_CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    /**
     * An 18-character resident ID number: 17 digits with a real, past birth date at 7-14, and the
     * last character the GB 11643 check code of the first 17 (0-9 or X).
     */
    public static boolean IDCardValidate(String idCard) {
        // Trimmed and upper-cased so a lower-case x check character passes. idCard must not be
        // null.
        String id = idCard.trim().toUpperCase(Locale.US);
        // The first digit is 1 to 9, digits 2 to 17 are any digit, and the last is a digit or X.
        if (!id.matches("[1-9]\\d{16}[0-9X]")) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        // Not lenient, so a date like 20230230 is rejected instead of rolling over into March.
        format.setLenient(false);
        try {
            Date birth = format.parse(id.substring(6, 14));
            if (birth.after(new Date())) {
                return false;
            }
        } catch (ParseException e) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        // The weighted sum modulo 11 picks the check character. A remainder of 2 gives X.
        return id.charAt(17) == ID_CHECK_CODES[sum % 11];
    }
}
