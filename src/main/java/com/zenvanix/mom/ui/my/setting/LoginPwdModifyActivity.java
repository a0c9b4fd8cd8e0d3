/*
 * Screen for changing the login password. It has fields for the old password, the new password and
 * its confirmation, and each field has an eye icon that toggles between masked and plain text.
 * Save trims the three inputs and checks them locally; only if every check passes are the old and
 * new values sent to the setPassword endpoint. On success the server message is toasted, the
 * cached user info gets "///" as its password and the screen closes. On error only the error is
 * toasted and the inputs stay as typed.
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
 * 修改登录密码
 */
public class LoginPwdModifyActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The old, new and confirmation inputs; their text is always trimmed before it is checked or
     * sent.
     */
    private EditText etOldPwd;
    private EditText etNewPwd;
    private EditText etNewConfirmPwd;

    private ImageView ivOldPwdSee;
    private ImageView ivNewPwdSee;
    private ImageView ivConfirmPwdSee;

    /**
     * These visibility flags start false, so the first tap on an eye icon reveals that field's
     * text and the next tap masks it again.
     */
    private boolean isOldPwdSee;
    private boolean isNewPwdSee;
    private boolean isConfirmPwdSee;

    public static Intent newInstance(Context context) {
        return new Intent(context, LoginPwdModifyActivity.class);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        setTitle(R.string.module_activity_login_pwd_modify_title);

        etOldPwd = bindView(R.id.et_old_pwd);
        etNewPwd = bindView(R.id.et_pwd);
        etNewConfirmPwd = bindView(R.id.et_confirm_pwd);

        // Passing this as the listener routes taps on the eye icons and the save button into
        // onClick, which switches on these same ids.
        ivOldPwdSee = bindView(R.id.iv_old_pwd_see, this);
        ivNewPwdSee = bindView(R.id.iv_pwd_see, this);
        ivConfirmPwdSee = bindView(R.id.iv_confirm_pwd_see, this);

        bindView(R.id.btn_save, this);
    }

    @Override
    public void onClick(View v) {
        // Each eye case flips its own flag, swaps the icon, then sets the transformation. A null
        // transformation shows plain text; a new PasswordTransformationMethod masks it. The three
        // fields toggle independently.
        switch (v.getId()) {
            case R.id.iv_old_pwd_see:
                isOldPwdSee = !isOldPwdSee;
                ivOldPwdSee.setImageResource(isOldPwdSee ? R.mipmap.module_common_open_eyes : R.mipmap.module_common_close_eyes);
                etOldPwd.setTransformationMethod(isOldPwdSee ? null : new PasswordTransformationMethod());
                break;
            case R.id.iv_pwd_see:
                isNewPwdSee = !isNewPwdSee;
                ivNewPwdSee.setImageResource(isNewPwdSee ? R.mipmap.module_common_open_eyes : R.mipmap.module_common_close_eyes);
                etNewPwd.setTransformationMethod(isNewPwdSee ? null : new PasswordTransformationMethod());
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

    /**
     * Reads and trims the inputs, stops if validation fails (the validator has already shown a
     * toast), then sends the old and new passwords.
     */
    private void setPassword() {
        // Because of trim, an input of only spaces counts as empty, and leading or trailing spaces
        // never reach the server.
        final String oldPwd = etOldPwd.getText().toString().trim();
        final String newPwd = etNewPwd.getText().toString().trim();
        String confirmPwd = etNewConfirmPwd.getText().toString().trim();
        if (!checkPasswoed(oldPwd, newPwd, confirmPwd)) return;
        HttpRequest.with(this).request(
                ApiClient.getInstance().getApiService().setPassword(oldPwd, newPwd), new CommonObserver<String>() {
                    @Override
                    protected void onSuccess(String body, String code, String message) throws Exception {
                        // The toast text is the server-supplied message, not a local string.
                        ToastUtil.showToast(message);
                        UserInfoEntity info = AccountHelper.getUserInfo();
                        // The cached user info stores "///" in place of the password, not the new
                        // value. getUserInfo must return non-null here.
                        info.setPassword("///");
                        AccountHelper.saveUserInfo(info);
                        // The screen closes only on success; on error it stays open so the user
                        // can correct the inputs.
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
     * Checks run in a fixed order: old present, new present, confirmation present, new equals
     * confirmation. The first failure toasts its message and returns false. The old password is
     * never compared with the new one, so reusing it passes.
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
        // TextUtils.equals is an exact, case-sensitive comparison of the already trimmed strings.
        if (!TextUtils.equals(newPwd, confirmPwd)) {
            ToastUtil.showToast("确认密码有误");
            return false;
        }
        return true;
    }

    @Override
    public int layoutId() {
        return R.layout.module_activity_login_pwd_modify;
    }
}
