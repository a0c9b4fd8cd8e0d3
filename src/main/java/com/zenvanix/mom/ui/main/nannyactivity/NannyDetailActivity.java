/*
 * Shows one activity's details from a ListBean passed as JSON in the "data" extra: its picture,
 * title, start time, applicant count, sign-up state and HTML introduction. The bottom button
 * toggles sign-up. onClick calls apply or cancelApply depending on isApply, and on success the
 * local bean's count and flag are changed and initData redraws the texts without refetching. Back
 * press reopens NannyActivity before finishing, because RecommendFragment finished that list when
 * it opened this screen.
 */
package com.zenvanix.mom.ui.main.nannyactivity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.library.utils.GradientDrawableHelper;
import com.library.utils.ImageUtil;
import com.library.utils.ToastUtil;
import com.zenvanix.mom.R;
import com.zenvanix.mom.api.ApiClient;
import com.zenvanix.mom.api.CommonObserver;
import com.zenvanix.mom.api.HttpRequest;
import com.zenvanix.mom.base.BaseActivity;
import com.zenvanix.mom.beans.ActivityEntity;

public class NannyDetailActivity extends BaseActivity implements View.OnClickListener {
    private ImageView ivImage;
    private TextView tvTitle;
    private TextView tvDate;
    private TextView tvNum;
    private TextView tvApply;
    private TextView tvBottomApply;
    private WebView webView;
    private ActivityEntity.ListBean listBean;

    /**
     * The data string must be a Gson-serialized ActivityEntity.ListBean, as RecommendFragment
     * produces; initView parses it back.
     */
    public static Intent newInstance(Context context, String data) {
        Intent intent = new Intent(context, NannyDetailActivity.class);
        intent.putExtra("data", data);
        return intent;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        setTitle("活动详情");
        String json = getIntent().getStringExtra("data");
        // listBean must be set here, before initData and initWebview run below, since both read
        // it.
        listBean = new Gson().fromJson(json, ActivityEntity.ListBean.class);
        GradientDrawableHelper.whit(bindView(R.id.tv_hint)).setCornerRadius(10,10,0,0);

        ivImage = bindView(R.id.iv_image);
        tvTitle = bindView(R.id.tv_i_title);
        tvDate = bindView(R.id.tv_date);
        tvNum = bindView(R.id.tv_num);
        tvApply = bindView(R.id.tv_apply);
        // The top label loses its background and only shows state, while tv_do_apply, bound with
        // this activity as its click listener, is the control that triggers sign-up.
        tvApply.setBackgroundResource(0);
        tvBottomApply = bindView(R.id.tv_do_apply,this);

        initData();
        initWebview();
    }

    /**
     * Rewrites every text from listBean alone. It is called again after each successful apply or
     * cancel, so it reflects whatever the bean holds at that moment.
     */
    private void initData() {
        ImageUtil.load(listBean.getUrl()).on(ivImage);
        tvTitle.setText(listBean.getTitle());
        tvDate.setText("时间 "+ listBean.getStartTime());
        tvNum.setText("报名人数 "+listBean.getApplyQuantity());
        // The top label states the current status, and the bottom button offers the opposite
        // action.
        tvApply.setText(listBean.isApply()?"已报名":"报名");
        tvBottomApply.setText(listBean.isApply()?"取消报名":"报名");

    }

    private void initWebview() {
        webView = bindView(R.id.webview);
        WebSettings settings = webView.getSettings();
        settings.setDefaultTextEncodingName("UTF-8");
        webView.clearCache(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop up, http resources referenced by the introduction's HTML are allowed
            // to load rather than being blocked as mixed content.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        String introduce = listBean.getIntroduce();

        // The introduction HTML from the bean is rendered directly as a string, with a null base
        // URL and UTF-8 encoding.
        webView.loadDataWithBaseURL(null, introduce, "text/html", "UTF-8", null);
    }

    @Override
    public int layoutId() {
        return R.layout.ac_nanny_detail;
    }

    @Override
    public void onClick(View v) {
        //报名
        if(listBean.isApply()){
            cancelApply();
        }else{
            apply();
        }
    }

    private void apply() {
        HttpRequest.with(this).request(ApiClient.getInstance().getApiService().applyActivity(""+listBean.getId()), new CommonObserver<String>() {
            @Override
            protected void onSuccess(String data, String code, String message) throws Exception {
                // The count is changed locally rather than reloaded, so 12 becomes 13. isApply
                // becomes 1, which sends the next click to cancelApply. The toast shows the
                // response data, not the message.
                listBean.setApplyQuantity(listBean.getApplyQuantity()+1);
                listBean.setIsApply(1);
                initData();
                ToastUtil.showToast(data);
            }

            @Override
            protected void onError(String code, String msg) throws Exception {
                ToastUtil.showToast(msg);
            }
        });
    }
    private void cancelApply() {
        HttpRequest.with(this).request(ApiClient.getInstance().getApiService().cancelApplyActivity(""+listBean.getId()), new CommonObserver<String>() {
            @Override
            protected void onSuccess(String data, String code, String message) throws Exception {
                // Mirror of apply: 13 becomes 12, and isApply becomes 0, so the next click goes to
                // apply.
                listBean.setApplyQuantity(listBean.getApplyQuantity()-1);
                listBean.setIsApply(0);
                initData();
                ToastUtil.showToast(data);
            }

            @Override
            protected void onError(String code, String msg) throws Exception {
                ToastUtil.showToast(msg);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The list activity was finished when this screen opened, so it is started again here
        // before this one finishes.
        startActivity(NannyActivity.newInstance(context));
        finish();
    }
}
