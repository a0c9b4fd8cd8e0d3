/*
 * Shows whether WeChat and Alipay are bound, using the cached user info. The display is redrawn on
 * every onResume, so changes saved by BindActivity appear on return. Row clicks always open
 * BindActivity in bind mode. The action labels open binding when the account is empty and ask for
 * confirmation to unbind when it is set. Unbinding sends an empty account for the chosen type
 * while keeping the other one. It then refetches user info, caches it and redraws.
 */
package com.zenvanix.mom.ui.my.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.library.utils.ToastUtil;
import com.library.view.AskDialog;
import com.zenvanix.mom.R;
import com.zenvanix.mom.api.ApiClient;
import com.zenvanix.mom.api.CommonObserver;
import com.zenvanix.mom.api.HttpRequest;
import com.zenvanix.mom.base.BaseActivity;
import com.zenvanix.mom.beans.UserInfoEntity;
import com.zenvanix.mom.utils.AccountHelper;

public class BindPayActivity extends BaseActivity implements View.OnClickListener{

    private TextView tvHasBindWx, tvWxAccount, tvBindWx, tvHasBindAli, tvAliAccount, tvBindAli;
    /**
     * Copies taken from the cache by initData. cancleBind blanks one of them before building the
     * request.
     */
    private String wxAccount, aliAccount;

    public static Intent newInstance(Context context) {
        return new Intent(context, BindPayActivity.class);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        setTitle("帐号绑定");

        bindView(R.id.ll_bind_wx,this);
        tvHasBindWx = bindView(R.id.tv_has_bind_wx);
        tvWxAccount = bindView(R.id.tv_wx_account);

        tvBindWx = bindView(R.id.tv_bind_wx,this);

        bindView(R.id.ll_bind_zfb,this);
        tvHasBindAli = bindView(R.id.tv_has_bind_ali);
        tvAliAccount = bindView(R.id.tv_ali_account);

        tvBindAli = bindView(R.id.tv_bind_ali, this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here picks up the user info that BindActivity saved before finishing.
        initData();
    }

    private void initData(){
        UserInfoEntity entity = AccountHelper.getUserInfo();
        wxAccount = entity.getWechatAccount();
        aliAccount = entity.getAlipayAccount();
        if (TextUtils.isEmpty(wxAccount)){
            tvBindWx.setText("立即绑定");
            tvWxAccount.setVisibility(View.GONE);
        }else {
            tvBindWx.setText("解除绑定");
            tvWxAccount.setVisibility(View.VISIBLE);
            tvWxAccount.setText(wxAccount);
        }

        if (TextUtils.isEmpty(aliAccount)){
            tvBindAli.setText("立即绑定");
            tvAliAccount.setVisibility(View.GONE);
        }else {
            tvBindAli.setText("解除绑定");
            tvAliAccount.setVisibility(View.VISIBLE);
            tvAliAccount.setText(aliAccount);
        }

        // tvHasBindWx is made visible only in the unbound branch, and its visibility is otherwise
        // left as the layout sets it. tvHasBindAli only gets its text.
        if (TextUtils.isEmpty(wxAccount)){
            tvHasBindWx.setVisibility(View.VISIBLE);
            tvHasBindWx.setText("未绑定");
        }else {
            tvHasBindWx.setText("已绑定");
        }
        tvHasBindAli.setText(TextUtils.isEmpty(aliAccount) ? "未绑定" : "已绑定");
    }

    @Override
    public int layoutId() {
        return R.layout.ac_bind_pay;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_bind_wx:
                // The rows pass unBind as false whatever the current state, so the title always
                // reads as binding.
                startActivity(BindActivity.newInstance(context,BindActivity.TYPE_WX,false));
                break;

            case R.id.ll_bind_zfb:
                startActivity(BindActivity.newInstance(context,BindActivity.TYPE_ZFB,false));
                break;

            case R.id.tv_bind_wx:

                // An empty account opens the bind screen. A set account asks first and then
                // unbinds.
                if (TextUtils.isEmpty(wxAccount)) {
                    startActivity(BindActivity.newInstance(context,BindActivity.TYPE_WX,false));
                } else {
                    showAskDialog(BindActivity.TYPE_WX);
                }

                break;

            case R.id.tv_bind_ali:
                if (TextUtils.isEmpty(aliAccount)) {
                    startActivity(BindActivity.newInstance(context,BindActivity.TYPE_ZFB,false));
                } else {
                    showAskDialog(BindActivity.TYPE_ZFB);
                }
                break;
        }
    }

    private void showAskDialog(final int type) {
        final AskDialog askDialog = AskDialog.with(context).setParams("注意", "确定解绑？");

        askDialog.setOnRightClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askDialog.dismiss();
                if (type == BindActivity.TYPE_WX){
                    cancleBind(BindActivity.TYPE_WX);
                }else {
                    cancleBind(BindActivity.TYPE_ZFB);
                }
            }
        });

        askDialog.show();
    }

    private void cancleBind(int type){
        if (type == BindActivity.TYPE_WX){
            // Only the chosen type is blanked. Unbinding WeChat while Alipay is "a" sends "2", "a"
            // and "". If the request fails, the in-memory copy stays empty until the next
            // initData, so the label still reads 解除绑定 but a tap opens the bind screen.
            wxAccount = "";
        }else {
            aliAccount = "";
        }
        HttpRequest.with(this).request(ApiClient.getInstance().getApiService().setUserThirdPartyAccount(String.valueOf(type),aliAccount,wxAccount), new CommonObserver<String>() {


            @Override
            protected void onSuccess(String data, String errCode, String errString) throws Exception {
                getUserInfo();
            }

            @Override
            protected void onError(String statusCode, String errString) throws Exception {
                ToastUtil.showToast(errString);
            }
        });
    }

    /**
     * Errors are ignored. On success the new info is cached and initData redraws both rows.
     */
    public void getUserInfo() {
        HttpRequest.with(this).request(ApiClient.getInstance().getApiService().getUserInfo(), new CommonObserver<UserInfoEntity>() {
            @Override
            protected void onError(String statusCode, String errString) throws Exception {

            }

            @Override
            protected void onSuccess(UserInfoEntity entity, String errCode, String errString) throws Exception {
                AccountHelper.saveUserInfo(entity);
                initData();
            }
        });
    }
}
