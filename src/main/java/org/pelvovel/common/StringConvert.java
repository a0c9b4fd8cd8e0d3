/*
 * Converts strings into display text and numbers: HTML into Spanned, byte counts into KB/MB/GB
 * labels, and money amounts into grouped two-decimal text. Its number parsers fall back to a given
 * default, or to "0.00" for money, instead of throwing on empty or malformed input.
 */
package org.pelvovel.common;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Locale;

public class StringConvert {
    public static Spanned fromHtml(String html) {
        // From Nougat on, the one-argument fromHtml is replaced by the overload taking
        // FROM_HTML_MODE_LEGACY.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }

    public static String byteSize(long size) {
        // Output always has two decimals, and sizes below 1 MiB use KB. For example, 512 gives
        // "0.50KB", 1536 gives "1.50KB" and 3145728 gives "3.00MB".
        DecimalFormat df = new DecimalFormat("#0.00");
        if (size < 1024) {
            return df.format(size * 1.000 / 1024) + "KB";
        } else if (size < 1024 * 1024) {
            return df.format(size * 1.000 / 1024) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / 1024 * 1.000 / 1024) + "MB";
        } else {
            return df.format(size / 1024 / 1024 * 1.000 / 1024) + "GB";
        }
    }

    public static int integer(String value) {
        return integer(value, 0);
    }

    public static int integer(String value, int defaultValue) {
        if (StringUtils.isEmpty(value)) {
            return defaultValue;
        }
        int result = defaultValue;
        try {
            // Surrounding whitespace or a decimal such as "1.5" makes valueOf throw, so the
            // default is kept.
            result = Integer.valueOf(value);
        } catch (NumberFormatException ignored) {
        }
        return result;
    }

    public static float floatNumber(String value) {
        return floatNumber(value, 0);
    }

    public static float floatNumber(String value, float defaultValue) {
        if (StringUtils.isEmpty(value)) {
            return defaultValue;
        }
        float result = defaultValue;
        try {
            result = Float.valueOf(value);
        } catch (NumberFormatException ignored) {
        }
        return result;
    }

    public static double doubleNumber(String value) {
        return doubleNumber(value, 0d);
    }

    public static double doubleNumber(String value, double defaultValue) {
        if (StringUtils.isEmpty(value)) {
            return defaultValue;
        }
        double result = defaultValue;
        try {
            result = Double.valueOf(value);
        } catch (NumberFormatException ignored) {
        }
        return result;
    }

    public static String moneyNumberText(String money) {
        if (StringUtils.isEmpty(money)) {
            return "0.00";
        }
        try {
            // BigDecimal keeps the text's exact value. RoundingMode.DOWN then truncates extra
            // digits, so "1234567.899" becomes "1,234,567.89".
            BigDecimal number = new BigDecimal(money);
            DecimalFormat format = new DecimalFormat("##,##0.00");
            format.setRoundingMode(RoundingMode.DOWN);
            return format.format(number);
        } catch (Exception e) {
            return "0.00";
        }
    }

    public static String chinaMoneyText(String money) {
        return format(Locale.CHINA, money);
    }

    private static String format(Locale locale, String number) {
        // Locales are compared by reference, so only the Locale.CHINA constant itself gets the
        // yuan prefix. Any other locale returns the input unchanged.
        if (locale == Locale.CHINA) {
            return "￥" + moneyNumberText(number);
        }
        return number;
    }

}
