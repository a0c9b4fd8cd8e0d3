// Stand-in for Android-PickerView (com.bigkoo.pickerview), which no registry serves: only the members this app calls.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.List;

/**
 * An options picker: one NumberPicker per list, showing the items' toString(). The columns are
 * independent. Made by OptionsPickerBuilder.build().
 */
public class OptionsPickerView<T> extends BasePickerView {
    private final OnOptionsSelectListener listener;
    private List<T> items1;
    private List<T> items2;
    private List<T> items3;
    private NumberPicker[] pickers;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, String title,
                             int submitColor, int cancelColor) {
        super(context, title, submitColor, cancelColor);
        this.listener = listener;
    }

    /** One column. */
    public void setPicker(List<T> items) {
        setNPicker(items, null, null);
    }

    /** Up to three independent columns; a null list means no column. */
    public void setNPicker(List<T> items1, List<T> items2, List<T> items3) {
        this.items1 = items1;
        this.items2 = items2;
        this.items3 = items3;
    }

    @Override
    View createContent() {
        LinearLayout columns = new LinearLayout(context);
        columns.setOrientation(LinearLayout.HORIZONTAL);
        pickers = new NumberPicker[]{column(columns, items1), column(columns, items2),
                column(columns, items3)};
        return columns;
    }

    private NumberPicker column(LinearLayout columns, List<T> items) {
        if (items == null || items.isEmpty()) {
            return null;
        }
        String[] labels = new String[items.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = String.valueOf(items.get(i));
        }
        NumberPicker picker = new NumberPicker(context);
        picker.setDisplayedValues(labels);
        picker.setMinValue(0);
        picker.setMaxValue(labels.length - 1);
        picker.setWrapSelectorWheel(false);
        columns.addView(picker, new LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    /** With nothing in the first column there is nothing to pick, so the listener is not told. */
    @Override
    void onSubmit(View submitButton) {
        if (pickers[0] == null) {
            return;
        }
        listener.onOptionsSelect(pickers[0].getValue(),
                pickers[1] == null ? 0 : pickers[1].getValue(),
                pickers[2] == null ? 0 : pickers[2].getValue(), submitButton);
    }
}
