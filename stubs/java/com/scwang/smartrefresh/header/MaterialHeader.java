/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which no registry serves: only the
 * members this app calls. A plain text shown at the top while a refresh runs.
 */
package com.scwang.smartrefresh.header;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The refresh header: SmartRefreshLayout shows it only while refreshing.
 */
public class MaterialHeader extends TextView {
    private int[] colorSchemeColors;

    public MaterialHeader(Context context) {
        super(context);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        setGravity(Gravity.CENTER);
        setText("正在刷新...");
    }

    /**
     * Stored only: the plain header has no spinner to colour.
     */
    public void setColorSchemeColors(int... colors) {
        // The library's header tints its spinning progress circle with these colours.
        this.colorSchemeColors = colors;
    }
}
