package org.pelvovel.common.base;

public class Preconditions {

    /**
     * Returns the reference unchanged so it can be used inline; throws on null.
     */
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            // The exception carries no message.
            throw new NullPointerException();
        }
        return reference;
    }

}
