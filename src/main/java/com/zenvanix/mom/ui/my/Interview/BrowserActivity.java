/*
 * Shows a nanny's card page in an embedded web view, with save, share, interview-invite and sign
 * actions for the interview record it was opened with. newInstance packs the record, a fixed title
 * and the page address into the intent. initView reads them back, builds the AgentWeb view inside
 * llContainer and loads that address at once. The page clients tie the base activity's loading
 * indicator to page start and finish. onClick sends each button to a request, a share popup or
 * another screen, and all of them read from the same entity.
 */
package com.zenvanix.mom.ui.my.Interview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.just.agentweb.AgentWeb;
import com.library.utils.ToastUtil;
import com.zenvanix.mom.R;
import com.zenvanix.mom.api.ApiClient;
import com.zenvanix.mom.api.CommonObserver;
import com.zenvanix.mom.api.HttpRequest;
import com.zenvanix.mom.base.BaseActivity;
import com.zenvanix.mom.beans.InterviewEntity;
import com.zenvanix.mom.helper.SharPopHelper;
import com.zenvanix.mom.ui.my.nurse.InviteMoonActivity;
import com.zenvanix.mom.ui.my.nurse.SignInActivity;
import com.zenvanix.mom.utils.ViewUtil;

public class BrowserActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout llContainer;
    private TextView tvCollect;
    private AgentWeb agentWeb;
    private String title;
    private String webUrl;
    private InterviewEntity entity;

    public static Intent newInstance(Context context, InterviewEntity entity) {
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra("data", entity);
        intent.putExtra("title", "月嫂名片");
        // The phone number picks whose card loads. The current time in the v parameter makes the
        // address different on every launch. Both entity and its moon must be non-null here.
        intent.putExtra("webUrl", "http://wx.cards.example/wechatActivities/myCard.html?phone=" + entity.getMoon().getPhone() + "&v=" + System.currentTimeMillis());
        return intent;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        title = getIntent().getStringExtra("title");
        webUrl = getIntent().getStringExtra("webUrl");
        // The entity comes back through getSerializableExtra, matching the putExtra in
        // newInstance, and every button handler uses this copy.
        entity = (InterviewEntity) getIntent().getSerializableExtra("data");
        setTitle(title);
        llContainer = bindView(R.id.ll_container);
        tvCollect = bindView(R.id.tvCollect, this);
        bindView(R.id.tvShare, this);
        bindView(R.id.tvInterview, this);
        bindView(R.id.tvSign, this);
        // mWebChromeClient and mWebViewClient are field initializers, so they already exist when
        // initView runs and passes them in.
        agentWeb = AgentWeb.with(context)
                .setAgentWebParent(llContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .defaultProgressBarColor()
                .setWebChromeClient(mWebChromeClient)
                .setWebViewClient(mWebViewClient)
                .createAgentWeb()
                .ready()
                .go(webUrl);
    }


    @Override
    public void onDestroy() {
        // The web view is destroyed before its container is emptied and the reference is cleared.
        // All of this happens before the base class tears the activity down.
        agentWeb.destroy();
        llContainer.removeAllViews();
        agentWeb = null;
        super.onDestroy();
    }


    @Override
    public int layoutId() {
        return R.layout.activity_browser;
    }


    private WebChromeClient mWebChromeClient = new WebChromeClient() {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            Log.i("Info", "progress:" + newProgress);
        }
    };
    private WebViewClient mWebViewClient = new WebViewClient() {


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Deferring to the default keeps every link loading inside this same web view.
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.i("Info", "BaseWebActivity onPageStarted");
            // This pairs with hideLoading in onPageFinished, so each new page start shows the
            // indicator again.
            showLoading();
        }


        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            hideLoading();
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvCollect:
                collectMoon();
                break;
            case R.id.tvShare:
                String shareTitle = entity.getMoon().getName() + "月嫂名片";
                // "1" means the nanny is currently resting
                String moonDesc = entity.getMoon().getName() + "月嫂 | " + entity.getMoon().getAge() + "岁 | 带过" + entity.getMoon().getTakecareBabies() + "个宝宝 | " + ("1".equals(entity.getMoon().getIsBusy()) ? "休息中" : "上户中");
                // The share link is the card page path with the nanny's phone. The title and
                // description are built just above from the same moon object.
                SharPopHelper.with(context).setParams("myCard.html?phone=" + entity.getMoon().getPhone()).setContents(shareTitle, moonDesc).show(bindView(R.id.ll_parent));
                break;
            case R.id.tvInterview:
                // The invite screen gets this interview's demand id, while the sign screen below
                // gets the interview's own id.
                startActivity(InviteMoonActivity.newInstance(context, entity.getMoon(), String.valueOf(entity.getDemandId())));
                break;
            case R.id.tvSign:
                startActivity(SignInActivity.newInstance(context, entity.getMoon(), String.valueOf(entity.getId())));
                break;

            default:
                break;
        }
    }

    private void collectMoon() {
        HttpRequest.with(this).request(ApiClient.getInstance().getApiService().collectMoon(entity.getMoonId()), new CommonObserver<Object>() {
            @Override
            protected void onSuccess(Object data, String code, String msg) throws Exception {
                // Success only swaps the icon above the text for the saved one. The screen keeps
                // no saved state of its own, so a second tap sends the same request again.
                ViewUtil.drawableTop(tvCollect, R.mipmap.ic_collect);
            }

            @Override
            protected void onError(String code, String msg) throws Exception {
                ToastUtil.showToast(msg);
            }
        });
    }

}
