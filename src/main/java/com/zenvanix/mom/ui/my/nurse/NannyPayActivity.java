/*
 * Takes a payment for the order id passed in the intent: the user picks online or offline payment,
 * enters an amount in a popup, and the activity asks the server for pay info. For online payment
 * the response is converted to WxPayEntity and handed to WeChatUtil, and the outcome arrives
 * through a broadcast receiver registered for "PAY_ACTION" in initView and unregistered in
 * onDestroy. Offline payment ends with result code 10 once the server accepts it. payType and
 * totalMoney are set by the click and the popup and read by payInfo.
 */
package com.zenvanix.mom.ui.my.nurse;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.google.gson.Gson;
import com.library.utils.ToastUtil;
import com.zenvanix.mom.R;
import com.zenvanix.mom.api.ApiClient;
import com.zenvanix.mom.api.CommonObserver;
import com.zenvanix.mom.api.HttpRequest;
import com.zenvanix.mom.base.BaseActivity;
import com.zenvanix.mom.beans.WxPayEntity;
import com.zenvanix.mom.helper.SetMoneyPopHelper;
import com.zenvanix.mom.receives.PayCallbackReceiver;
import com.zenvanix.mom.utils.WeChatUtil;

/**
 * 月嫂付款
 */
public class NannyPayActivity extends BaseActivity implements View.OnClickListener, SetMoneyPopHelper.OnResultListener, PayCallbackReceiver.PayCallback {

    private String orderId;
    private String totalMoney;
    /**
     * Holds "APP" or "offlinePay", set in onClick before the popup opens and sent to the server as
     * the pay type.
     */
    private String payType;
    private PayCallbackReceiver payCallbackReceiver;

    public static Intent newInstance(Context context, String orderId) {
        Intent intent = new Intent(context, NannyPayActivity.class);
        intent.putExtra("orderId", orderId);
        return intent;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        setTitle("付款");
        orderId = getIntent().getStringExtra("orderId");
        bindView(R.id.tv_pay_online, this);
        bindView(R.id.tv_pay_offline, this);
        initPayReceiver();
    }

    private void initPayReceiver() {
        payCallbackReceiver = new PayCallbackReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("PAY_ACTION");
        // The callback is attached before registering so that any "PAY_ACTION" broadcast reaches
        // payResult.
        payCallbackReceiver.setWxCallback(this);
        registerReceiver(payCallbackReceiver, intentFilter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_pay_offline:
                payType = "offlinePay";
                showPop();
                break;
            case R.id.tv_pay_online:
                payType = "APP";
                showPop();
                break;
        }
    }

    private void showPop() {
        // The popup is anchored to ll_parent and reports the entered amount to onResult through
        // this activity.
        SetMoneyPopHelper
                .with(this)
                .setResultListener(this)
                .show(bindView(R.id.ll_parent));
    }

    @Override
    public void onResult(String data) {
        // The amount is kept as the popup's string and sent as-is; no parsing or range check
        // happens here.
        totalMoney = data;
        payInfo();
    }

    /**
     * 获取支付信息
     */
    private void payInfo() {
        showLoading();
        HttpRequest.with(this)
                .request(ApiClient.getInstance()
                        .getApiService().getPayInfo(orderId, "mother", payType, totalMoney),
                        new CommonObserver<Object>() {
                            @Override
                            protected void onSuccess(Object result, String code, String message) throws Exception {
                                hideLoading();
                                if (payType == "APP") {
                                    // Serializing the result to JSON and parsing it back turns the
                                    // object the observer delivers into typed WxPayEntity fields.
                                    WxPayEntity entity = new Gson().fromJson(new Gson().toJson(result), WxPayEntity.class);
                                    WeChatUtil.doPay(entity);
                                }else if (payType == "offlinePay"){
                                    ToastUtil.showToast("支付成功");
                                    setResult(10);
                                    finish();
                                }
                            }

                            @Override
                            protected void onError(String code, String message) throws Exception {
                                hideLoading();
                                ToastUtil.showToast(message);
                            }
                        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Skips unregistering if the receiver was never created.
        if (payCallbackReceiver == null) return;
        unregisterReceiver(payCallbackReceiver);
    }

    @Override
    public void payResult(String data) {
        ToastUtil.showToast(data);
        // Only a message containing the success word moves on to the result screen; any other
        // message is just shown and the user stays here.
        if (!data.contains("成功")) return;
        startActivity(NannyPayResultActivity.newInstance(context));
        finish();
    }

    @Override
    public int layoutId() {
        return R.layout.ac_nanny_pay;
    }

}
