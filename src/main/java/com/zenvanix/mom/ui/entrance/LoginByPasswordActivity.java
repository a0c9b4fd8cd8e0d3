/*
 * Signs the user in with phone and password through LoginPresenter and routes them to the same
 * next steps as the code sign-in screen. The presenter reads phone, password and the agree box
 * through the LoginView getters and reports back through loginResult. The SMS and WeChat callbacks
 * that LoginView requires are left empty because this screen starts neither. Links lead to
 * password reset and to the saved agreement.
 */
package com.zenvanix.mom.ui.entrance;

import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.library.utils.ToastUtil;
import com.zenvanix.mom.R;
import com.zenvanix.mom.base.BaseActivity;
import com.zenvanix.mom.beans.LoginEntity;
import com.zenvanix.mom.beans.UserInfoEntity;
import com.zenvanix.mom.ui.entrance.presenter.LoginPresenter;
import com.zenvanix.mom.ui.entrance.view.LoginView;
import com.zenvanix.mom.ui.main.MainActivity;
import com.zenvanix.mom.ui.my.setting.AboutActivity;
import com.zenvanix.mom.utils.AccountHelper;

public class LoginByPasswordActivity extends BaseActivity implements LoginView, View.OnClickListener {

    public static Intent newInstance(Context context) {
        return new Intent(context, LoginByPasswordActivity.class);
    }

    private EditText etPhone;
    private EditText etPwd;
    private CheckBox checkBox;
    private LoginPresenter loginPresenter;

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        setTitle(R.string.module_activity_login_by_pwd_title);

        loginPresenter = new LoginPresenter();
        loginPresenter.attachView(this);

        etPhone = bindView(R.id.et_phone);
        etPwd = bindView(R.id.et_pwd);
        bindView(R.id.btn_login, this);
        bindView(R.id.tv_forget_pwd, this);
        bindView(R.id.tv_agree, this);
        checkBox = bindView(R.id.cb_check);
    }

    @Override
    public int layoutId() {
        return R.layout.module_activity_login_by_pwd;
    }

    @Override
    public void onSmsCodeResult(String code, String msg) {

    }

    @Override
    public void loginResult(UserInfoEntity userInfoEntity, String code, String msg) {
        // Balances the showLoading from the login click. A null entity means failure, so only the
        // message is shown.
        hideLoading();
        if (userInfoEntity == null) {
            ToastUtil.showToast(msg);
            return;
        }
        // Uses the same order as the code sign-in: missing phone, then the first-time referrer
        // step, then missing identity, else MainActivity. Binding receives an empty code because
        // no WeChat sign-in happened here.
        if (TextUtils.isEmpty(userInfoEntity.getPhone())) {
            startActivity(BindingPhoneActivity.newInstance(context, ""));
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
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_forget_pwd:
                startActivity(ResetPasswordActivity.newInstance(context));
                break;
            case R.id.btn_login:
                // False means the presenter did not send the request, so no loading view is shown.
                boolean isSendSucess = loginPresenter.loginByPassword();
                if (!isSendSucess) {
                    return;
                }
                showLoading();
                break;
            case R.id.tv_agree:
                // Reads the agreement value from AccountHelper, where the code sign-in screen
                // saves it in its initView.
                String url = AccountHelper.getAgree();
                String title = getString(R.string.protocol_policy);
                startActivity(AboutActivity.newInstance(context, title, url));
                break;
            default:
        }
    }

    @Override
    public String getPhone() {
        return etPhone.getText().toString().trim();
    }

    @Override
    public String getSmsCodeOrPassword() {
        // Returns the password field, which LoginView exposes under the same getter the code
        // screen uses for its SMS code.
        return etPwd.getText().toString().trim();
    }

    @Override
    public boolean hasChooseAgree() {
        return checkBox.isChecked();
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }
}
