/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which no registry serves: only the
 * members this app calls. The app only receives this type as the listeners' parameter and calls
 * nothing on it.
 */
package com.scwang.smartrefresh.layout.api;

/**
 * The refresh layout as the refresh and load-more listeners see it.
 */
public interface RefreshLayout {
}
