/*
 * Withdraws wallet balance to a chosen payout method. The adapter holds the payout options:
 * initData builds options from the WeChat and Alipay accounts in the cached user info, and
 * getBankCardList appends the user's first bank card as an option with id "3". Tapping an option
 * opens CardManagerActivity in selection mode, and a card sent back with result code 10 replaces
 * the whole list. withdraw then sends the amount, the selected option's id and its bank card id to
 * the server, and closes the screen on success.
 */
package com.zenvanix.mom.ui.my.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.library.utils.ToastUtil;
import com.zenvanix.mom.R;
import com.zenvanix.mom.adapter.LineItemDivider;
import com.zenvanix.mom.api.ApiClient;
import com.zenvanix.mom.api.CommonObserver;
import com.zenvanix.mom.api.HttpRequest;
import com.zenvanix.mom.base.BaseActivity;
import com.zenvanix.mom.beans.BankCardEntity;
import com.zenvanix.mom.beans.UserInfoEntity;
import com.zenvanix.mom.beans.WithDrawTypeEntity;
import com.zenvanix.mom.listener.OnItemClickListener;
import com.zenvanix.mom.ui.my.wallet.adapter.WithdrawTypeAdapter;
import com.zenvanix.mom.utils.AccountHelper;

import java.util.ArrayList;
import java.util.List;

public class WithdrawActivity extends BaseActivity {

    private EditText etMoney;
    private RecyclerView recyclerView;
    private WithdrawTypeAdapter adapter;
    private TextView tvBalance;

    public static Intent newInstance(Context ctx) {
        return new Intent(ctx, WithdrawActivity.class);
    }


    @Override
    public void initView(@Nullable Bundle bundle) {
        setTitle("提现");

        etMoney = bindView(R.id.et_money);
        tvBalance = bindView(R.id.tv_my_balance);
        // Shows the cached balance as stored, without the formatting used on the wallet screen.
        tvBalance.setText("当前余额 " + AccountHelper.getUserInfo().getBalance());

        recyclerView = bindView(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        recyclerView.addItemDecoration(new LineItemDivider());

        adapter = new WithdrawTypeAdapter();
        recyclerView.setAdapter(adapter);
        // Runs before the bank card request so the adapter is given its list first; the card from
        // the network callback is added after it.
        initData();

        getBankCardList();

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Any row tap opens the card picker with request code 10; the result is matched on
                // result code in onActivityResult.
                startActivityForResult(CardManagerActivity.newInstance(context, true), 10);
            }
        });
    }

    @Override
    public int layoutId() {
        return R.layout.ac_withdraw;
    }

    private void initData() {

        List<WithDrawTypeEntity> typeEntityList = new ArrayList<>();
        UserInfoEntity userInfo = AccountHelper.getUserInfo();
        // Builds option id "1" with the WeChat logo, made only when a WeChat account is on file.
        if (!TextUtils.isEmpty(userInfo.getWechatAccount())) {
            WithDrawTypeEntity entity = new WithDrawTypeEntity();
            entity.setAccount(userInfo.getWechatAccount());
            entity.setId("1");
            entity.setDefaultLogo(R.mipmap.ic_bind_wx);
            entity.setName("提现至微信");
        }
        // Builds option id "2" with the Alipay logo, made only when an Alipay account is on file.
        if (!TextUtils.isEmpty(userInfo.getAlipayAccount())) {
            WithDrawTypeEntity entity = new WithDrawTypeEntity();
            entity.setAccount(userInfo.getAlipayAccount());
            entity.setId("2");
            entity.setDefaultLogo(R.mipmap.ic_bind_zfb);
            entity.setName("提现至支付宝");
        }

        adapter.setDataList(typeEntityList);
        // Index 0 is preselected only when the list has a row there.
        if (typeEntityList.size() > 0) {
            adapter.setCheck(0);
        }

    }

    /**
     * Public with a View parameter, matching a layout onClick handler. Checks run in order: first
     * a selected option, then a non-empty amount; only then is the request sent.
     */
    public void withdraw(View view) {

        String money = etMoney.getText().toString();
        WithDrawTypeEntity selectItem = adapter.getSelectItem();

        if (selectItem == null) {
            ToastUtil.showToast("未设置银行卡");
            return;
        }

        // bankId stays empty unless the selected option carries a bank card id, which only the
        // bank card options with id "3" set.
        String bankId = "";
        if (selectItem != null) {
            bankId = selectItem.getUserBankId();
        }

        if (TextUtils.isEmpty(money)) {
            ToastUtil.showToast("请输入提现金额");
            return;
        }

        showLoading();
        HttpRequest.with(this)
                .request(ApiClient.getInstance().getApiService().walletDraw(money, selectItem.getId(), bankId), new CommonObserver<Object>() {
                    @Override
                    protected void onSuccess(Object result, String code, String message) throws Exception {
                        ToastUtil.showToast("已提交提现请求");
                        hideLoading();
                        finish();
                    }

                    @Override
                    protected void onError(String code, String message) throws Exception {
                        ToastUtil.showToast(message);
                        hideLoading();
                    }
                });
    }

    private void getBankCardList() {
        HttpRequest.with(this)
                .request(ApiClient.getInstance().getApiService().getUserBankCard(), new CommonObserver<List<BankCardEntity>>() {
                    @Override
                    protected void onSuccess(List<BankCardEntity> result, String code, String message) throws Exception {

                        // Only the first card in the server list becomes an option, marked
                        // checked; an empty list adds nothing.
                        if (result.size() > 0) {
                            WithDrawTypeEntity entity = new WithDrawTypeEntity();
                            entity.setId("3");
                            entity.setCheck(true);
                            entity.setUserBankId(result.get(0).getId()+"");
                            entity.setLogo(result.get(0).getBankLogo());
                            entity.setName(result.get(0).getBankName());
                            entity.setDefaultLogo(R.mipmap.ic_launcher);
                            adapter.addData(entity);
                        }
                    }

                    @Override
                    protected void onError(String code, String message) throws Exception {
                        ToastUtil.showToast(message);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Tests the result code, not the request code; 10 is what CardManagerActivity sets when a
        // card is tapped in selection mode.
        if (resultCode == 10) {
            String bankCartData = data.getStringExtra("data");
            BankCardEntity bankCardEntity = new Gson().fromJson(bankCartData, BankCardEntity.class);
            // Clearing first leaves the picked card as the only option, added already checked.
            adapter.getDataList().clear();
            WithDrawTypeEntity entity = new WithDrawTypeEntity();
            entity.setId("3");
            entity.setCheck(true);
            entity.setUserBankId(bankCardEntity.getId()+"");
            entity.setLogo(bankCardEntity.getBankLogo());
            entity.setName(bankCardEntity.getBankName());
            entity.setDefaultLogo(R.mipmap.ic_launcher);
            adapter.addData(entity);
            // Setting the adapter again makes the RecyclerView rebind all rows after the list was
            // cleared directly.
            recyclerView.setAdapter(adapter);
        }
    }
}
