/*
 * Configures and shows a date/time picker from the pickerview library. The setters store a
 * listener and a column-type mask, and each show() call builds a fresh library picker with fixed
 * submit and cancel colors. The library's callback is adapted so the listener gets only the chosen
 * Date, not the view.
 */
package com.zenvanix.mom.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Date;

public class TimePickerBuilder {
    private Context mContext;
    private OnTimeSelectedListener onTimeSelectListener;
    private boolean[] type;

    public TimePickerBuilder(Context context) {
        mContext = context;
    }

    public TimePickerBuilder setOnTimeSelectListener(OnTimeSelectedListener listener) {
        onTimeSelectListener = listener;
        return this;
    }

    public TimePickerBuilder setType(boolean[] type) {
        this.type = type;
        return this;
    }

    public void show() {
        com.bigkoo.pickerview.builder.TimePickerBuilder builder =
                new com.bigkoo.pickerview.builder.TimePickerBuilder(mContext, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The field is read when a time is chosen, not when show() ran, so a listener set
                // later still gets the result; with none set the choice is dropped.
                if (onTimeSelectListener != null) {
                    onTimeSelectListener.onTimeSelect(date);
                }
            }
        });

        builder.setSubmitColor(Color.parseColor("#FFDA44"))
        .setCancelColor(Color.GRAY);

        // Without a type mask the library's own default columns apply.
        if (type != null) {
            builder.setType(type);
        }

        builder.build().show();
    }

    public interface OnTimeSelectedListener {
        void onTimeSelect(Date date);
    }
}
