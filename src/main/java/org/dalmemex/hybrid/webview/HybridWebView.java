/*
 * Hosts a WebView inside a FrameLayout, with an optional progress bar drawn over it, and hides the
 * raw WebView behind three small facades. All three constructors build everything in init. Page
 * callbacks go through the two wrapper clients, which forward them with the controller to whatever
 * WebClient is set, or else fall back to the platform default where a fallback exists. The
 * controller, lifecycle and settings objects all act on the one shared mWebView. JavaScript
 * objects are kept in a name-keyed map so that onDestroy can release each one before the WebView
 * is destroyed.
 */
package org.dalmemex.hybrid.webview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * 已过期
 */
@Deprecated
public class HybridWebView extends FrameLayout {
    //webView Tag
    private static final String TAG = "HybridWebView";

    //ProgressBar
    private WebProgressBar mProgressBar;
    //WebView
    private WebView mWebView;

    //WebClient
    private WebClient webClient;
    //WebView Controller
    private WebViewController mController;
    //WebView LifeCycle
    private LifeCycle lifeCycle;
    //WebViewSettings
    private WebViewSettings webViewSettings;

    /**
     * Each constructor calls init after super, so inflation from XML and creation in code produce
     * the same children and helpers.
     */
    public HybridWebView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public HybridWebView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HybridWebView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    /**
     * The controller and lifecycle only capture the outer instance and read mWebView when they are
     * called, so creating them before the WebView exists is harmless.
     */
    private void init(Context context) {
        lifeCycle = new LifeCycleImpl();
        mController = new WebViewControllerImpl();
        // The WebView is built on the hosting Activity, whose window the page's select and alert
        // dialogs need.
        mWebView = new WebView(context);
        // The wrapper stays bound to this WebView's own WebSettings, and onDestroy later uses it
        // to switch JavaScript off.
        webViewSettings = new InnerWebViewSettings(mWebView.getSettings());
        // Both wrappers read the webClient field on every callback, so setWebClient takes effect
        // at any time, and passing null brings back the platform default for callbacks that have a
        // super fallback.
        mWebView.setWebViewClient(new WrapperWebViewClient());
        mWebView.setWebChromeClient(new WrapperWebChromeClient());
        // The WebView is added first and so sits at index 0, which lets a progress bar added later
        // draw on top of it.
        addView(mWebView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * 设置自定义ProgressBar
     */
    public void setProgressBar(WebProgressBar progressBar) {
        // Only implementations that are also Views can be attached; any other object is ignored
        // and the current bar stays in place.
        if (progressBar instanceof View) {
            // The previous bar is removed first, so at most one bar sits above the WebView.
            if(mProgressBar != null){
                removeView((View)mProgressBar);
            }
            mProgressBar = progressBar;
            // The height comes from progressHeight, which is in pixels (8 by default).
            // FrameLayout's default gravity puts the bar along the top edge.
            mProgressBar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, progressHeight));
            addView((View) mProgressBar);
        }
    }

    /**
     * This is stored separately so that a height set before any bar exists still applies when
     * setProgressBar runs later.
     */
    private int progressHeight = 8;

