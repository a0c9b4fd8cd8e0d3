/*
 * Tops up the wallet balance through WeChat Pay. recharge sends the typed amount to the server,
 * keeps the returned record id in orderId and hands the payment data to WeChatUtil. The outcome
 * comes back as a "PAY_ACTION" broadcast, which PayCallbackReceiver passes to payResult. That
 * triggers walletCallbackSyn, which reports the order to the server, and then getUserInfo, which
 * stores the refreshed account, updates the balance text and closes the screen. The receiver is
 * registered in initView and unregistered in onDestroy.
 */
package com.zenvanix.mom.ui.my.wallet;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.library.utils.ToastUtil;
import com.zenvanix.mom.R;
import com.zenvanix.mom.api.ApiClient;
import com.zenvanix.mom.api.CommonObserver;
import com.zenvanix.mom.api.HttpRequest;
import com.zenvanix.mom.base.BaseActivity;
import com.zenvanix.mom.beans.UserInfoEntity;
import com.zenvanix.mom.beans.WxPayEntity;
import com.zenvanix.mom.receives.PayCallbackReceiver;
import com.zenvanix.mom.utils.AccountHelper;
import com.zenvanix.mom.utils.StringUtil;
import com.zenvanix.mom.utils.WeChatUtil;

public class RechargeActivity extends BaseActivity implements PayCallbackReceiver.PayCallback {

    private EditText et_money;
    private TextView tvBalance;
    private PayCallbackReceiver payCallbackReceiver;
    /**
     * Record id from the last successful recharge request; walletCallbackSyn sends it to the
     * server to tie the payment result to that order.
     */
    private String orderId;

    public static Intent newInstance(Context ctx) {
        return new Intent(ctx, RechargeActivity.class);
    }

    @Override
    public void initView(@Nullable Bundle bundle) {

        setTitle("充值");

        et_money = bindView(R.id.et_money);
        tvBalance = bindView(R.id.tv_my_balance);
        // Shows the cached balance formatted by StringUtil; it is replaced by the server value
        // once a payment completes.
        tvBalance.setText("当前余额 " + StringUtil.formatDouble(AccountHelper.getUserInfo().getBalance()));

        initPayReceiver();

        bindView(R.id.tvRecharge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recharge();
            }
        });
    }

    @Override
    public int layoutId() {
        return R.layout.ac_recharge;
    }


    private void recharge() {

        String money = et_money.getText().toString();
        // Only empty input is rejected here; any other text goes to the server unchanged.
        if (TextUtils.isEmpty(money)) {
            ToastUtil.showToast("请输入充值金额");
            return;
        }
        showLoading();
        HttpRequest.with(RechargeActivity.this)
                .request(ApiClient.getInstance().getApiService().recharge(money, "APP", "mother"), new CommonObserver<WxPayEntity>() {
                    @Override
                    protected void onSuccess(WxPayEntity result, String code, String message) throws Exception {
                        orderId = result.getRecordId();
                        hideLoading();
                        // The loading indicator is hidden before WeChat takes over. The payment
                        // result arrives later through the broadcast receiver, not through this
                        // callback.
                        WeChatUtil.doPay(result);
                    }

                    @Override
                    protected void onError(String code, String message) throws Exception {
                        hideLoading();
                        ToastUtil.showToast(message);
                    }
                });
    }

    private void initPayReceiver() {
        payCallbackReceiver = new PayCallbackReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // The action string must match the one used by whatever sends the payment broadcast, or
        // payResult is never called.
        intentFilter.addAction("PAY_ACTION");
        payCallbackReceiver.setWxCallback(this);
        registerReceiver(payCallbackReceiver, intentFilter);
    }

    @Override
    public void payResult(String msg) {
        ToastUtil.showToast(msg);
        // Every payment result, whatever its message, is followed by a server sync, after the
        // toast shows the message.
        walletCallbackSyn();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards against onDestroy running before initPayReceiver created the receiver.
        if (payCallbackReceiver != null) {
            unregisterReceiver(payCallbackReceiver);
        }
    }


    /**
     * Called only after a successful sync. On success it saves the fresh account data and finishes
     * the activity. On error it only hides the loading indicator that walletCallbackSyn showed,
     * leaving the screen open.
     */
    public void getUserInfo() {
        HttpRequest.with(this)
                .request(ApiClient.getInstance().getApiService().getUserInfo(), new CommonObserver<UserInfoEntity>() {
                    @Override
                    protected void onSuccess(UserInfoEntity result, String code, String message) throws Exception {
                        AccountHelper.saveUserInfo(result);
                        tvBalance.setText("当前余额 " + AccountHelper.getUserInfo().getBalance());
                        hideLoading();
                        finish();
                    }

                    @Override
                    protected void onError(String code, String message) throws Exception {
                        hideLoading();
                    }
                });
    }

    /**
     * 同步回调 type= 平台
     */
    public void walletCallbackSyn() {
        // The loading indicator shown here stays up through getUserInfo, which hides it; on a sync
        // error it is hidden right away.
        showLoading();
        HttpRequest.with(this)
                .request(ApiClient.getInstance().getApiService().walletCallbackSyn(orderId, "mother"), new CommonObserver<Object>() {
                    @Override
                    protected void onSuccess(Object result, String code, String message) throws Exception {
                        getUserInfo();
                    }

                    @Override
                    protected void onError(String code, String message) throws Exception {
                        hideLoading();
                        ToastUtil.showToast(message);
                    }
                });
    }
}
