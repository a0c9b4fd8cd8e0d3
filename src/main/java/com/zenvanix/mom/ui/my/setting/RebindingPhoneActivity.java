/*
 * Lets the logged-in user move the account to a new phone number. The number is checked, a
 * verification code is requested for it, and then the number and code are sent together to change
 * the binding. When the change succeeds, the returned login data, the new phone and the token are
 * stored, and fresh user info is fetched to replace the cached copy. A 60-second CountDownTimer
 * locks the get-code button while it counts, and onDestroy cancels it. checkPhone is shared by the
 * code request and the final submit.
 */
package com.zenvanix.mom.ui.my.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.library.utils.ToastUtil;
import com.zenvanix.mom.R;
import com.zenvanix.mom.api.ApiClient;
import com.zenvanix.mom.api.CommonObserver;
import com.zenvanix.mom.api.HttpRequest;
import com.zenvanix.mom.base.BaseActivity;
import com.zenvanix.mom.beans.LoginEntity;
import com.zenvanix.mom.beans.UserInfoEntity;
import com.zenvanix.mom.utils.AccountHelper;
import com.zenvanix.mom.utils.Utils;
import com.zenvanix.mom.utils.ViewUtil;

// 只有验证手机号与验证码都验证了才提交
public class RebindingPhoneActivity extends BaseActivity implements View.OnClickListener {

    private EditText etPhone;
    private Button btnGetCode;
    private EditText etCheckCode;

    private CountDownTimer countDownTimer;
    private TextView tvCurrentPhone;

    public static Intent newInstance(Context context) {
        return new Intent(context, RebindingPhoneActivity.class);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        setTitle(R.string.module_activity_rebinding_phone_title);

        tvCurrentPhone = bindView(R.id.tv_current_phone);
        etPhone = bindView(R.id.et_phone);
        btnGetCode = bindView(R.id.btn_get_code, this);
        etCheckCode = bindView(R.id.et_check_code);
        bindView(R.id.btn_confirm, this);

        // The timer must exist before any click on the get-code button, because
        // getRebindCheckCode calls start() on it.
        initCountDownTimer();
        // The current number is read once from the cached user info when the screen is built. A
        // successful rebind does not update this label while the screen stays open.
        tvCurrentPhone.setText("当前绑定手机号："+AccountHelper.getUserInfo().getPhone());
    }


    private void initCountDownTimer() {
        // The timer runs for 60000 ms and ticks every 1000 ms. Integer division shows whole
        // seconds remaining, so 45800 ms left displays "45秒". The button stays unclickable on
        // every tick until onFinish restores its label, colour and clickability.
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get_code:  // 先获取验证码
                getRebindCheckCode();
                break;
            case R.id.btn_confirm:   //绑定手机
                bindphone();
                break;
        }
    }

    private void getRebindCheckCode() {
        String phone = etPhone.getText().toString().trim();
        if (!checkPhone(phone))
            return;

        // The countdown starts as soon as the number passes the check, before the server answers.
        // A failed request therefore still locks the button for the full minute, and onError only
        // shows a toast.
        countDownTimer.start();

        // The phone is sent with the fixed argument "7". The success body is ignored, so on
        // success the running countdown is the only visible change.
        HttpRequest.with(this).request(ApiClient.getInstance().getApiService().getLoginCheckCode(phone, "7"), new CommonObserver<String>() {

            @Override
            protected void onError(String statusCode, String errString) throws Exception {
                ToastUtil.showToast(errString);
            }

            @Override
            protected void onSuccess(String data, String errCode, String errString) throws Exception {

            }
        });
    }

    /**
     * An empty number gives the "enter phone" hint, and a number that fails Utils.isMobileNO gives
     * the "valid phone" hint. The method returns true only when both checks pass.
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
     * 绑定手机
     */
    public void bindphone() {
        String phone = etPhone.getText().toString().trim();
        String checkCode = etCheckCode.getText().toString().trim();


        if (!checkPhone(phone))
            return;

        if (TextUtils.isEmpty(checkCode)) {
            ToastUtil.showToast("请输入验证码");
            return;
        }

        // The code field is cleared and the keyboard hidden before the request goes out. If the
        // change fails, the user must type the code again.
        etCheckCode.setText("");
        ViewUtil.hideSoftInput(this);

        HttpRequest.with(this).request(ApiClient.getInstance().getApiService().changePhone(phone,checkCode), new CommonObserver<LoginEntity>() {

            @Override
            protected void onSuccess(LoginEntity entity, String errCode, String errString) throws Exception {
                // The full login response is saved, then the phone and the token separately, and
                // only after that is user info refetched. The phone saved here is the trimmed
                // local value captured before the request.
                AccountHelper.saveLoginResponse(entity);
                AccountHelper.savePhone(phone);
                AccountHelper.saveToken(entity.getToken());
                getUserInfo();
            }

            @Override
            protected void onError(String statusCode, String errString) throws Exception {
                ToastUtil.showToast(errString);
            }
        });
    }

    /**
     * 获取用户信息
     */
    public void getUserInfo() {


        // On error a toast is shown and hideLoading is called. On success the new info is cached
        // and a success toast is shown, but the activity stays open.
        HttpRequest.with(this).request(ApiClient.getInstance().getApiService().getUserInfo(), new CommonObserver<UserInfoEntity>() {
            @Override
            protected void onError(String statusCode, String errString) throws Exception {
                ToastUtil.showToast(errString);
                hideLoading();
            }

            @Override
            protected void onSuccess(UserInfoEntity entity, String errCode, String errString) throws Exception {
                AccountHelper.saveUserInfo(entity);
                ToastUtil.showToast("绑定成功");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks from touching the button after the activity is destroyed.
        countDownTimer.cancel();
    }

    @Override
    public int layoutId() {
        return R.layout.module_activity_rebinding_phone;
    }
}
