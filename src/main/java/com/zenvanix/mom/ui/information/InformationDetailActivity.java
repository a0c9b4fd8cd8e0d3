/*
 * Shows one information item: the title, creation date and browse count go into header views, and
 * the body goes into a web view, either loaded from the item's link or rendered from its HTML
 * introduction. The item arrives as an extra under "itemBean", written by newIntent and read back
 * in initView with getSerializableExtra. Once loading starts, count sends the server a browse
 * count one higher than the item held. Back reopens the list for the item's type, because the list
 * finishes itself when it opens this screen.
 */
package com.zenvanix.mom.ui.information;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.TextView;

import com.zenvanix.mom.R;
import com.zenvanix.mom.api.ApiClient;
import com.zenvanix.mom.api.CommonObserver;
import com.zenvanix.mom.api.HttpRequest;
import com.zenvanix.mom.base.BaseActivity;
import com.zenvanix.mom.beans.InformationEntity;

import java.util.Locale;

import org.dalmemex.hybrid.webview.WebViewCompat;

public class InformationDetailActivity extends BaseActivity {

    private TextView informationTitleTextView;
    private TextView informationTimeTextView;
    private TextView informationBrowseNumberTextView;
    private WebViewCompat mWebView;

    private InformationEntity.ItemBean itemBean;

    @Override
    public int layoutId() {
        return R.layout.ac_information_detail;
    }

    /**
     * The key "itemBean" must match the one initView reads back.
     */
    public static Intent newIntent(Context context, InformationEntity.ItemBean itemBean) {
        return new Intent(context, InformationDetailActivity.class).putExtra("itemBean", itemBean);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        itemBean = (InformationEntity.ItemBean) getIntent().getSerializableExtra("itemBean");
        informationTitleTextView = findViewById(R.id.informationTitleTextView);
        informationTimeTextView = findViewById(R.id.informationTimeTextView);
        informationBrowseNumberTextView = findViewById(R.id.informationBrowseNumberTextView);
        mWebView = findViewById(R.id.mWebView);
        setTitle(itemBean.getTitle());
        informationTitleTextView.setText(itemBean.getTitle());
        informationTimeTextView.setText(itemBean.getCreateDate());
        // Locale.CHINA fixes the digit format whatever the device locale is.
        informationBrowseNumberTextView.setText(String.format(Locale.CHINA, "%d浏览", itemBean.getBrowseQuantity()));

        WebSettings settings = mWebView.getSettings();
        // A cached copy is used when one exists, even if it is stale; the network is used only
        // when nothing is cached.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // 缓存
        settings.setDatabaseEnabled(true);
        // 缩放
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(false);

        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        if (TextUtils.isEmpty(itemBean.getLinkUrl())) {
            // loadDataWithBaseURL takes the body as it is, so a "#" or "%" in it stays text.
            mWebView.loadDataWithBaseURL(null, itemBean.getIntroduce(), "text/html", "UTF-8", null);
        } else {
            // With a link, the native header block is hidden and the linked page fills the screen;
            // the title, date and count views are still set but not seen.
            bindView(R.id.head).setVisibility(View.GONE);
            mWebView.loadUrl(itemBean.getLinkUrl());
        }
        count();

    }

    private void count() {
        String id = itemBean.getId();
        // Example: an item that holds 41 sends "42". The local item keeps 41, so the header still
        // shows 41.
        int browseQuantity = itemBean.getBrowseQuantity() + 1;
        // The success callback is empty, so the response is not read and the screen is not
        // updated.
        HttpRequest.with(this).request(ApiClient.getInstance().getApiService().updateBrowseQuantity(id, browseQuantity + ""), new CommonObserver<Object>() {
            @Override
            protected void onSuccess(Object result, String code, String message) throws Exception {

            }
        });
    }

    @Override
    public void onBackPressed() {
        startActivity(InformationListActivity.newInstance(context, itemBean.getType()));
        finish();
    }
}
