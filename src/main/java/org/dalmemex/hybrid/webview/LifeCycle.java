/*
 * Pause, resume and destroy hooks that a host forwards to its web view.
 */
package org.dalmemex.hybrid.webview;

public interface LifeCycle {
    //Pause
    void onPause();
    //Resume
    void onResume();
    //Destroy
    void onDestroy();
}
