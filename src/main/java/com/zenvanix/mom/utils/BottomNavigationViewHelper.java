/*
 * Uses reflection and the restricted item setters to switch a support-library BottomNavigationView
 * out of shifting mode.
 */
package com.zenvanix.mom.utils;

import android.support.design.internal.BottomNavigationItemView;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.util.Log;

import java.lang.reflect.Field;

public class BottomNavigationViewHelper {

    private static final String TAG = "BottomNavigationViewHelper";

    /**
     * 取消底部导航 过长item 的自动位移
     */
    public static void disableShiftMode(BottomNavigationView view) {
        // Assumes the view's first child is its BottomNavigationMenuView; any other child type
        // throws ClassCastException here, outside the try.
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) view.getChildAt(0);
        try {
            // The private field is looked up by name on the menu view's runtime class. If it is
            // absent, NoSuchFieldException is logged and the item loop is skipped, so the view is
            // left unchanged.
            Field shiftingMode = menuView.getClass().getDeclaredField("mShiftingMode");
            shiftingMode.setAccessible(true);
            shiftingMode.setBoolean(menuView, false);
            // Access is turned back off once the value is written.
            shiftingMode.setAccessible(false);
            for (int i = 0; i < menuView.getChildCount(); i++) {
                // Every child of the menu view must be a BottomNavigationItemView, or this cast
                // throws.
                BottomNavigationItemView item = (BottomNavigationItemView) menuView.getChildAt(i);
                //noinspection RestrictedApi
                item.setShiftingMode(false);
                // set once again checked value, so view will be updated

                //noinspection RestrictedApi
                item.setChecked(item.getItemData().isChecked());
            }
        } catch (NoSuchFieldException e) {
            Log.e(TAG, "Unable to get shift mode field", e);
        } catch (IllegalAccessException e) {
            Log.e(TAG, "Unable to change value of shift mode", e);
        }
    }


}
