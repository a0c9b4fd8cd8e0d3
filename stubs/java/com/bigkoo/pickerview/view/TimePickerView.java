// Stand-in for Android-PickerView (com.bigkoo.pickerview), which no registry serves: only the members this app calls.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

/**
 * A time picker: one NumberPicker each for the shown parts of year, month, day, hours, minutes
 * and seconds, kept within the range. Made by TimePickerBuilder.build().
 */
public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    /** Years offered when no range is set. */
    private static final int FIRST_YEAR = 1900;
    private static final int LAST_YEAR = 2100;

    private final OnTimeSelectListener listener;
    private final boolean[] type;
    private final Calendar start;
    private final Calendar end;
    /** The choice, one value per entry of FIELDS (month 0-based, as in Calendar). */
    private final int[] values = new int[FIELDS.length];
    private final NumberPicker[] pickers = new NumberPicker[FIELDS.length];

    /**
     * @param type  which of year, month, day, hours, minutes, seconds to show
     * @param start earliest time allowed, or null for none
     * @param end   latest time allowed, or null for none
     */
    public TimePickerView(Context context, OnTimeSelectListener listener, int submitColor,
                          int cancelColor, boolean[] type, Calendar start, Calendar end) {
        super(context, null, submitColor, cancelColor);
        this.listener = listener;
        this.type = type;
        this.start = start;
        this.end = end;
    }

    @Override
    View createContent() {
        // Starts at the current time, pulled into the range.
        Calendar now = Calendar.getInstance();
        for (int i = 0; i < FIELDS.length; i++) {
            values[i] = now.get(FIELDS[i]);
        }
        LinearLayout columns = new LinearLayout(context);
        columns.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < FIELDS.length; i++) {
            pickers[i] = null;
            if (i < type.length && type[i]) {
                final int index = i;
                NumberPicker picker = new NumberPicker(context);
                if (FIELDS[i] == Calendar.MONTH) {
                    picker.setFormatter(new NumberPicker.Formatter() {
                        @Override
                        public String format(int value) {
                            return String.valueOf(value + 1);
                        }
                    });
                }
                picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker p, int oldVal, int newVal) {
                        values[index] = newVal;
                        refresh();
                    }
                });
                pickers[i] = picker;
                columns.addView(picker, new LinearLayout.LayoutParams(
                        0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            }
        }
        refresh();
        return columns;
    }

    /**
     * Works out each part's bounds from the parts above it (days in the month, and the range's
     * ends while the parts above sit on them), pulls the values inside, and updates the pickers.
     */
    private void refresh() {
        Calendar c = Calendar.getInstance();
        c.clear();
        boolean onStart = start != null;
        boolean onEnd = end != null;
        for (int i = 0; i < FIELDS.length; i++) {
            int field = FIELDS[i];
            int min = i == 0 ? FIRST_YEAR : c.getActualMinimum(field);
            int max = i == 0 ? LAST_YEAR : c.getActualMaximum(field);
            if (onStart) {
                min = i == 0 ? start.get(field) : Math.max(min, start.get(field));
            }
            if (onEnd) {
                max = i == 0 ? end.get(field) : Math.min(max, end.get(field));
            }
            int value = Math.max(min, Math.min(max, values[i]));
            values[i] = value;
            c.set(field, value);
            onStart = onStart && value == start.get(field);
            onEnd = onEnd && value == end.get(field);
            NumberPicker picker = pickers[i];
            if (picker != null) {
                picker.setMinValue(min);
                picker.setMaxValue(max);
                picker.setValue(value);
            }
        }
    }

    @Override
    void onSubmit(View submitButton) {
        Calendar c = Calendar.getInstance();
        c.clear();
        for (int i = 0; i < FIELDS.length; i++) {
            c.set(FIELDS[i], values[i]);
        }
        listener.onTimeSelect(c.getTime(), submitButton);
    }
}
