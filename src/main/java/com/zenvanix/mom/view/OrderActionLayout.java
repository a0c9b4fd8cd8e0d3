/*
 * Builds a horizontal, end-aligned row of text buttons that a caller fills for an order's state.
 * clear() empties the row, then each add call appends a styled TextView bound to an int action. A
 * click on any button passes that action to the one listener set through
 * setOnOrderActionClickListener. Both add methods share addActionButton for text, padding, margin
 * and click wiring, and differ only in the background they draw through GradientDrawableHelper.
 */
package com.zenvanix.mom.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.library.utils.GradientDrawableHelper;
import com.zenvanix.mom.R;

import org.pelvovel.common.view.Dimens;

/**
 * A right-aligned row of order action buttons (cancel, pay, confirm...); a click reports the
 * action number the button was added with.
 */
public class OrderActionLayout extends LinearLayout {

    /**
     * The one listener for every button; it is read at click time, so setting or replacing it also
     * covers buttons added earlier, and while it is null clicks do nothing.
     */
    private OnOrderActionClickListener onOrderActionClickListener;

    public OrderActionLayout(Context context) {
        super(context);
        init();
    }

    public OrderActionLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OrderActionLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Called by every constructor. END gravity pushes the buttons to the right edge in
     * left-to-right layouts and centres them vertically, whatever their count.
     */
    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
    }

    /**
     * Removes all buttons, so a recycled row or a changed status starts from none.
     */
    public void clear() {
        removeAllViews();
    }

    /**
     * A plain button: white with a grey outline.
     */
    public void addActionDefaultButton(int action, String text) {
        TextView button = addActionButton(action, text);
        // Styling runs after the button is already in the row and changes only its background;
        // text colour and padding come from addActionButton. The stroke is 1dp converted to
        // pixels.
        GradientDrawableHelper.whit(button)
                .setColor(R.color.white)
                .setStroke(Dimens.px(getContext(), 1), R.color.color_999999);
    }

    /**
     * The highlighted button for the action the user is led to, e.g. pay.
     */
    public void addActionAttractiveButton(int action, String text) {
        TextView button = addActionButton(action, text);
        GradientDrawableHelper.whit(button)
                .setColor(R.color.color_yellow);
    }

    /**
     * Creates the button, appends it as the last child and returns it for styling. Buttons show in
     * call order, so the last one added sits at the right edge. The action is final because the
     * anonymous click listener captures it.
     */
    private TextView addActionButton(final int action, String text) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setTextSize(13);
        button.setTextColor(ContextCompat.getColor(getContext(), R.color.color_333333));
        button.setGravity(Gravity.CENTER);
        // Dimens.px truncates to whole pixels: at density 1.5, 12dp gives 18px and 5dp gives 7px.
        int horizontal = Dimens.px(getContext(), 12);
        int vertical = Dimens.px(getContext(), 5);
        button.setPadding(horizontal, vertical, horizontal, vertical);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onOrderActionClickListener != null) {
                    onOrderActionClickListener.onActionClick(action);
                }
            }
        });

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Only a left margin is set, so there are 10dp between neighbours and 10dp before the
        // first button, and nothing at the row's right edge.
        params.leftMargin = Dimens.px(getContext(), 10);
        addView(button, params);
        return button;
    }

    public void setOnOrderActionClickListener(OnOrderActionClickListener onOrderActionClickListener) {
        this.onOrderActionClickListener = onOrderActionClickListener;
    }

    /**
     * Receives the int that was passed to the add method; this view gives those values no meaning.
     */
    public interface OnOrderActionClickListener {
        void onActionClick(int action);
    }
}
