package com.zenvanix.mom.ui.my.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.webkit.WebView;

import com.zenvanix.mom.R;
import com.zenvanix.mom.base.BaseActivity;

/**
 * Shows a page under a title: the login screens pass the agreement (AccountHelper.getAgree(), a url
 * or the agreement's own html), the settings screen opens it without extras as "关于我们".
 */
public class AboutActivity extends BaseActivity {

    /**
     * The login screens pass a title and either a url or the agreement's html. The settings screen
     * passes neither.
     */
    public static Intent newInstance(Context context, String title, String url) {
        Intent intent = new Intent(context, AboutActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        return intent;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        String title = getIntent().getStringExtra("title");
        String url = getIntent().getStringExtra("url");
        // No title extra falls back to the about-us title string.
        setTitle(title == null ? getString(R.string.module_activity_about_title) : title);
        WebView webView = bindView(R.id.web_view);
        // Only http and https urls are loaded from the network.
        if (URLUtil.isNetworkUrl(url)) {
            webView.loadUrl(url);
        } else if (!TextUtils.isEmpty(url)) {
            // Any other non-empty text is shown as the page's own html. A null or empty url leaves
            // the page blank.
            webView.loadDataWithBaseURL(null, url, "text/html", "UTF-8", null);
        }
    }

    @Override
    public int layoutId() {
        return R.layout.ac_about;
    }
}
