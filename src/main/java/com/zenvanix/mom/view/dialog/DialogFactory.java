/*
 * Shows and dismisses DialogFragments by tag through a FragmentManager. showDialog first dismisses
 * whatever fragment is under the tag, then adds and commits the new one under that same tag. Both
 * methods quietly do nothing when the manager is null.
 */
package com.zenvanix.mom.view.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class DialogFactory {
    public static void dismissDialog(@Nullable FragmentManager manager, String tag) {
        if (manager == null) return;
        // The fragment under the tag must be a DialogFragment, or this cast throws
        // ClassCastException; the same holds in showDialog.
        DialogFragment dialog = (DialogFragment) manager.findFragmentByTag(tag);
        if (dialog == null) return;
        // Dismissing with state loss allowed lets this run even after the host has saved its
        // state.
        dialog.dismissAllowingStateLoss();
    }

    public static void showDialog(@Nullable DialogFragment dialog,
                                  @Nullable FragmentManager manager,
                                  @Nullable Bundle arguments,
                                  @NonNull String tag) {
        if (manager == null) return;

        DialogFragment existing = (DialogFragment) manager.findFragmentByTag(tag);
        if (existing != null) {
            existing.dismiss();
        }

        // A null dialog only closes the one under the tag.
        if (dialog == null) return;
        dialog.setArguments(arguments);

        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(dialog, tag);
        // commitNow adds the dialog synchronously, so a following findFragmentByTag for this tag
        // finds it, and allowing state loss lets it run after state is saved.
        transaction.commitNowAllowingStateLoss();
        transaction.show(dialog);
    }
}
