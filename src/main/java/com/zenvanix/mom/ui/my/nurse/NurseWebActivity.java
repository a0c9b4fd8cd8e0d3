/*
 * Shows a caregiver's card page in a WebView, with buttons to collect, share, invite to interview
 * and sign. One newInstance overload supplies the caregiver's JSON from a scan. The other supplies
 * a nursing application's JSON. initView picks the JSON type from the isFromScan flag and builds
 * the page URL from the phone number plus a timestamp. It also sets moonId, binds the buttons and
 * loads the page. onClick reads whichever entity was parsed, and a return from the interview
 * screen with request code 10 closes this activity with result 10.
 */
package com.zenvanix.mom.ui.my.nurse;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.google.gson.Gson;
import com.library.utils.ToastUtil;
import com.zenvanix.mom.R;
import com.zenvanix.mom.api.ApiClient;
import com.zenvanix.mom.api.CommonObserver;
import com.zenvanix.mom.api.HttpRequest;
import com.zenvanix.mom.base.BaseActivity;
import com.zenvanix.mom.beans.DemandEntity;
import com.zenvanix.mom.beans.NannyEntity;
import com.zenvanix.mom.beans.NursingApplyEntity;
import com.zenvanix.mom.helper.SharPopHelper;
import com.zenvanix.mom.utils.ViewUtil;

public class NurseWebActivity extends BaseActivity implements View.OnClickListener {

    private WebView mWebview;
    private NursingApplyEntity entity;
    private NannyEntity nannyEntity;
    /**
     * Relative page path that initView completes to "myCard.html?phone=<phone>&v=<millis>". The
     * same string is later handed to the share popup.
     */
    private String mUrl = "myCard.html?phone=";
    private String data;
    private boolean isFromScan;

    private TextView tvInterview;
    private TextView tvCollect;
    private TextView tvShare;
    private TextView tvSign;
    /**
     * Caregiver id sent by collectMoon. On the scan path it comes from NannyEntity.getUserId,
     * otherwise from NursingApplyEntity.getMoonId.
     */
    private String moonId;

    /**
     * Application path. isFromScan is never put, so it reads as false and data is parsed as
     * NursingApplyEntity JSON.
     */
    public static Intent newInstance(Context context, String data, boolean isFinish) {
        Intent intent = new Intent(context, NurseWebActivity.class);
        intent.putExtra("data", data);
        intent.putExtra("isFinish", isFinish);
        return intent;
    }

    /**
     * Scan path, where data must be NannyEntity JSON. The overloads differ only in parameter
     * order, with the boolean first here.
     */
    public static Intent newInstance(Context context, boolean fromScan, String data) {
        Intent intent = new Intent(context, NurseWebActivity.class);
        intent.putExtra("data", data);
        intent.putExtra("isFromScan", fromScan);
        return intent;
    }


    @Override
    public int layoutId() {
        return R.layout.module_activity_nurse;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // This flag decides which of nannyEntity or entity is filled. Every click branch checks it
        // again, because only the matching field is non-null.
        isFromScan = getIntent().getBooleanExtra("isFromScan", false);
        getIntent().getBooleanExtra("isFinish", false);
        data = getIntent().getStringExtra("data");

        if (isFromScan){
            nannyEntity = new Gson().fromJson(data, NannyEntity.class);
            mUrl += nannyEntity.getPhone();
            moonId = nannyEntity.getUserId();
        } else {
            entity = new Gson().fromJson(data, NursingApplyEntity.class);
            mUrl += entity.getMoon().getPhone();
            moonId = entity.getMoonId();
        }
        // The millisecond timestamp gives each load a distinct URL, for example
        // "&v=1700000000000", so a cached copy under an earlier URL is not matched under
        // LOAD_DEFAULT.
        mUrl += "&v=" + System.currentTimeMillis();
        setTitle("月嫂名片");
        mWebview = bindView(R.id.webview);
        tvCollect = bindView(R.id.tvCollect, this);
        tvShare = bindView(R.id.tvShare, this);
        tvInterview = bindView(R.id.tvInterview, this);
        tvSign = bindView(R.id.tvSign, this);
        // Runs last because initWebview loads mUrl at once, so the phone number and timestamp must
        // already be appended.
        initWebview();
    }

