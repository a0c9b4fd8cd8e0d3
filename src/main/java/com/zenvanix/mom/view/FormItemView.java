/*
 * Fills one form row by inflating its label and value views into itself, and every constructor
 * runs the same init; the label comes from the fi_title XML attribute, while the value is set in
 * code through setValueText.
 */
package com.zenvanix.mom.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvanix.mom.R;

import org.pelvovel.common.view.Dimens;

/**
 * One row of an order form: the label (attribute fi_title) on the left, its value on the right.
 */
public class FormItemView extends LinearLayout {

    /**
     * Both views come from the inflated layout and are only set once init has run.
     */
    private TextView titleTextView;
    private TextView valueTextView;

    public FormItemView(Context context) {
        super(context);
        init(context, null);
    }

    public FormItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FormItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = Dimens.px(context, 15);
        setPadding(padding, padding, padding, padding);
        // Passing this as the root attaches the layout's views to this row, so the findViewById
        // calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.view_form_item, this);
        titleTextView = (TextView) findViewById(R.id.formItemTitleTextView);
        valueTextView = (TextView) findViewById(R.id.formItemValueTextView);

        // With null attrs, as from the one-argument constructor, fi_title is absent and the label
        // stays empty.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FormItemView);
        titleTextView.setText(typedArray.getString(R.styleable.FormItemView_fi_title));
        // The TypedArray must not be read after recycle.
        typedArray.recycle();
    }

    public void setValueText(String text) {
        valueTextView.setText(text);
    }
}
