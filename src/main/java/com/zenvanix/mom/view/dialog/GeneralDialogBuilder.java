package com.zenvanix.mom.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.zenvanix.mom.view.dialog.core.DialogConsumer;

/**
 * Shows a DialogFragment with the arguments collected in forParam, e.g.
 * {@code new GeneralDialogBuilder(activity).source(dialog).forParam(consumer).show()}.
 */
public class GeneralDialogBuilder {
    private Context mContext;
    private DialogFragment mDialog;
    /**
     * Arguments build up across putAllBundle calls; a later key overwrites an earlier one with the
     * same name.
     */
    private Bundle mArguments = new Bundle();

    /**
     * The context must be a FragmentActivity (an activity, or a fragment's getContext()), whose
     * FragmentManager shows the dialog.
     */
    public GeneralDialogBuilder(Context context) {
        mContext = context;
    }

    /**
     * Must be called before show, which reads mDialog's class and fails with a
     * NullPointerException otherwise.
     */
    public GeneralDialogBuilder source(DialogFragment dialog) {
        mDialog = dialog;
        return this;
    }

    /**
     * Runs the consumer at once with this builder, so it can put the dialog's arguments.
     */
    public GeneralDialogBuilder forParam(DialogConsumer<GeneralDialogBuilder> consumer) {
        consumer.accept(this);
        return this;
    }

    /**
     * Copies the entries as they are now; later changes to the passed bundle are not picked up.
     */
    public void putAllBundle(Bundle bundle) {
        mArguments.putAll(bundle);
    }

    public void show() {
        // The dialog's class name is the tag, so a second show replaces the one still open.
        DialogFactory.showDialog(mDialog,
                ((FragmentActivity) mContext).getSupportFragmentManager(),
                mArguments,
                mDialog.getClass().getName());
    }
}
