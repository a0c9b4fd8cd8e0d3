package com.zenvanix.mom.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvanix.mom.R;

/**
 * A "− number +" counter. The buttons do not change the number themselves: they report the next
 * number to the listener, which writes it back with setCurrentNumber.
 */
public class NumberCounter extends LinearLayout {

    /**
     * The least number that can be bought.
     */
    private static final int MIN_NUMBER = 1;

    private TextView numberTextView;

    /**
     * Starts at the minimum until setCurrentNumber is called.
     */
    private int currentNumber = MIN_NUMBER;

    private OnNumberChangeListener onNumberChangeListener;

    public NumberCounter(Context context) {
        super(context);
        init(context);
    }

    public NumberCounter(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NumberCounter(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_number_counter, this);
        numberTextView = (TextView) findViewById(R.id.counterNumberTextView);
        numberTextView.setText(String.valueOf(currentNumber));

        findViewById(R.id.counterMinusButton).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Based on currentNumber, which changes only through setCurrentNumber. Two taps
                // before the listener writes back both report the same number.
                requestNumber(currentNumber - 1);
            }
        });
        findViewById(R.id.counterPlusButton).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no upper limit here. The listener decides whether to accept the number.
                requestNumber(currentNumber + 1);
            }
        });
    }

    /**
     * A number below the minimum is reported as the minimum with isLegal false, so writing it
     * back never leaves the counter under 1.
     */
    private void requestNumber(int number) {
        // Without a listener the buttons do nothing.
        if (onNumberChangeListener == null) return;
        // Example: at 1, minus asks for 0, which is reported as (1, false).
        boolean isLegal = number >= MIN_NUMBER;
        onNumberChangeListener.onNumberChange(isLegal ? number : MIN_NUMBER, isLegal);
    }

    public void setCurrentNumber(int number) {
        // Not checked against the minimum. The listener is not called, so writing back cannot
        // loop.
        currentNumber = number;
        numberTextView.setText(String.valueOf(number));
    }

    public int getCurrentNumber() {
        return currentNumber;
    }

    public void setOnNumberChangeListener(OnNumberChangeListener onNumberChangeListener) {
        this.onNumberChangeListener = onNumberChangeListener;
    }

    public interface OnNumberChangeListener {
        void onNumberChange(int number, boolean isLegal);
    }
}
