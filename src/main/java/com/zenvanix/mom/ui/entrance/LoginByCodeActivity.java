/*
 * Signs the user in by phone and SMS code or by WeChat, then sends them to the first setup step
 * they still lack. LoginPresenter reads the input and the agree box back through the LoginView
 * getters, performs the requests, and reports through onSmsCodeResult, loginResult and
 * wxLoginResult. WeChat sign-in leaves the app through WeChatUtil.SendAuth. It comes back as a
 * broadcast with action MOM_WX_LOGIN_ACTION, which WXCallbackReceiver hands to
 * loginResult(String). The receiver and the 60-second resend timer are set up in initView and
 * released in onDestroy. wxCode carries the WeChat code from that callback to the phone-binding
 * screen.
 */
package com.zenvanix.mom.ui.entrance;

import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.library.utils.ToastUtil;
import com.zenvanix.mom.R;
import com.zenvanix.mom.api.ApiClient;
import com.zenvanix.mom.api.CommonObserver;
import com.zenvanix.mom.api.HttpRequest;
import com.zenvanix.mom.base.BaseActivity;
import com.zenvanix.mom.beans.AgreeEntity;
import com.zenvanix.mom.beans.LoginEntity;
import com.zenvanix.mom.beans.UserInfoEntity;
import com.zenvanix.mom.receives.WXCallbackReceiver;
import com.zenvanix.mom.ui.entrance.presenter.LoginPresenter;
import com.zenvanix.mom.ui.entrance.view.LoginView;
import com.zenvanix.mom.ui.main.MainActivity;
import com.zenvanix.mom.ui.my.setting.AboutActivity;
import com.zenvanix.mom.utils.AccountHelper;
import com.zenvanix.mom.utils.WeChatUtil;

public class LoginByCodeActivity extends BaseActivity implements LoginView, View.OnClickListener, WXCallbackReceiver.WXCallback {

    public static Intent newInstance(Context context) {
        return new Intent(context, LoginByCodeActivity.class);
    }

    private EditText etPhone;
    private Button btnGetCode;
    private EditText etCheckCode;
    private CheckBox checkBox;
    /**
     * Holds the last WeChat code and stays null until a WeChat callback arrives, so an SMS sign-in
     * that reaches BindingPhoneActivity passes null.
     */
    private String wxCode;

    private LoginPresenter loginPresenter;
    private WXCallbackReceiver wxCallbackReceiver;

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitle(R.string.module_activity_login_by_code_title);
        loginPresenter = new LoginPresenter();
        // Must be attached before any click, since the presenter reads the phone, code and agree
        // box back through this view.
        loginPresenter.attachView(this);
        etPhone = bindView(R.id.et_phone, this);
        btnGetCode = bindView(R.id.btn_get_code, this);
        etCheckCode = bindView(R.id.et_check_code, this);
        checkBox = bindView(R.id.cb_check);
        bindView(R.id.btn_login, this);
        bindView(R.id.tv_login_by_pwd, this);
        bindView(R.id.iv_wechat, this);
        bindView(R.id.tv_agree, this);

        // The timer must exist before the get-code button can be clicked and before onDestroy
        // cancels it.
        initCountDownTimer();

        wxCallbackReceiver = new WXCallbackReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("MOM_WX_LOGIN_ACTION");
        wxCallbackReceiver.setWxCallback(this);
        // Paired with the unregister in onDestroy. The pair must stay matched, because
        // unregistering a receiver that was never registered throws.
        registerReceiver(wxCallbackReceiver, intentFilter);

        // The agreement link shows the server's agreement, saved here for both sign-in screens.
        HttpRequest.with(this).request(ApiClient.getInstance().getApiService().agreement(), new CommonObserver<AgreeEntity>() {
            @Override
            protected void onSuccess(AgreeEntity agree, String code, String msg) {
                AccountHelper.saveAgree(agree);
            }
        });
    }

    @Override
    public int layoutId() {
        return R.layout.module_activity_login_by_code;
    }

    @Override
    public String getPhone() {
        return etPhone.getText().toString().trim();
    }

    @Override
    public String getSmsCodeOrPassword() {
        return etCheckCode.getText().toString().trim();
    }

    @Override
    public boolean hasChooseAgree() {
        return checkBox.isChecked();
    }

    @Override
    public void onSmsCodeResult(String code, String msg) {
        ToastUtil.showToast(msg);
    }

    @Override
    public void loginResult(UserInfoEntity userInfoEntity, String code, String msg) {
        // Hides the loading view that the login click showed. A null entity means the sign-in
        // failed, so only the message is shown.
        hideLoading();
        if (userInfoEntity == null) {
            ToastUtil.showToast(msg);
            return;
        }
        // Order matters: a missing phone is handled before the referrer (asked once, after the
        // first sign-in) and a missing identity, and only a user with both reaches MainActivity.
        if (TextUtils.isEmpty(userInfoEntity.getPhone())) {
            startActivity(BindingPhoneActivity.newInstance(context, wxCode));
        } else if (AccountHelper.isFirstEnteReferrer()) {
            startActivity(ReferrerActivity.newInstance(context));
        } else if (TextUtils.isEmpty(userInfoEntity.getIdentity())) {
            startActivity(IdentitySelectActivity.newInstance(context));
        } else {
            startActivity(MainActivity.newInstance(context));
        }
    }

    @Override
    public void wxLoginResult(LoginEntity loginEntity, String code, String msg) {
        // A null WeChat result returns without showing any message.
        if (loginEntity == null) {
            return;
        }
        // A WeChat account with no phone goes to binding with the code saved in
        // loginResult(String). Otherwise the presenter is asked for the user's info.
        if (TextUtils.isEmpty(loginEntity.getPhone())) {
            startActivity(BindingPhoneActivity.newInstance(context, wxCode));
        } else {
            loginPresenter.getUserInfo();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get_code:
                // The presenter returns false when it does not send the request. The timer then
                // does not start, so the button stays clickable.
                boolean isSendSucess = loginPresenter.getSmsCode();
                if (!isSendSucess) {
                    return;
                }
                countDownTimer.start();
                break;
            case R.id.btn_login:
                isSendSucess = loginPresenter.loginByCode();
                if (!isSendSucess) {
                    return;
                }
                // Loading shows only once the request is under way; loginResult hides it again.
                showLoading();
                break;
            case R.id.iv_alipay:
                startActivity(BindingPhoneActivity.newInstance(context, ""));
                break;
            case R.id.iv_wechat:
                WeChatUtil.SendAuth();
                break;
            case R.id.tv_agree:
                // Uses the agreement value that the request in initView saved through
                // AccountHelper.
                String url = AccountHelper.getAgree();
                String title = getString(R.string.protocol_policy);
                startActivity(AboutActivity.newInstance(context, title, url));
                break;
            case R.id.tv_login_by_pwd:
                startActivity(LoginByPasswordActivity.newInstance(context));
                break;
            default:
        }
    }

    private CountDownTimer countDownTimer;

    private void initCountDownTimer() {
        // Runs for 60,000 ms in 1,000 ms steps. onTick locks the button and shows whole seconds
        // left, e.g. 45,300 ms shows 45. onFinish unlocks the button and restores its label and
        // colour.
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
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wxCallbackReceiver);
        // Cancelling keeps ticks from reaching the button after the screen is gone.
        countDownTimer.cancel();
    }

    @Override
    public void loginResult(String code) {
        this.wxCode = code;
        this.loginPresenter.thirdPartylogin(code, "");
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }
}
