package org.dalmemex.hybrid.webview;

import android.support.annotation.IntRange;
import android.view.ViewGroup;

/**
 * Implementations that are not Views are ignored by HybridWebView.setProgressBar.
 */
public interface WebProgressBar {
    /**
     * set new progress 0-100
     */
    void setProgress(@IntRange(from = 0, to = 100) int progress);

    /**
     * set layout params
     */
    void setLayoutParams(ViewGroup.LayoutParams layoutParams);

    /**
     * get current progress
     */
    int getProgress();
}
