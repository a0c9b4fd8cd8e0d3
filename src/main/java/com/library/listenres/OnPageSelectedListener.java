/*
 * Callback taking one int position when a page is selected.
 */
package com.library.listenres;

public interface OnPageSelectedListener {

    void onSelected(int position);

}
