// Stand-in for AgentWeb (com.just.agentweb), which no registry serves: only the members this app calls.
package com.just.agentweb;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

/**
 * A WebView placed in a parent, with the given clients, loading a url. Made with
 * AgentWeb.with(activity)...createAgentWeb().ready().go(url).
 */
public class AgentWeb {
    private final WebView webView;

    private AgentWeb(Builder builder) {
        webView = new WebView(builder.activity);
        // Pages shown here are app pages that need scripts.
        webView.getSettings().setJavaScriptEnabled(true);
        if (builder.webChromeClient != null) {
            webView.setWebChromeClient(builder.webChromeClient);
        }
        if (builder.webViewClient != null) {
            webView.setWebViewClient(builder.webViewClient);
        }
        builder.parent.addView(webView, builder.layoutParams);
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    /** Nothing to prepare beyond createAgentWeb(); kept for the call chain. */
    public AgentWeb ready() {
        return this;
    }

    /** Loads the url in the WebView. */
    public AgentWeb go(String url) {
        webView.loadUrl(url);
        return this;
    }

    /** Stops loading, takes the WebView out of its parent and destroys it. */
    public void destroy() {
        webView.stopLoading();
        ViewGroup parent = (ViewGroup) webView.getParent();
        if (parent != null) {
            parent.removeView(webView);
        }
        webView.destroy();
    }

    /**
     * The settings for an AgentWeb. There is no progress indicator: useDefaultIndicator() and
     * defaultProgressBarColor() are accepted without effect, and progress reaches only the given
     * WebChromeClient.
     */
    public static class Builder {
        private final Activity activity;
        private ViewGroup parent;
        private LinearLayout.LayoutParams layoutParams;
        private WebChromeClient webChromeClient;
        private WebViewClient webViewClient;

        private Builder(Activity activity) {
            this.activity = activity;
        }

        /** The view the WebView is added to, with these layout params. */
        public Builder setAgentWebParent(ViewGroup parent, LinearLayout.LayoutParams layoutParams) {
            this.parent = parent;
            this.layoutParams = layoutParams;
            return this;
        }

        /** No effect; see the class comment. */
        public Builder useDefaultIndicator() {
            return this;
        }

        /** No effect; see the class comment. */
        public Builder defaultProgressBarColor() {
            return this;
        }

        public Builder setWebChromeClient(WebChromeClient webChromeClient) {
            this.webChromeClient = webChromeClient;
            return this;
        }

        public Builder setWebViewClient(WebViewClient webViewClient) {
            this.webViewClient = webViewClient;
            return this;
        }

        /** Creates the WebView and adds it to the parent. */
        public AgentWeb createAgentWeb() {
            return new AgentWeb(this);
        }
    }
}
