/*
 * TextView that always claims to have focus and ignores focus events, so focus-dependent TextView
 * behavior such as marquee scrolling keeps running while other views actually hold focus.
 */
package com.zenvanix.mom.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class MarqueeTextView extends TextView {
    public MarqueeTextView(Context context) {
        super(context);
    }

    public MarqueeTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returning true unconditionally makes every focus check on this view succeed, whatever view
     * really has focus.
     */
    @Override
    public boolean isFocused() {
        return true;
    }

    /**
     * Not calling super means a real focus loss never reaches TextView, so it cannot stop what
     * isFocused keeps running.
     */
    @Override
    @SuppressLint("MissingSuperCall")
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        //禁用
    }

    /**
     * Window focus changes are likewise withheld from TextView.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        //禁用
    }
}
