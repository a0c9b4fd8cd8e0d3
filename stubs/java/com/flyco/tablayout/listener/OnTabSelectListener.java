/*
 * Stand-in for FlycoTabLayout (com.flyco.tablayout, support-library build), which no registry
 * serves: only the members this app calls.
 */
package com.flyco.tablayout.listener;

/**
 * Told when the user taps a tab: onTabSelect for another tab, onTabReselect for the selected one.
 */
public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
