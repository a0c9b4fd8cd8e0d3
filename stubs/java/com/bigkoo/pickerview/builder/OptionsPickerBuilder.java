// Stand-in for Android-PickerView (com.bigkoo.pickerview), which no registry serves: only the members this app calls.
package com.bigkoo.pickerview.builder;

import android.content.Context;
import android.graphics.Color;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

/**
 * Collects the settings for an OptionsPickerView. Unset: no title, black buttons.
 */
public class OptionsPickerBuilder {
    private final Context context;
    private final OnOptionsSelectListener listener;
    private int submitColor = Color.BLACK;
    private int cancelColor = Color.BLACK;
    private String title;

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** Text colour of the cancel button. */
    public OptionsPickerBuilder setCancelColor(int color) {
        cancelColor = color;
        return this;
    }

    /** Text colour of the submit button. */
    public OptionsPickerBuilder setSubmitColor(int color) {
        submitColor = color;
        return this;
    }

    /** Text shown between the cancel and submit buttons. */
    public OptionsPickerBuilder setTitleText(String title) {
        this.title = title;
        return this;
    }

    /** The lists are given to the view afterwards with setPicker or setNPicker. */
    public <T> OptionsPickerView<T> build() {
        return new OptionsPickerView<>(context, listener, title, submitColor, cancelColor);
    }
}