    private String getStatus(String status) {
        switch (status) {
            case "20":
                return "待同意面试";
            case "40":
                tvInterview.setVisibility(View.GONE);
                return "已签约 ";
            case "30":
                tvInterview.setVisibility(View.GONE);
                return "签约 ";
            case "23":
            case "21":
                return "通过面试 ";
            case "22":
                return "拒接面试";
            default:
                return "邀请面试";
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 10 is the request code used when starting InviteMoonActivity in onClick. resultCode
        // is not checked, so any return from that screen passes 10 back to this activity's caller
        // and closes it.
        if (requestCode == 10) { // 从邀请面试页返回
            setResult(10);
            finish();
        }
    }

    private void passInterview() {
        String orderId = "" + entity.getDemandId();
        String provideUserId = entity.getMoonId();
        showLoading();
        HttpRequest.with(this)
                .request(ApiClient.getInstance().getApiService().passInterview(orderId, provideUserId)
                        , new CommonObserver<Object>() {
                            @Override
                            protected void onSuccess(Object result, String code, String message) throws Exception {
                                ToastUtil.showToast("邀请成功");
                                entity.setStatus("30");
                                tvInterview.setVisibility(View.GONE);
                                hideLoading();
                            }

                            @Override
                            protected void onError(String code, String errorMsg) throws Exception {
                                hideLoading();
                                ToastUtil.showToast(errorMsg);
                            }
                        });
    }

    private void initWebview() {
        WebSettings webSetting = mWebview.getSettings();
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        //启用JS
        webSetting.setJavaScriptEnabled(true);
        // DOM storage and database support are turned on for scripts in the page, alongside
        // JavaScript.
        webSetting.setDomStorageEnabled(true);
        webSetting.setDatabaseEnabled(true);
        //缩放控制
        webSetting.setBuiltInZoomControls(true);
        // Built-in zoom controls are on, but zoom support itself is off, so the page stays at its
        // layout scale.
        webSetting.setSupportZoom(false);
        // Wide viewport together with overview mode scales the page to fit the screen width.
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // 拦截页面内的所有跳转
        mWebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return true;
            }
        });
        // Joins the fixed base path with the relative mUrl built in initView.
        mWebview.loadUrl("http://wx.nursecard.example/wechatActivities/" + mUrl);
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView's own history and only closes the activity when nothing is
        // left to go back to.
        if (mWebview.canGoBack()) {
            mWebview.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy to release the WebView's child views and native resources.
        // The field is then cleared to drop the reference.
        mWebview.removeAllViews();
        mWebview.destroy();
        mWebview = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvCollect: // 收藏
                collectMoon();
                break;
            case R.id.tvInterview:
                if (isFromScan){
                    // Request code 10 routes the result to onActivityResult. The scan path passes
                    // an empty demand id, while the application path passes its demandId as text.
                    startActivityForResult(InviteMoonActivity.newInstance(context, nannyEntity, ""), 10);
                } else {
                    startActivityForResult(InviteMoonActivity.newInstance(context, entity.getMoon(), entity.getDemandId() + ""), 10);
                }
                break;
            case R.id.tvShare:
                // Example: for name N, age 30 and 5 babies, the content is "N月嫂 | 30岁 | 带过5个宝宝 |
                // <state>". An isBusy of "1" picks the first state label, and any other value,
                // including null, picks the second.
                String shareTitle;
                String shareContent;
                if (isFromScan){
                    shareTitle = nannyEntity.getName() + "月嫂名片";
                    shareContent = nannyEntity.getName() + "月嫂 | " + nannyEntity.getAge() + "岁 | 带过" + nannyEntity.getTakecareBabies() + "个宝宝 | " + ("1".equals(nannyEntity.getIsBusy())?"休息中":"上户中");
                } else {
                    shareTitle = entity.getMoon().getName() + "月嫂名片";
                    shareContent = entity.getMoon().getName() + "月嫂 | " + entity.getMoon().getAge() + "岁 | 带过" + entity.getMoon().getTakecareBabies() + "个宝宝 | " + ("1".equals(entity.getMoon().getIsBusy())?"休息中":"上户中");
                }
                // The share popup gets the relative mUrl, including its timestamp, as its
                // parameter, and is anchored to the root layout.
                SharPopHelper.with(context)
                        .setParams(mUrl)
                        .setContents(shareTitle, shareContent)
                        .show(bindView(R.id.ll_parent));
                break;
            case R.id.tvSign: // 签约
                if (isFromScan){
                    // A scanned caregiver has no application, so the sign screen opens with an
                    // empty id and this screen closes.
                    startActivity(SignInActivity.newInstance(context, nannyEntity, ""));
                    finish();

                } else {
                    // TextUtils.equals is null-safe. Status "40" stops here. "12" and "20" fall to
                    // the toast branch below, and any other status, including null, goes on to
                    // sign.
                    if (TextUtils.equals(entity.getStatus(), "40")) {
                        ToastUtil.showToast("已签约");
                        return;
                    }
                    if (!(TextUtils.equals(entity.getStatus(), "12")) && !(TextUtils.equals(entity.getStatus(), "20"))) {
                        DemandEntity e = new DemandEntity();
                        e.setDueDate(entity.getDueDate());
                        e.setBabyType(entity.getBabyType());
                        try {
                            e.setServiceDay(Integer.valueOf(entity.getServiceDay()));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            e.setServiceDay(0);
                        }
                        // The sign screen receives the application's own id from getId, not the
                        // demandId used for the interview invite.
                        startActivity(SignInActivity.newInstance(context, entity.getMoon(), entity.getId()+""));
                        finish();
                    } else {
                        ToastUtil.showToast("您还没有通过月嫂面试，无法签约");
                        return;
                    }
                }
                break;
        }
    }

    /**
     * Posts moonId with no loading dialog. On success the collect button's top icon changes, which
     * is the only visible confirmation. On error the server message is shown as a toast.
     */
    private void collectMoon() {
        HttpRequest.with(this)
                .request(ApiClient.getInstance().getApiService().collectMoon(moonId),
                        new CommonObserver<Object>() {
                            @Override
                            protected void onSuccess(Object result, String code, String message) throws Exception {
                                ViewUtil.drawableTop(tvCollect, R.mipmap.ic_collect);
                            }

                            @Override
                            protected void onError(String code, String errorMsg) throws Exception {
                                ToastUtil.showToast(errorMsg);
                            }
                        });
    }

    private void inviteMoon2View() {
        showLoading();
        HttpRequest.with(this)
                .request(ApiClient.getInstance().getApiService().inviteMoon2View(moonId),
                        new CommonObserver<Object>() {
                            @Override
                            protected void onSuccess(Object result, String code, String message) throws Exception {
                                ToastUtil.showToast("已发送邀请");
                                hideLoading();
                            }

                            @Override
                            protected void onError(String code, String errorMsg) throws Exception {
                                ToastUtil.showToast(errorMsg);
                                hideLoading();
                            }
                        });
    }
}
