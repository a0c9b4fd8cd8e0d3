package com.zenvanix.mom.ui.circle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.zenvanix.mom.R;
import com.zenvanix.mom.base.BaseActivity;

import org.dalmemex.hybrid.webview.WebViewCompat;

/**
 * A banner's page: its title in the bar and its content (the address the banner shows) in a web
 * view.
 */
public class WebActivity extends BaseActivity {

    /**
     * content is the page's address; it is loaded exactly as given.
     */
    public static Intent newInstance(Context context, String title, String content) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        return intent;
    }

    @Override
    public int layoutId() {
        return R.layout.ac_web;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // The title comes from the caller; if none was put, it is null.
        setTitle(getIntent().getStringExtra("title"));
        WebViewCompat webView = bindView(R.id.webview);
        // content goes to the web view as is, with no check and no prefix added.
        webView.loadUrl(getIntent().getStringExtra("content"));
    }
}
