package com.zenvanix.mom.utils;

import org.pelvovel.common.StringConvert;

public class StringUtil {

    /**
     * A money amount with two decimals, e.g. "1234.5" gives "1,234.50"; empty text gives "0.00".
     */
    public static String formatDouble(String value) {
        // Parsing, rounding and empty-text handling are all those of
        // StringConvert.moneyNumberText.
        return StringConvert.moneyNumberText(value);
    }
}
