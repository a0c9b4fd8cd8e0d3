/*
 * Screen for changing the payment password. It reads the old, new and confirmation inputs, and has
 * no visibility toggles. The save tap is the only click handled. Save trims the inputs and
 * validates them locally, then sends the old and new values to the setPayPassword endpoint. On
 * success it toasts the server message, writes "///" as the cached pay password and finishes; on
 * error it toasts the error and keeps the screen open.
 */
package com.zenvanix.mom.ui.my.setting;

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

/**
 * 修改支付密码
 */
public class PayPwdModifyActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The three inputs are read only when save is tapped; their text is trimmed first.
     */
    private EditText etOldPwd;
    private EditText etNewPwd;
    private EditText etNewConfirmPwd;

    public static Intent newInstance(Context context) {
        return new Intent(context, PayPwdModifyActivity.class);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        setTitle(R.string.module_activity_pay_pwd_modify_title);

        etOldPwd = bindView(R.id.et_old_pwd);
        etNewPwd = bindView(R.id.et_pwd);
        etNewConfirmPwd = bindView(R.id.et_confirm_pwd);

        bindView(R.id.btn_save, this);
    }

    @Override
    public void onClick(View v) {
        // Only the save button is registered with this listener, so other view ids fall through
        // without action.
        if (v.getId() == R.id.btn_save) {
            setPayPassword();
        }
    }

    private void setPayPassword() {
        final String oldPwd = etOldPwd.getText().toString().trim();
        final String newPwd = etNewPwd.getText().toString().trim();
        String confirmPwd = etNewConfirmPwd.getText().toString().trim();
        // A failed check has already toasted its reason, so the method simply returns without a
        // request.
        if (!checkPasswoed(oldPwd, newPwd, confirmPwd)) return;
        HttpRequest.with(this).request(
                ApiClient.getInstance().getApiService().setPayPassword(oldPwd, newPwd), new CommonObserver<String>() {
                    @Override
                    protected void onSuccess(String body, String code, String message) throws Exception {
                        ToastUtil.showToast(message);
                        UserInfoEntity infoEntity = AccountHelper.getUserInfo();
                        // Only the cached pay-password field is overwritten with "///"; the login
                        // password in the same cached info is left untouched.
                        infoEntity.setPayPassword("///");
                        AccountHelper.saveUserInfo(infoEntity);
                        // Closing happens only on success, so a server error leaves the typed
                        // values in place for another attempt.
                        finish();
                    }

                    @Override
                    protected void onError(String code, String error) throws Exception {
                        ToastUtil.showToast(error);
                    }
                }
        );
    }

    /**
     * Checks old, new and confirmation for presence, in that order, then compares new with
     * confirmation. The first failing check toasts and returns false. The old value is never
     * compared with the new one.
     */
    private boolean checkPasswoed(String oldPwd, String newPwd, String confirmPwd) {
        if (TextUtils.isEmpty(oldPwd)) {
            ToastUtil.showToast("请输入旧密码");
            return false;
        }
        if (TextUtils.isEmpty(newPwd)) {
            ToastUtil.showToast("请输入新密码");
            return false;
        }
        if (TextUtils.isEmpty(confirmPwd)) {
            ToastUtil.showToast("请确认新密码");
            return false;
        }
        if (!TextUtils.equals(newPwd, confirmPwd)) {
            ToastUtil.showToast("确认密码有误");
            return false;
        }
        return true;
    }

    @Override
    public int layoutId() {
        return R.layout.module_activity_pay_pwd_modify;
    }
}
