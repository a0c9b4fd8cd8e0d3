/*
 * Builds an AlertDialog with an optional title, a message and two buttons, configured through
 * chained calls before show. Titles, messages and cancelability go to the dialog at once. Button
 * texts and click listeners are only stored, and show applies them, so they must be set before it.
 */
package com.library.view;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

/**
 * A question with two buttons. Without a listener a button just closes the dialog; with one, the
 * listener decides (and dismisses it).
 */
public class AskDialog {

    private final AlertDialog dialog;
    private String leftText = "取消";
    private String rightText = "确定";
    private View.OnClickListener onLeftClick;
    private View.OnClickListener onRightClick;

    private AskDialog(Context context) {
        dialog = new AlertDialog.Builder(context).create();
    }

    public static AskDialog with(Context context) {
        return new AskDialog(context);
    }

    public AskDialog setParams(String title, String message) {
        dialog.setTitle(title);
        dialog.setMessage(message);
        return this;
    }

    /**
     * Sets only the message; a title set earlier stays.
     */
    public AskDialog setParams(String message) {
        dialog.setMessage(message);
        return this;
    }

    /**
     * Only stored here; show writes these texts onto the negative and positive buttons.
     */
    public AskDialog setButtonContent(String left, String right) {
        leftText = left;
        rightText = right;
        return this;
    }

    public AskDialog setOnleftClick(View.OnClickListener listener) {
        onLeftClick = listener;
        return this;
    }

    public AskDialog setOnRightClick(View.OnClickListener listener) {
        onRightClick = listener;
        return this;
    }

    /**
     * Applied to the dialog at once: with false, the back key and outside taps do not close it.
     */
    public AskDialog setCancelAble(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public void show() {
        // Null listeners only create the buttons with their texts; the click handling is attached
        // below, after show.
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, leftText, (DialogInterface.OnClickListener) null);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, rightText, (DialogInterface.OnClickListener) null);
        dialog.show();
        // set after show(): the buttons exist only then, and their own listener would dismiss first
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(orDismiss(onLeftClick));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(orDismiss(onRightClick));
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * Returns the given listener unchanged, or else one that only dismisses, so each button either
     * closes the dialog or hands the click to the caller.
     */
    private View.OnClickListener orDismiss(View.OnClickListener listener) {
        if (listener != null) {
            return listener;
        }
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
    }
}
