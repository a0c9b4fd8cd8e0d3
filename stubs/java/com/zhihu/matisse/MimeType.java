// Stand-in for Matisse (com.zhihu.matisse), which no registry serves: only the members this app calls.
package com.zhihu.matisse;

import java.util.EnumSet;
import java.util.Set;

/**
 * The kinds of media the system picker may offer.
 */
public enum MimeType {
    /**
     * The library lists single formats such as JPEG instead.
     */
    IMAGE("image/*"),
    VIDEO("video/*");

    final String mimeType;

    MimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    /** Images and videos. */
    public static Set<MimeType> ofAll() {
        return EnumSet.allOf(MimeType.class);
    }
}
