// Stand-in for Android-PickerView (com.bigkoo.pickerview), which no registry serves: only the members this app calls.
package com.bigkoo.pickerview.listener;

import android.view.View;

/**
 * Told the picked indices when the options picker's submit button is pressed.
 */
public interface OnOptionsSelectListener {
    /**
     * Each index is the position in the list given for that column; columns that were not set
     * report 0.
     *
     * @param v the submit button that was pressed
     */
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
