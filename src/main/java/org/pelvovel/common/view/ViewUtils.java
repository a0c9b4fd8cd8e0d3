/*
 * Instance helpers for text views: clearing text, and setting EditText text with the cursor at its
 * end.
 */
package org.pelvovel.common.view;

import android.support.annotation.NonNull;
import android.widget.EditText;
import android.widget.TextView;

import org.pelvovel.common.annotations.GwtIncompatible;

@GwtIncompatible
public class ViewUtils {
    public void clearContent(@NonNull TextView textView){
        textView.setText("");
    }

    public void setText(@NonNull EditText editText, String text){
        editText.setText(text);
        // Puts the cursor after the last character; for example, "abc" gives selection 3.
        editText.setSelection(editText.length());
    }
}
