/*
 * Screen for setting a payment password without an old one. Two inputs, new and confirmation, each
 * have an eye icon that toggles masked and plain text. Save trims both, validates them with toasts
 * taken from string resources, and calls the setPayPassword endpoint with an empty string as the
 * old-password argument. On success it toasts the server message, stores "///" as the cached pay
 * password and finishes; on error it toasts the error and stays open.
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
 * 设置支付密码
 */
public class PayPwdSetActivity extends BaseActivity implements View.OnClickListener {

    private EditText etNewPwd;
    private EditText etNewConfirmPwd;

    private ImageView ivPwdSee;
    private ImageView ivConfirmPwdSee;

    /**
     * Both flags start false, so the first tap on an eye icon reveals its field.
     */
    private boolean isPwdSee;
    private boolean isConfirmPwdSee;

    public static Intent newInstance(Context context) {
        return new Intent(context, PayPwdSetActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        setTitle(R.string.module_activity_pay_pwd_set_title);

        etNewPwd = bindView(R.id.et_pwd);
        etNewConfirmPwd = bindView(R.id.et_confirm_pwd);

        // Passing this routes the eye icons and the save button to onClick, which dispatches on
        // their ids.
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
                // Setting null shows the raw characters; a new PasswordTransformationMethod masks
                // them again. The confirmation field toggles independently.
                etNewPwd.setTransformationMethod(isPwdSee ? null : new PasswordTransformationMethod());
                break;
            case R.id.iv_confirm_pwd_see:
                isConfirmPwdSee = !isConfirmPwdSee;
                ivConfirmPwdSee.setImageResource(isConfirmPwdSee ? R.mipmap.module_common_open_eyes : R.mipmap.module_common_close_eyes);
                etNewConfirmPwd.setTransformationMethod(isConfirmPwdSee ? null : new PasswordTransformationMethod());
                break;
            case R.id.btn_save:
                setPayPassword();
                break;
        }
    }

    /**
     * Unlike the other password screens, the toast texts here come from string resources. The
     * order is new present, confirmation present, then an exact case-sensitive match, and the
     * first failure returns false.
     */
    public boolean checkPasswoed(String newPwd, String confirmPwd) {
        if (TextUtils.isEmpty(newPwd)) {
            ToastUtil.showToast(R.string.module_pay_pwd_new_hint);
            return false;
        }
        if (TextUtils.isEmpty(confirmPwd)) {
            ToastUtil.showToast(R.string.module_pay_pwd_new_confirm_hint);
            return false;
        }
        if (!TextUtils.equals(newPwd, confirmPwd)) {
            ToastUtil.showToast(R.string.module_common_pwd_diff_toast);
            return false;
        }
        return true;
    }

    private void setPayPassword() {
        // The old-password argument is always the empty string; only the new password is taken
        // from input.
        String oldPwd = "";
        final String newPwd = etNewPwd.getText().toString().trim();
        String confirmPwd = etNewConfirmPwd.getText().toString().trim();
        // Both values are already trimmed, so whitespace-only input fails as empty and surrounding
        // spaces are not sent.
        if (!checkPasswoed(newPwd, confirmPwd)) return;
        HttpRequest.with(this).request(
                ApiClient.getInstance().getApiService().setPayPassword(oldPwd, newPwd), new CommonObserver<String>() {
                    @Override
                    protected void onSuccess(String body, String code, String message) throws Exception {
                        ToastUtil.showToast(message);
                        UserInfoEntity infoEntity = AccountHelper.getUserInfo();
                        // The cached pay password becomes "///" rather than the new value, and the
                        // user info is written back through AccountHelper.
                        infoEntity.setPayPassword("///");
                        AccountHelper.saveUserInfo(infoEntity);
                        // The screen closes only after a successful response.
                        finish();
                    }

                    @Override
                    protected void onError(String code, String error) throws Exception {
                        ToastUtil.showToast(error);
                    }
                }
        );
    }

    @Override
    public int layoutId() {
        return R.layout.module_activity_pay_pwd_set;
    }
}
