// Stand-in for Matisse (com.zhihu.matisse), which no registry serves: only the members this app calls.
package com.zhihu.matisse.internal.utils;

/**
 * The app only declares a field of this type and never uses it, so it has no members; the
 * capture work is done by SelectionCreator.forResult.
 */
public class MediaStoreCompat {
}
