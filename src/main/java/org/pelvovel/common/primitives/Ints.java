package org.pelvovel.common.primitives;

public class Ints {

    /**
     * The int nearest to value: longs beyond the int range give Integer.MAX_VALUE or MIN_VALUE.
     */
    public static int saturatedCast(long value) {
        // For example 3000000000L gives 2147483647, and -3000000000L gives -2147483648.
        if (value > Integer.MAX_VALUE) {
            return Integer.MAX_VALUE;
        }
        if (value < Integer.MIN_VALUE) {
            return Integer.MIN_VALUE;
        }
        return (int) value;
    }

}
