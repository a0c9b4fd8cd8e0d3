package com.zenvanix.mom.listener;

import android.view.View;

/**
 * Reports a long press on a list row: the row's view and its position in the adapter.
 */
public interface OnItemLongClickListener {
    /**
     * position is the adapter position, so index the adapter's data list with it.
     */
    void onItemLongClick(View view, int position);
}
