package org.dalmemex.hybrid.webview;

/**
 * Each call acts on the WebView held by HybridWebView.
 */
public interface WebViewController {
    /**
     * WebView Load Url
     *
     * @param url url
     */
    void loadUrl(String url);

    /**
     * WebView LoadData
     *
     * @param data     data
     * @param mimeType mimeType
     * @param encoding encoding
     */
    void loadData(String data, String mimeType, String encoding);

    /**
     * WebView Reload
     */
    void reload();

    /**
     * WebView StopLoading
     */
    void stopLoading();

    /**
     * WebView CanGoBack
     */
    boolean canGoBack();

    /**
     * WebView GoBack
     */
    void goBack();

    /**
     * WebView CanGoForward
     */
    boolean canGoForward();

    /**
     * WebView GoForward
     */
    void goForward();

    /**
     * WebView go backOrForward
     */
    void goBackOrForward(int steps);

    /**
     * WebView ClearHistory
     */
    void clearHistory();

    /**
     * WebView ClearFormData
     */
    void clearFormData();

    /**
     * WebView clearCache
     *
     * @param clearDiskFiles clearDiskFiles
     */
    void clearCache(boolean clearDiskFiles);

}
