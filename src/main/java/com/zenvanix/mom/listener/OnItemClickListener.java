package com.zenvanix.mom.listener;

import android.view.View;

/**
 * Reports a tap on a list row: the row's view and its position in the adapter.
 */
public interface OnItemClickListener {
    /**
     * position is the adapter position, so index the adapter's data list with it.
     */
    void onItemClick(View view, int position);
}
