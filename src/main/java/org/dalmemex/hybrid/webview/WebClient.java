package org.dalmemex.hybrid.webview;

import android.net.Uri;
import android.net.http.SslError;
import android.support.annotation.Nullable;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

/**
 * 该类为WebChromeClient，WebViewClient动作的扩展
 *
 * @see WebViewClient
 * @see WebChromeClient
 */
@Deprecated
public abstract class WebClient {

    /**
     * 在WebView接收到资源错误时会回调该方法
     */
    @SuppressWarnings("unused")
    public void onReceivedError(WebViewController webViewController, int errorCode, String description, String failingUrl) {
    }

    /**
     * Give the host application a chance to take control when a URL is about to be loaded in the current WebView.
     */
    @SuppressWarnings("unused")
    public boolean shouldOverrideUrlLoading(WebViewController webViewController, String url) {
        // Returning true means the host handled the URL and the WebView does not load it.
        return false;
    }

    /**
     * Give the host application a chance to take control when a URL is about to be loaded in the current WebView.
     */
    @SuppressWarnings("unused")
    public boolean shouldOverrideUrlLoading(WebViewController webViewController, WebResourceRequest request) {
        // Returning true means the host handled the request and the WebView does not load it.
        return false;
    }

    /**
     * 在WebView接收到资源错误时会回调该方法
     */
    public void onReceivedError(WebViewController webViewController, WebResourceRequest request, WebResourceError error) {
    }

    /**
     * 在WebView接收到Http错误时会回调该方法
     */
    public void onReceivedHttpError(WebViewController webViewController, WebResourceRequest request, WebResourceResponse errorResponse) {
    }

    /***
     * Tell the client that an SSL error occurred while loading a resource.
     * 回调后应调用handler的cancel或proceed方法
     */
    @SuppressWarnings("unused")
    public void onReceivedSslError(WebViewController webViewController, SslErrorHandler handler, SslError error) {

    }

    /**
     * Content impl intercept url request
     */
    @Nullable
    @SuppressWarnings("unused")
    public WebResourceResponse shouldInterceptRequest(WebViewController webViewController, String url) {
        // Returning null lets the WebView load the resource normally.
        return null;
    }

    /**
     * Content impl intercept url request
     */
    @Nullable
    @SuppressWarnings("unused")
    public WebResourceResponse shouldInterceptRequest(WebViewController webViewController, WebResourceRequest request) {
        // Returning null lets the WebView load the resource normally.
        return null;
    }

    /**
     * Get the received page's title
     */
    public void onReceivedTitle(WebViewController webViewController, String title) {

    }

    /**
     * Get current WebView loading progress
     */
    public void onProgressChanged(int newProgress) {

    }

    /**
     * File reader
     */
    public boolean onShowFileChooser(WebViewController webViewController,
                                     ValueCallback<Uri[]> filePathCallback,
                                     WebChromeClient.FileChooserParams fileChooserParams) {
        // Returning true means the host has taken the file request and must later call
        // filePathCallback.
        return false;
    }

    /**
     * onJsAlert
     */
    @SuppressWarnings("unused")
    public boolean onJsAlert(WebViewController webViewController, String url, String message, JsResult result) {
        // Returning true means the host shows the dialog and must confirm or cancel the result.
        return false;
    }

    /**
     *onJsConfirm
     */
    @SuppressWarnings("unused")
    public boolean onJsConfirm(WebViewController webViewController, String url, String message, JsResult result) {
        // Returning true means the host handles the dialog and must confirm or cancel the result.
        return false;
    }

    /**
     *onJsPrompt
     */
    @SuppressWarnings("unused")
    public boolean onJsPrompt(WebViewController webViewController,
                              String url,
                              String message,
                              String defaultValue,
                              JsPromptResult result) {
        // Returning true means the host handles the prompt and must answer through the result.
        return false;
    }
}
