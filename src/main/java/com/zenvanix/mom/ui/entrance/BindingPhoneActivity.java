/*
 * Links a phone number to a third-party sign-in. The user requests an SMS code and enters it, and
 * the phone and code are sent to bind the account. A 60-second CountDownTimer locks the code
 * button between requests. After a successful bind, the login response, phone and token are stored
 * through AccountHelper. getUserInfo then loads the profile and opens referrer entry, identity
 * selection or the main screen. A failed bind or pressing back clears the stored login state.
 */
package com.zenvanix.mom.ui.entrance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.library.utils.ToastUtil;
import com.zenvanix.mom.R;
import com.zenvanix.mom.api.ApiClient;
import com.zenvanix.mom.api.CommonObserver;
import com.zenvanix.mom.api.HttpRequest;
import com.zenvanix.mom.base.BaseActivity;
import com.zenvanix.mom.beans.LoginEntity;
import com.zenvanix.mom.beans.UserInfoEntity;
import com.zenvanix.mom.ui.main.MainActivity;
import com.zenvanix.mom.utils.AccountHelper;
import com.zenvanix.mom.utils.Utils;

/**
 * 输入手机号绑定第三方
 */
public class BindingPhoneActivity extends BaseActivity implements View.OnClickListener{

    private String wxCode;
    private String openid;
    private EditText etPhone;
    private EditText etCheckCode;

    /**
     * Created once in initView and reused for every code request. onDestroy cancels it so its
     * callbacks no longer change the button once the activity is gone.
     */
    private CountDownTimer countDownTimer;//倒计时器
    private Button          btnGetCode;//获取验证码

    public static Intent newInstance(Context context, String wxCode) {

        Intent i = new Intent(context, BindingPhoneActivity.class);
        i.putExtra("wxCode",wxCode);
        return i;
    }


    @Override
    public int layoutId() {
        return R.layout.module_activity_binding_phone;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        setLeftViewVisible(false);
        setTitle(R.string.module_activity_binding_phone_title);
        wxCode = getIntent().getStringExtra("wxCode");
        // Expects AccountHelper to already hold a login response from the earlier third-party
        // sign-in step.
        openid = AccountHelper.getLoginResponse().getWxOpenid();
        etPhone = bindView(R.id.et_phone);
        btnGetCode = bindView(R.id.btn_get_code,this);
        etCheckCode = bindView(R.id.et_check_code);
        bindView(R.id.btn_confirm,this);
        initCountDownTimer();
    }

    private void initCountDownTimer(){
        // Runs 60 000 ms in all, ticking every 1000 ms. onTick shows the whole seconds left, so 59
        // 500 ms left shows 59. onFinish restores the button's text, colour and clickability.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onFinish() {
                btnGetCode.setClickable(true);
                btnGetCode.setText(R.string.module_common_action_get_code);
                btnGetCode.setTextColor(getResources().getColor(R.color.color_333333));
            }

            @Override
            public void onTick(long millisUntilFinished) {
                btnGetCode.setClickable(false);
                btnGetCode.setTextColor(getResources().getColor(R.color.color_999999));
                btnGetCode.setText((millisUntilFinished / 1000) + "秒");
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                thirdPartylogin();

                break;
            case R.id.btn_get_code:
                getBindCheckCode();

                break;

        }
    }

    /**
     * 获取验证码
     */
    private void getBindCheckCode(){
        String phone = etPhone.getText().toString().trim();

        if(!checkPhone(phone)){
            return;
        }
        // The countdown starts as soon as the phone passes the checks, without waiting for the
        // server reply.
        countDownTimer.start();

        // The second argument chooses the kind of code request, and this screen passes 6
        // unchanged.
        HttpRequest.with(this)
                .request(ApiClient.getInstance().getApiService()
                                .getLoginCheckCode(phone, "6"),
                        new CommonObserver<String>() {
                            @Override
                            protected void onError(String code, String message) throws Exception {
                                ToastUtil.showToast(message);
                            }

                            @Override
                            protected void onSuccess(String data, String code, String message) throws Exception {

                            }
                        });
    }

    @Override
    public void onBackPressed() {
        // Clearing the login state before leaving undoes the earlier third-party sign-in state
        // when the user backs out of this screen.
        AccountHelper.clearLoginState();
        super.onBackPressed();

    }

    /*第三方登录(手机号绑定第三方)*/
    public boolean thirdPartylogin() {
        // The phone and code are sent as typed after trimming. Any rejection comes back through
        // onError and is shown as a toast.
        final String phone = etPhone.getText().toString().trim();
        String checkCode = etCheckCode.getText().toString().trim();

        HttpRequest.with(this)
                .request(ApiClient.getInstance().getApiService()
                                .bindPhone(phone, checkCode),
                        new CommonObserver<LoginEntity>() {
                            @Override
                            protected void onSuccess(LoginEntity data, String code, String message) throws Exception {
                                // All three values are stored before getUserInfo is called. The
                                // phone is the trimmed value captured when the bind was sent.
                                AccountHelper.saveLoginResponse(data);
                                AccountHelper.savePhone(phone);
                                AccountHelper.saveToken(data.getToken());
                                getUserInfo();
                            }

                            @Override
                            protected void onError(String code, String message) throws Exception {
                                // A failed bind clears the stored login state, the same way back
                                // navigation does.
                                AccountHelper.clearLoginState();
                                ToastUtil.showToast(message);
                            }
                        });

        return true;
    }

    /*获取用户信息*/
    public void getUserInfo(){
        HttpRequest.with(this)
                .request(ApiClient.getInstance().getApiService()
                                .getUserInfo(),
                        new CommonObserver<UserInfoEntity>() {
                            @Override
                            protected void onSuccess(UserInfoEntity data, String code, String message) throws Exception {
                                AccountHelper.saveUserInfo(data);
                                // The referrer is asked once, after the first sign-in; no identity
                                // yet means the user still has to choose one before reaching the
                                // main screen.
                                if (AccountHelper.isFirstEnteReferrer()) {
                                    startActivity(ReferrerActivity.newInstance(context));
                                } else if (TextUtils.isEmpty(data.getIdentity())) {
                                    startActivity(IdentitySelectActivity.newInstance(context));
                                }else {
                                    startActivity(MainActivity.newInstance(context));
                                }
                                // finish runs after each of the three branches, so this screen
                                // does not stay under the next one.
                                finish();
                            }

                            @Override
                            protected void onError(String code, String message) throws Exception {
                                ToastUtil.showToast(message);
                            }
                        });
    }
    /**
     * 校验phone
     */
    public boolean checkPhone(String phone){

        // An empty number and a number that Utils.isMobileNO rejects show different prompts. The
        // method returns true only when both checks pass.
        if(TextUtils.isEmpty(phone)){
            ToastUtil.showToast(R.string.module_common_phone_hint);
            return false;
        }
        if(!Utils.isMobileNO(phone)){
            ToastUtil.showToast(R.string.module_common_right_phone_hint);
            return false;
        }

        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        countDownTimer.cancel();
    }
}
