package org.dalmemex.hybrid.webview;

/**
 * Implemented by objects that are exposed to page JavaScript through addJavascript.
 */
public interface JSObject {
    /**
     * WebView 生命周期
     * WebView Destroy 时会回调该方法
     */
    void onDestroy();
}
