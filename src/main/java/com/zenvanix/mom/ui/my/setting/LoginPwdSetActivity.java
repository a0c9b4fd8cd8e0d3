/*
 * Screen for setting a login password when no old password is asked for. It has only a
 * new-password field and a confirmation field, each with an eye icon that toggles masking. Save
 * trims both inputs and checks that they are present and equal. It then calls the same setPassword
 * endpoint as the change screen, with an empty string as the old-password argument. On success it
 * toasts the server message, writes "///" as the cached password and finishes; on error it toasts
 * the error and stays open.
 */
package com.zenvanix.mom.ui.my.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.library.utils.ToastUtil;
import com.zenvanix.mom.R;
import com.zenvanix.mom.api.ApiClient;
import com.zenvanix.mom.api.CommonObserver;
import com.zenvanix.mom.api.HttpRequest;
import com.zenvanix.mom.base.BaseActivity;
import com.zenvanix.mom.beans.UserInfoEntity;
import com.zenvanix.mom.utils.AccountHelper;

/**
 * 设置登陆密码
 */
public class LoginPwdSetActivity extends BaseActivity implements View.OnClickListener {

    private EditText etNewPwd;
    private EditText etNewConfirmPwd;

    private ImageView ivPwdSee;
    private ImageView ivConfirmPwdSee;

    /**
     * Both flags start false, so the first tap on an eye icon shows that field in plain text.
     */
    private boolean isPwdSee;
    private boolean isConfirmPwdSee;

    public static Intent newInstance(Context context) {
        return new Intent(context, LoginPwdSetActivity.class);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        setTitle(R.string.module_activity_login_pwd_set_title);

        etNewPwd = bindView(R.id.et_pwd);
        etNewConfirmPwd = bindView(R.id.et_confirm_pwd);

        // Registering this as the listener sends icon and save taps to onClick, which dispatches
        // on these ids.
        ivPwdSee = bindView(R.id.iv_pwd_see, this);
        ivConfirmPwdSee = bindView(R.id.iv_confirm_pwd_see, this);

        bindView(R.id.btn_save, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_pwd_see:
                isPwdSee = !isPwdSee;
                ivPwdSee.setImageResource(isPwdSee ? R.mipmap.module_common_open_eyes : R.mipmap.module_common_close_eyes);
                // A null transformation displays the raw text; a fresh
                // PasswordTransformationMethod masks it again. Each field keeps its own flag.
                etNewPwd.setTransformationMethod(isPwdSee ? null : new PasswordTransformationMethod());
                break;
            case R.id.iv_confirm_pwd_see:
                isConfirmPwdSee = !isConfirmPwdSee;
                ivConfirmPwdSee.setImageResource(isConfirmPwdSee ? R.mipmap.module_common_open_eyes : R.mipmap.module_common_close_eyes);
                etNewConfirmPwd.setTransformationMethod(isConfirmPwdSee ? null : new PasswordTransformationMethod());
                break;
            case R.id.btn_save:
                setPassword();
                break;
        }
    }

    private void setPassword() {
        // The old-password argument is always the empty string on this screen; only the new
        // password comes from user input.
        String oldPwd = "";
        final String newPwd = etNewPwd.getText().toString().trim();
        String confirmPwd = etNewConfirmPwd.getText().toString().trim();
        // When validation fails, a toast has already been shown and no request is made.
        if (!checkPasswoed(newPwd, confirmPwd)) return;
        HttpRequest.with(this).request(
                ApiClient.getInstance().getApiService().setPassword(oldPwd, newPwd), new CommonObserver<String>() {
                    @Override
                    protected void onSuccess(String body, String code, String message) throws Exception {
                        ToastUtil.showToast(message);
                        UserInfoEntity infoEntity = AccountHelper.getUserInfo();
                        // The cached user info stores "///" as the password, not the new value,
                        // before being saved back through AccountHelper.
                        infoEntity.setPassword("///");
                        AccountHelper.saveUserInfo(infoEntity);
                        // The screen finishes only after a successful response; on error it
                        // remains open.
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
     * Validates in order: new present, confirmation present, both equal. Each failure shows its
     * own toast and returns false. Inputs are already trimmed, so "  " fails as empty.
     */
    private boolean checkPasswoed(String newPwd, String confirmPwd) {
        if (TextUtils.isEmpty(newPwd)) {
            ToastUtil.showToast("请输入密码");
            return false;
        }
        if (TextUtils.isEmpty(confirmPwd)) {
            ToastUtil.showToast("请确认密码");
            return false;
        }
        // The comparison is exact and case-sensitive; "Abc" and "abc" are rejected as different.
        if (!TextUtils.equals(newPwd, confirmPwd)) {
            ToastUtil.showToast("确认密码有误");
            return false;
        }
        return true;
    }

    @Override
    public int layoutId() {
        return R.layout.module_activity_login_pwd_set;
    }
}
