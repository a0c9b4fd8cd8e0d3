// Stand-in for Matisse (com.zhihu.matisse), which no registry serves: only the members this app calls.
package com.zhihu.matisse.internal.entity;

/**
 * Where a captured photo goes and how it is shared with the camera app.
 */
public class CaptureStrategy {
    /** True: the shared Pictures folder; false: the app's own external Pictures folder. */
    public final boolean isPublic;
    /** The FileProvider authority that gives the camera a Uri for the file. */
    public final String authority;

    public CaptureStrategy(boolean isPublic, String authority) {
        this.isPublic = isPublic;
        this.authority = authority;
    }
}
