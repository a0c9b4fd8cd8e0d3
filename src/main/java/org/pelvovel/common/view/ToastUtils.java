/*
 * Shows toasts through one shared Toast kept behind a SoftReference, so repeated calls reuse and
 * re-show the same toast; a null context is ignored.
 */
package org.pelvovel.common.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.Toast;

import java.lang.ref.SoftReference;

import org.pelvovel.common.annotations.GwtCompatible;

@GwtCompatible
public class ToastUtils {


    /**
     * The GC may clear this; getToast then builds a new toast.
     */
    private static SoftReference<Toast> toastReference;

    public static void show(@Nullable Context context, int resId) {
        if (context != null) {
            Toast toast = getToast(context);
            toast.setText(resId);
            toast.show();
        }
    }

    public static void show(@Nullable Context context, CharSequence toastString) {
        if (context != null) {
            Toast toast = getToast(context);
            toast.setText(toastString);
            toast.show();
        }
    }

    private static Toast getToast(@NonNull Context context) {
        Toast toast = toastReference == null ? null : toastReference.get();
        if (toast == null) {
            // The application context keeps the cached toast from holding an Activity; the initial
            // text is replaced before every show.
            toast = Toast.makeText(context.getApplicationContext(), "1", Toast.LENGTH_SHORT);
            toastReference = new SoftReference<>(toast);
        }
        return toast;
    }
}
