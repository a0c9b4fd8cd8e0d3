package org.dalmemex.hybrid.webview;

/**
 * 为WebViewSettings
 * 的扩展
 */
@Deprecated
public interface WebViewSettings {
    /**
     * Tell the WebView to enable JavaScript execution
     */
    void setJavaScriptEnabled(boolean flag);

    /**
     * Sets whether JavaScript running in the context of a file scheme URL
     * should be allowed to access content from other file scheme URLs.
     */
    void setAllowFileAccessFromFileURLs(boolean flag);

    /**
     * Sets whether JavaScript running in the context of a file scheme URL
     * should be allowed to access content from any origin
     */
    void setAllowUniversalAccessFromFileURLs(boolean flag);

    /**
     * Sets whether this WebView should enable support for the "file://" scheme.
     */
    void setAllowFileAccess(boolean allow);

    /**
     * Sets whether Geolocation is enabled
     */
    void setGeolocationEnabled(boolean flag);


    /**
     * Tell the WebView to enable, disable image loading
     */
    void setBlockNetworkImage(boolean flag);

    /**
     * Sets whether the WebView should enable support for the "viewport"
     * HTML meta tag or should use a wide viewport.
     */
    void setUseWideViewPort(boolean use);

    /**
     * Sets whether the WebView loads pages in overview mode,
     * that default load page page width to zoom and show the image
     */
    void setLoadWithOverviewMode(boolean overview);

    /*Tell the WebView to enable the application cache*/
    void setAppCacheEnabled(boolean flag);

    /**
     * Tell the WebView to enable HTML5 DOM storage (The WebStorage API)
     */
    void setDomStorageEnabled(boolean flag);


    /**
     * Passed straight to WebSettings.setCacheMode, so it takes the WebSettings cache mode
     * constants.
     */
    void setCacheMode(int mode);

    /**
     * Tell the WebView to enable HTML5 database APIs
     */
    void setDatabaseEnabled(boolean flag);

    /**
     * Get Settings UserAgent
     */
    String getUserAgentString();

    /**
     * Overrides the client's user-agent string
     */
    void setUserAgentString(String ua);

    /**
     * Sets the directory path for the HTML5 application cache content .
     */
    void setAppCachePath(String appCachePath);

    /**
     * Block the loading of network resources.
     * This is not affected by {@link WebViewSettings#setBlockNetworkImage}.
     */
    void setBlockNetworkLoads(boolean flag);


    /**
     * Mapped to the platform layout algorithms; TEXT_AUTOSIZING takes effect only on KitKat and
     * later.
     */
    enum LayoutAlgorithm {
        NORMAL,
        TEXT_AUTOSIZING
    }

    /**
     * Sets the layout algorithm to be used for laying out the content
     */
    void setLayoutAlgorithm(LayoutAlgorithm algorithm);
}
