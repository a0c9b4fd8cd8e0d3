/*
 * Stand-in for FlycoTabLayout (com.flyco.tablayout, support-library build), which no registry
 * serves: only the members this app calls. The app's tabs carry a title only (TabEntity(String)).
 */
package com.flyco.tablayout.listener;

/**
 * One tab of a CommonTabLayout.
 */
public interface CustomTabEntity {
    String getTabTitle();
}
