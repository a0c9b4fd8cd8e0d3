// Stand-in for Android-PickerView (com.bigkoo.pickerview), which no registry serves: only the members this app calls.
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

/**
 * Told the picked time when the time picker's submit button is pressed.
 */
public interface OnTimeSelectListener {
    /**
     * @param date the picked time; parts the picker does not show keep the value they started with
     * @param v    the submit button that was pressed
     */
    void onTimeSelect(Date date, View v);
}
