// Stand-in for Android-PickerView (com.bigkoo.pickerview), which no registry serves: only the members this app calls.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The dialog both pickers share: a bar with cancel, title and submit above the picker's columns.
 */
abstract class BasePickerView {
    final Context context;
    private final String title;
    private final int submitColor;
    private final int cancelColor;

    BasePickerView(Context context, String title, int submitColor, int cancelColor) {
        this.context = context;
        this.title = title;
        this.submitColor = submitColor;
        this.cancelColor = cancelColor;
    }

    /** Builds the columns to show; called on every show(). */
    abstract View createContent();

    /** Hands the current choice to the listener. */
    abstract void onSubmit(View submitButton);

    /**
     * Opens a new dialog with the columns. Cancel only closes it; submit reports the choice, then
     * closes it.
     */
    public void show() {
        // A plain Dialog here, whereas the library by default shows the picker docked at the
        // bottom of the activity's window and uses a dialog only when asked.
        final Dialog dialog = new Dialog(context);

        TextView cancel = barButton("取消", cancelColor);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView submit = barButton("确定", submitColor);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmit(v);
                dialog.dismiss();
            }
        });
        TextView titleView = new TextView(context);
        titleView.setText(title == null ? "" : title);
        titleView.setTextColor(Color.BLACK);
        titleView.setGravity(Gravity.CENTER);

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.addView(cancel);
        bar.addView(titleView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(bar, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        root.addView(createContent(), new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        dialog.setContentView(root);
        dialog.show();
    }

    private TextView barButton(String text, int color) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(color);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        button.setPadding(pad, pad, pad, pad);
        return button;
    }
}