    /**
     * This works in either order with setProgressBar: setProgressHeight(4) with no bar only stores
     * 4, and a bar attached afterwards is created with height 4.
     */
    public void setProgressHeight(int height) {
        this.progressHeight = height;
        if (mProgressBar != null) {
            // The cast holds because setProgressBar only stores objects that are Views.
            ViewGroup.LayoutParams layoutParams = ((View) mProgressBar).getLayoutParams();
            if (layoutParams != null) {
                layoutParams.height = height;
                mProgressBar.setLayoutParams(layoutParams);
            } else {
                // If the bar has no params yet, fresh ones are built; progressHeight already
                // equals height at this point.
                mProgressBar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, progressHeight));
            }
        }
    }

    /**
     * WebViewLifeCycle
     * @return 返回 LifeCycle
     */
    public LifeCycle getLifeCycle() {
        return lifeCycle;
    }

    /**
     * 获取控制器
     * @return WebViewController
     */
    public WebViewController getController() {
        return mController;
    }

    /**
     * 获取Settings
     * @return WebViewSettings
     */
    public WebViewSettings getWebViewSettings() {
        return webViewSettings;
    }

    /**
     * The map is created lazily by the first addJavascript call, so it stays null until an object
     * has been registered.
     */
    private Map<String, JSObject> jsObjectMap;

    /**
     * For a duplicate name the first registration wins: a later call with the same name neither
     * replaces the map entry nor re-registers the interface.
     */
    @SuppressLint("JavascriptInterface")
    public void addJavascript(@NonNull String name, @NonNull JSObject jsObject) {
        if (mWebView != null) {
            if (jsObjectMap == null) {
                jsObjectMap = new HashMap<>();
            }
            if (!jsObjectMap.containsKey(name)) {
                jsObjectMap.put(name, jsObject);
                mWebView.addJavascriptInterface(jsObject, name);
            }
        }

    }

    /**
     * The object's onDestroy runs before it leaves the map, and the name is unregistered from the
     * WebView even when the map had no entry for it. This must follow at least one addJavascript
     * call, since the map is only created there.
     */
    public void removeJavascript(@NonNull String name) {
        JSObject jsObject = jsObjectMap.get(name);
        if (jsObject != null) {
            jsObject.onDestroy();
            jsObjectMap.remove(name);
        }
        mWebView.removeJavascriptInterface(name);
    }


    public void setWebClient(WebClient webClient) {
        this.webClient = webClient;
    }

    /**
     * Each method forwards straight to the platform WebSettings, except setLayoutAlgorithm, which
     * maps between the two enums.
     */
    private static class InnerWebViewSettings implements WebViewSettings {
        private WebSettings webSettings;

        private InnerWebViewSettings(WebSettings webSettings) {
            this.webSettings = webSettings;
        }

        @Override
        public void setJavaScriptEnabled(boolean flag) {
            webSettings.setJavaScriptEnabled(flag);
        }

        @Override
        public void setAllowFileAccessFromFileURLs(boolean flag) {
            webSettings.setAllowFileAccessFromFileURLs(flag);
        }

        @Override
        public void setAllowUniversalAccessFromFileURLs(boolean flag) {
            webSettings.setAllowUniversalAccessFromFileURLs(flag);
        }

        @Override
        public void setAllowFileAccess(boolean allow) {
            webSettings.setAllowFileAccess(allow);
        }

        @Override
        public void setGeolocationEnabled(boolean flag) {
            webSettings.setGeolocationEnabled(flag);
        }

        @Override
        public void setBlockNetworkImage(boolean flag) {
            webSettings.setBlockNetworkImage(flag);
        }

        @Override
        public void setUseWideViewPort(boolean use) {
            webSettings.setUseWideViewPort(use);
        }

        @Override
        public void setLoadWithOverviewMode(boolean overview) {
            webSettings.setLoadWithOverviewMode(overview);
        }

        @Override
        public void setAppCacheEnabled(boolean flag) {
            webSettings.setAppCacheEnabled(flag);
        }

        @Override
        public void setDomStorageEnabled(boolean flag) {
            webSettings.setDomStorageEnabled(flag);
        }

        @Override
        public void setCacheMode(int mode) {
            webSettings.setCacheMode(mode);
        }

        @Override
        public void setDatabaseEnabled(boolean flag) {
            webSettings.setDatabaseEnabled(flag);
        }

        @Override
        public String getUserAgentString() {
            return webSettings.getUserAgentString();
        }

        @Override
        public void setUserAgentString(String ua) {
            webSettings.setUserAgentString(ua);
        }

        @Override
        public void setAppCachePath(String appCachePath) {
            webSettings.setAppCachePath(appCachePath);
        }

        @Override
        public void setBlockNetworkLoads(boolean flag) {
            webSettings.setBlockNetworkLoads(flag);
        }

        @Override
        public void setLayoutAlgorithm(LayoutAlgorithm algorithm) {
            // TEXT_AUTOSIZING exists in the platform only from KitKat, so on older releases the
            // call does nothing and the previous algorithm stays. A null argument matches neither
            // branch and is ignored.
            if (algorithm == LayoutAlgorithm.NORMAL) {
                webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
            } else if (algorithm == LayoutAlgorithm.TEXT_AUTOSIZING) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
                }
            }
        }
    }

    /**
     * WebChromeClient的动作代理
     */
    private class WrapperWebChromeClient extends WebChromeClient {

        /**
         * The client receives the controller rather than the raw WebView, so it can only navigate
         * through WebViewController.
         */
        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (webClient != null) {
                webClient.onReceivedTitle(mController, title);
            } else {
                super.onReceivedTitle(view, title);
            }
        }

        @Override
        public boolean onShowFileChooser(WebView webView,
                                         ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            if (webClient != null) {
                return webClient.onShowFileChooser(mController, filePathCallback, fileChooserParams);
            } else {
                return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
            }
        }

        /**
         * Unlike the other callbacks, progress reaches both the client and the bar instead of one
         * or the other. The value runs from 0 to 100, matching the bar's range.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (webClient != null) {
                webClient.onProgressChanged(newProgress);
            }
            if (mProgressBar != null) {
                mProgressBar.setProgress(newProgress);
            }
        }


        /**
         * The client's boolean goes straight back to the WebView: true means the client shows the
         * dialog itself and must confirm or cancel the JsResult, while false lets the WebView show
         * its default dialog.
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            if (webClient != null) {
                return webClient.onJsAlert(mController, url, message, result);
            } else {
                return super.onJsAlert(view, url, message, result);
            }
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            if (webClient != null) {
                return webClient.onJsConfirm(mController, url, message, result);
            } else {
                return super.onJsConfirm(view, url, message, result);
            }
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            if (webClient != null) {
                return webClient.onJsPrompt(mController, url, message, defaultValue, result);
            } else {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }
        }
    }


    /**
     * WebViewClient的动作代理
     */
    private class WrapperWebViewClient extends WebViewClient {

        /**
         * None of the error callbacks has an else branch, so with no client set these errors stop
         * here and super is never called.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (webClient != null) {
                webClient.onReceivedError(mController, errorCode, description, failingUrl);

            }
        }

        /**
         * TargetApi only silences lint. Older platforms never invoke this overload, so the
         * int-code overload above carries errors there.
         */
        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            if (webClient != null) {
                webClient.onReceivedError(mController, request, error);

            }
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            if (webClient != null) {
                webClient.onReceivedHttpError(mController, request, errorResponse);

            }
        }


        /**
         * No super call follows, so when a client is set, only it decides whether the
         * SslErrorHandler proceeds or cancels.
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            if (webClient != null) {
                webClient.onReceivedSslError(mController, handler, error);

            }
        }

        /**
         * The WebView calls the String overload on older platforms and the request overload from N
         * onward. Each one reaches the client's matching overload, so a client has to override
         * both to see every navigation.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (webClient != null) {
                return webClient.shouldOverrideUrlLoading(mController, url);
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Returning true tells the WebView that the client took the URL, and the WebView then
            // does not load it itself.
            if (webClient != null) {
                return webClient.shouldOverrideUrlLoading(mController, request);
            } else {
                return super.shouldOverrideUrlLoading(view, request);
            }
        }

        /**
         * Returning null lets the WebView fetch the resource normally. The WebView calls these off
         * the UI thread, so client implementations must not touch views.
         */
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Nullable
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            if (webClient != null) {
                return webClient.shouldInterceptRequest(mController, url);
            } else {
                return super.shouldInterceptRequest(view, url);
            }
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Nullable
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            if (webClient != null) {
                return webClient.shouldInterceptRequest(mController, request);
            } else {
                return super.shouldInterceptRequest(view, request);
            }
        }
    }


    /**
     * The delegating methods guard against a null mWebView, and the boolean queries answer false
     * when there is no WebView.
     */
    private class WebViewControllerImpl implements WebViewController {

        @Override
        public void loadUrl(String url) {
            if (mWebView != null) {
                mWebView.loadUrl(url);
            }
        }

        @Override
        public void loadData(String data, String mimeType, String encoding) {

        }

        @Override
        public void reload() {
            if (mWebView != null) {
                mWebView.reload();
            }
        }

        @Override
        public void stopLoading() {
            if (mWebView != null) {
                mWebView.stopLoading();
            }
        }

        @Override
        public boolean canGoBack() {
            return mWebView != null && mWebView.canGoBack();
        }

        @Override
        public void goBack() {
            if (mWebView != null) {
                mWebView.goBack();
            }
        }

        @Override
        public boolean canGoForward() {
            return mWebView != null && mWebView.canGoForward();
        }

        @Override
        public void goForward() {
            if (mWebView != null) {
                mWebView.goForward();
            }
        }

        @Override
        public void goBackOrForward(int steps) {

        }

        @Override
        public void clearHistory() {
            if (mWebView != null) {
                mWebView.clearHistory();
            }
        }

        @Override
        public void clearFormData() {

        }

        @Override
        public void clearCache(boolean includeDiskFiles) {
            if (mWebView != null) {
                mWebView.clearCache(includeDiskFiles);
            }
        }
    }

    /**
     * The host forwards its own pause, resume and destroy to the embedded WebView through these
     * methods.
     */
    private class LifeCycleImpl implements LifeCycle {

        @Override
        public void onPause() {
            if (mWebView != null) {
                mWebView.onPause();
            }
        }

        @Override
        public void onResume() {
            if (mWebView != null) {
                mWebView.onResume();
            }
        }

        @Override
        public void onDestroy() {
            // The view is detached from the layout first, then the registered JavaScript objects
            // are released, then loading stops and JavaScript is turned off, and destroy comes
            // last because the WebView must not be touched after it.
            if (mWebView != null) {
                removeView(mWebView);
                if (jsObjectMap != null) {
                    // iterate over a copy, removeJavascript removes entries from the map
                    for (Map.Entry<String, JSObject> entry : new HashMap<>(jsObjectMap).entrySet()) {
                        removeJavascript(entry.getKey());
                    }
                    // This empties any entries that removeJavascript leaves behind, such as names
                    // mapped to a null object.
                    jsObjectMap.clear();
                }
                mWebView.setVisibility(View.GONE);
                mWebView.stopLoading();
                // JavaScript is switched off through the settings wrapper before destroy, while
                // the WebSettings is still usable.
                webViewSettings.setJavaScriptEnabled(false);
                mWebView.removeAllViews();
                mWebView.destroy();
            }
        }
    }


}
