/*
 * Wallet home screen that shows the user's balance and links to recharge, balance details, payment
 * account binding and bank card management. Each time the screen resumes, it fetches the user
 * info, saves it through AccountHelper and redraws the balance from that saved copy. Changes made
 * on the screens it opens therefore show up on return.
 */
package com.zenvanix.mom.ui.my.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenvanix.mom.R;
import com.zenvanix.mom.api.ApiClient;
import com.zenvanix.mom.api.CommonObserver;
import com.zenvanix.mom.api.HttpRequest;
import com.zenvanix.mom.base.BaseActivity;
import com.zenvanix.mom.beans.UserInfoEntity;
import com.zenvanix.mom.utils.AccountHelper;
import com.zenvanix.mom.utils.StringUtil;

public class WalletActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvMoney;

    public static Intent newInstance(Context ctx) {
        return new Intent(ctx, WalletActivity.class);
    }

    @Override
    public void initView(@Nullable Bundle bundle) {
        setTitle("钱包");
        setRightViewText("提现");
        // The withdraw entry in the title bar is set up with its click handler but starts hidden.
        setRightViewVisible(false);
        setRightViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(WithdrawActivity.newInstance(context));
            }
        });
        tvMoney = bindView(R.id.tv_money);

        // All four rows share this activity as their click listener and are dispatched by view id
        // in onClick.
        bindView(R.id.ll_recharge, this);
        bindView(R.id.ll_detail, this);
        bindView(R.id.ll_bind, this);
        bindView(R.id.ll_manager, this);
    }

    @Override
    public int layoutId() {
        return R.layout.ac_wallet;
    }

    @Override
    protected void onResume() {
        super.onResume();
        getUserInfo();
    }

    /**
     * Reads the balance back from AccountHelper, after getUserInfo has saved it, rather than from
     * the response. An empty balance shows as "0" before formatting.
     */
    private void initdata() {

        String money = AccountHelper.getUserInfo().getBalance();
        money = TextUtils.isEmpty(money) ? "0" : money;
        tvMoney.setText(StringUtil.formatDouble(money));
    }

    private void getUserInfo() {
        HttpRequest.with(this)
                .request(ApiClient.getInstance().getApiService().getUserInfo(), new CommonObserver<UserInfoEntity>() {
                    @Override
                    protected void onSuccess(UserInfoEntity result, String code, String message) throws Exception {
                        AccountHelper.saveUserInfo(result);
                        initdata();
                    }

                    // On failure nothing changes, so the last shown balance stays on screen.
                    @Override
                    protected void onError(String code, String message) throws Exception {

                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ll_recharge:
                startActivity(RechargeActivity.newInstance(context));
                break;

            case R.id.ll_detail:
                startActivity(RechargeDetailActivity.newInstance(context));
                break;

            case R.id.ll_bind:
                startActivity(BindPayActivity.newInstance(context));
                break;

            case R.id.ll_manager:
                // Opens card management with isSelect false, so tapping a card there returns
                // nothing.
                startActivity(CardManagerActivity.newInstance(context, false));
                break;

            default:

                break;
        }
    }
}
