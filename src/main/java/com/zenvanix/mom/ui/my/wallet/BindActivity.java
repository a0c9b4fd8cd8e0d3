/*
 * Single-input screen for binding a WeChat or Alipay account. The type and an unbind flag arrive
 * as Intent extras. The flag only changes the title, while the type also picks the hint and
 * decides which account the input replaces. The submit sends both accounts with the type code,
 * refetches user info on success, and closes the screen only after that refetch succeeds.
 */
package com.zenvanix.mom.ui.my.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.library.utils.ToastUtil;
import com.zenvanix.mom.R;
import com.zenvanix.mom.api.ApiClient;
import com.zenvanix.mom.api.CommonObserver;
import com.zenvanix.mom.api.HttpRequest;
import com.zenvanix.mom.base.BaseActivity;
import com.zenvanix.mom.beans.UserInfoEntity;
import com.zenvanix.mom.utils.AccountHelper;

public class BindActivity extends BaseActivity {
    private int type;
    private boolean unBind;

    /**
     * These codes go to the server as strings through String.valueOf, so TYPE_WX is sent as "2"
     * and TYPE_ZFB as "1".
     */
    public static final int TYPE_WX = 2;
    public static final int TYPE_ZFB = 1;
    private EditText editText;

    public static Intent newInstance(Context context, int type, boolean unBind) {
        Intent intent = new Intent(context, BindActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("unbind", unBind);
        return intent;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // A missing type extra defaults to 0. Neither branch below then runs, so the title and
        // hint stay as the layout sets them.
        type = getIntent().getIntExtra("type", 0);
        unBind = getIntent().getBooleanExtra("unbind", false);
        editText = bindView(R.id.et_content);

        if (type == TYPE_WX) {
            setTitle(unBind?"微信解绑":"微信绑定");
            editText.setHint("请输入微信号");
        } else if (type == TYPE_ZFB) {
            setTitle(unBind?"支付宝解绑":"支付宝绑定");
            editText.setHint("请输入支付宝帐号");
        }
    }

    @Override
    public int layoutId() {
        return R.layout.ac_bind;
    }

    /**
     * Takes a View so it can serve as a click handler, and hands off to bindThirdAccound.
     */
    public void bindThirdAccount(View view) {
        bindThirdAccound();
    }

    /**
     * Only the selected type's account is read from the input; the other one is sent as it stands
     * in the saved user info, so that binding is kept. Any type other than TYPE_ZFB, including 0,
     * goes to the WeChat branch.
     */
    private void bindThirdAccound() {
        UserInfoEntity user = AccountHelper.getUserInfo();
        String aliAccount = user.getAlipayAccount(), wxAccount = user.getWechatAccount();

        if (type == TYPE_ZFB) {
            aliAccount = editText.getText().toString().trim();
            if (TextUtils.isEmpty(aliAccount)) {
                ToastUtil.showToast("请输入帐号");
                return;
            }

        } else {
            wxAccount = editText.getText().toString().trim();
            if (TextUtils.isEmpty(wxAccount)) {
                ToastUtil.showToast("请输入帐号");
                return;
            }
        }


        // For example, binding Alipay with input "abc" sends "1", "abc" and the cached WeChat
        // account.
        HttpRequest.with(this).request(ApiClient.getInstance().getApiService().setUserThirdPartyAccount(String.valueOf(type), aliAccount, wxAccount), new CommonObserver<String>() {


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
     * Errors are ignored, leaving the screen open. On success the new info is cached and the
     * screen finishes, so the calling screen sees the update when it resumes.
     */
    public void getUserInfo() {
        HttpRequest.with(this).request(ApiClient.getInstance().getApiService().getUserInfo(), new CommonObserver<UserInfoEntity>() {
            @Override
            protected void onError(String statusCode, String errString) throws Exception {

            }

            @Override
            protected void onSuccess(UserInfoEntity entity, String errCode, String errString) throws Exception {
                AccountHelper.saveUserInfo(entity);
                finish();
            }
        });
    }
}
