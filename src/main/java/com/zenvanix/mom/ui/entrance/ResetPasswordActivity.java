/*
 * Resets a forgotten password using the phone number, an SMS code and a new password.
 * getResetPwdCheckCode validates the phone, starts the 60-second resend timer and requests a code.
 * resetPassword validates all three fields through checkInput, hides the keyboard and sends them
 * to findPassword, closing the screen on success. An eye button toggles whether the new password
 * is masked, and onDestroy cancels the timer.
 */
package com.zenvanix.mom.ui.entrance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.library.utils.KeyboardUtils;
import com.library.utils.ToastUtil;
import com.zenvanix.mom.R;
import com.zenvanix.mom.api.ApiClient;
import com.zenvanix.mom.api.CommonObserver;
import com.zenvanix.mom.api.HttpRequest;
import com.zenvanix.mom.base.BaseActivity;
import com.zenvanix.mom.utils.Utils;

public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener {

    public static Intent newInstance(Context context) {
        return new Intent(context, ResetPasswordActivity.class);
    }

    private EditText etPhone;
    private EditText etPwd;
    private EditText etCheckCode;
    private Button btnGetCode;
    private ImageView ivPwdSee;
    /**
     * Starts false, matching a masked password field, and each eye click flips it.
     */
    private boolean isPwdSee;
    private CountDownTimer countDownTimer;

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        setTitle(R.string.module_activity_forget_pwd_title);
        etPhone = bindView(R.id.et_phone);
        etPwd = bindView(R.id.et_pwd);
        etCheckCode = bindView(R.id.et_check_code);
        btnGetCode = bindView(R.id.btn_get_code, this);
        ivPwdSee = bindView(R.id.iv_pwd_see, this);
        bindView(R.id.btn_confirm, this);
        initCountDownTimer();
    }

    private void initCountDownTimer() {
        // Runs for 60,000 ms in 1,000 ms steps. Each tick locks the button and shows whole
        // seconds, e.g. 12,700 ms shows 12. onFinish makes the button clickable again with its
        // original label and colour.
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                btnGetCode.setClickable(false);
                btnGetCode.setTextColor(getResources().getColor(R.color.color_999999));
                btnGetCode.setText(millisUntilFinished / 1000 + "秒");
            }

            @Override
            public void onFinish() {
                btnGetCode.setClickable(true);
                btnGetCode.setText(R.string.module_common_action_get_code);
                btnGetCode.setTextColor(getResources().getColor(R.color.color_333333));
            }
        };
    }

    @Override
    public int layoutId() {
        return R.layout.module_activity_reset_password;
    }

    private void getResetPwdCheckCode() {
        String phone = etPhone.getText().toString().trim();
        if (!checkPhone(phone)) {
            return;
        }
        // The timer starts as soon as the phone passes the check, before the server replies. It
        // keeps counting even when onError shows a message.
        countDownTimer.start();
        HttpRequest.with(this).request(
                ApiClient.getInstance().getApiService().getLoginCheckCode(phone, "3"),
                new CommonObserver<String>() {
                    @Override
                    protected void onSuccess(String data, String code, String msg) throws Exception {
                    }

                    @Override
                    protected void onError(String code, String msg) throws Exception {
                        ToastUtil.showToast(msg);
                    }
                });
    }

    private void resetPassword() {
        String phone = etPhone.getText().toString().trim();
        String pwd = etPwd.getText().toString().trim();
        String checkCode = etCheckCode.getText().toString().trim();
        if (!checkInput(phone, pwd, checkCode)) {
            return;
        }
        // The keyboard is hidden only after all three fields pass checkInput.
        KeyboardUtils.hideSoftInput(this);
        HttpRequest.with(this).request(
                ApiClient.getInstance().getApiService().findPassword(
                        phone, pwd, checkCode
                ),
                new CommonObserver<String>() {
                    @Override
                    protected void onSuccess(String data, String code, String msg) throws Exception {
                        // On success a fixed message shows and the screen closes. The error path
                        // shows the server message and keeps the input for a retry.
                        ToastUtil.showToast("密码已重置");
                        finish();
                    }

                    @Override
                    protected void onError(String code, String msg) throws Exception {
                        ToastUtil.showToast(msg);
                    }
                }
        );
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_get_code:
                getResetPwdCheckCode();
                break;
            case R.id.iv_pwd_see:
                // A null transformation shows the password as plain text, and a new
                // PasswordTransformationMethod masks it again. The icon follows the same flag.
                isPwdSee = !isPwdSee;
                ivPwdSee.setImageResource(isPwdSee ? R.mipmap.module_common_open_eyes : R.mipmap.module_common_close_eyes);
                etPwd.setTransformationMethod(isPwdSee ? null : new PasswordTransformationMethod());
                break;
            case R.id.btn_confirm:
                resetPassword();
            default:
        }
    }

    /**
     * Returns false with a toast for an empty number or one Utils.isMobileNO rejects. Unlike the
     * referrer screen, it does not compare the number with the user's own phone.
     */
    public boolean checkPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(R.string.module_common_phone_hint);
            return false;
        }
        if (!Utils.isMobileNO(phone)) {
            ToastUtil.showToast(R.string.module_common_right_phone_hint);
            return false;
        }
        return true;
    }

    /**
     * Stops at the first failure so only one toast shows, checking phone, then password, then
     * code. For example, a valid phone with an empty password and code shows only the password
     * hint.
     */
    public boolean checkInput(String phone, String pwd, String checkCode) {
        if (!checkPhone(phone)) {
            return false;
        }
        if (TextUtils.isEmpty(pwd)) {
            ToastUtil.showToast(R.string.module_common_pwd_hint);
            return false;
        }
        if (TextUtils.isEmpty(checkCode)) {
            ToastUtil.showToast(R.string.module_common_code_hint);
            return false;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending ticks from updating the button once the screen is destroyed.
        countDownTimer.cancel();
    }
}
