/*
 * Argument check for the collection helpers: it rejects a negative count with
 * IllegalArgumentException and otherwise returns the value unchanged.
 */
package org.pelvovel.common.collect;

public class CollectPreconditions {

    static int checkNonnegative(int value, String name) {
        if (value < 0) {
            throw new IllegalArgumentException(name + " cannot be negative but was: " + value);
        }
        return value;
    }

}
