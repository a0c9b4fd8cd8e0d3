package com.zenvanix.mom.ui.my;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.zenvanix.mom.Screens;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Helpers for the "My" screens' tests: rows of a list, and the screen a screen starts. */
final class Rows {
    private Rows() {}

    /** Waits until the list shows a row with this text, and returns that row. */
    static View row(final RecyclerView list, final String text) throws Exception {
        // A one-element array lets the anonymous Callable hand the found row back out.
        final View[] found = new View[1];
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only attached children are searched. A row scrolled out of view is never found,
                // so scroll to it first.
                for (int i = 0; i < list.getChildCount(); i++) {
                    if (Screens.visibleTexts(list.getChildAt(i)).contains(text)) {
                        found[0] = list.getChildAt(i);
                        return true;
                    }
                }
                return false;
            }
        });
        return found[0];
    }

    /** Builds the screen that the activity started last, with the Intent it started it with. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // Takes the start off Robolectric's queue, so each started screen can be built only once.
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        if (!started.intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("started " + started.intent);
        }
        // Built with the very Intent it was started with, so its extras arrive.
        return Robolectric.buildActivity(type, started.intent).setup().get();
    }

    /** Hands the finished screen's result back to the screen that started it. */
    static void back(Activity from, Activity finished) {
        ShadowActivity shadow = shadowOf(finished);
        // receiveResult matches the request by this Intent. It works because next() built the
        // screen with the started Intent.
        shadowOf(from).receiveResult(finished.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
    }

    /** In the picker dialog shown last, turns its columns to these positions and presses 确定. */
    static void pick(int... positions) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<View> views = new ArrayList<>();
        // Collects the dialog's whole view tree, depth first.
        all(dialog.getWindow().getDecorView(), views);
        int column = 0;
        View submit = null;
        for (View v : views) {
            // Positions go to the NumberPickers in tree order. Pickers beyond the given positions
            // keep their values.
            if (v instanceof NumberPicker && column < positions.length) {
                ((NumberPicker) v).setValue(positions[column++]);
            } else if (v instanceof TextView && "确定".contentEquals(((TextView) v).getText())) {
                submit = v;
            }
        }
        // The dialog must hold a text view reading 确定.
        submit.performClick();
    }

    private static void all(View v, List<View> views) {
        views.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                all(((ViewGroup) v).getChildAt(i), views);
            }
        }
    }
}
