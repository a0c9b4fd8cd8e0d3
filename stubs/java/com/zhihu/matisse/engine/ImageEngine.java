// Stand-in for Matisse (com.zhihu.matisse), which no registry serves: only the members this app calls.
package com.zhihu.matisse.engine;

/**
 * What loads thumbnails for Matisse's own gallery. The stand-in uses the system picker, which
 * loads its own, so nothing is asked of an engine and the type has no methods.
 */
public interface ImageEngine {
}
