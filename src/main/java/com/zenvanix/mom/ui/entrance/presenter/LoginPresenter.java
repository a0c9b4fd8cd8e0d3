/*
 * Runs the login screen's requests. Each public method reads the phone and the code or password
 * from the LoginView, checks them, and sends a request through HttpRequest, tied to the view's
 * lifecycle owner. A failed check shows a toast and returns false before anything is sent, so true
 * only means a request went out; the outcome comes later through the view's callbacks. A code or
 * password login that succeeds saves the login response, phone and token in AccountHelper, asks
 * QiniuHelper for an upload token, and then calls getUserInfo, whose reply is what reaches
 * loginResult. Third-party login saves the same data but reports through wxLoginResult.
 */
package com.zenvanix.mom.ui.entrance.presenter;

import android.text.TextUtils;

import com.library.utils.ToastUtil;
import com.zenvanix.mom.R;
import com.zenvanix.mom.api.ApiClient;
import com.zenvanix.mom.api.CommonObserver;
import com.zenvanix.mom.api.HttpRequest;
import com.zenvanix.mom.base.BasePresenter;
import com.zenvanix.mom.beans.LoginEntity;
import com.zenvanix.mom.beans.UserInfoEntity;
import com.zenvanix.mom.ui.entrance.view.LoginView;
import com.zenvanix.mom.utils.AccountHelper;
import com.zenvanix.mom.utils.QiniuHelper;
import com.zenvanix.mom.utils.Utils;

public class LoginPresenter extends BasePresenter<LoginView> {


    /***
     * 获取短信验证码
     */
    public boolean getSmsCode() {
        // Only the phone is checked. An empty or badly formed number shows a toast inside
        // checkPhone, and no request is sent.
        String phone = getView().getPhone();
        if (!checkPhone(phone)) {
            return false;
        }
        HttpRequest.with(getView().getLifecycleOwner())
                .request(ApiClient.getInstance().getApiService().getLoginCheckCode(phone, "2"), new CommonObserver<String>() {
                    // Success and error both go to onSmsCodeResult, so the view tells them apart
                    // by serviceCode and msg.
                    @Override
                    protected void onSuccess(String data, String serviceCode, String msg) throws Exception {
                        getView().onSmsCodeResult(serviceCode, msg);
                    }

                    @Override
                    protected void onError(String serviceCode, String msg) throws Exception {
                        getView().onSmsCodeResult(serviceCode, msg);
                    }
                });
        // True here means the request was sent, not that a code was delivered.
        return true;
    }


    /***
     * 使用验证码登陆
     */
    public boolean loginByCode() {
        String phone = getView().getPhone();
        String smsCode = getView().getSmsCodeOrPassword();
        // canLogin shows only the first problem it finds, so at most one toast appears.
        if (!canLogin(phone, smsCode, R.string.module_common_code_hint)) {
            return false;
        }

        // The agreement box is checked after the fields, so with an empty code the user sees the
        // code hint and not the agreement toast.
        if (!getView().hasChooseAgree()) {
            ToastUtil.showToast("请勾选同意协议");
            return false;
        }

        String registerId = AccountHelper.getRegisterId();

        // The code goes in the third argument and the password slot is empty; loginByPassword
        // fills them the other way round.
        HttpRequest.with(getView().getLifecycleOwner())
                .request(ApiClient.getInstance().getApiService().login(phone, "", smsCode, registerId), new CommonObserver<LoginEntity>() {

                    @Override
                    protected void onSuccess(LoginEntity data, String serviceCode, String msg) throws Exception {
                        // A userStatus of "0" is refused: the view gets null user data with the
                        // disabled-account text, and nothing is saved.
                        if (TextUtils.equals(data.getUserStatus(), "0")) {
                            getView().loginResult(null, serviceCode, "此帐号已被禁用");
                        } else {
                            AccountHelper.saveLoginResponse(data);
                            // The phone is read again from the view when the reply arrives, so
                            // what is saved is whatever the field holds at that moment.
                            AccountHelper.savePhone(getView().getPhone());
                            AccountHelper.saveToken(data.getToken());

                            QiniuHelper.getInstance().getUpToken(getView().getLifecycleOwner());
                            // loginResult is not called here. The view learns of success only from
                            // getUserInfo's reply, so a failed user-info request is reported as a
                            // failed login with null data.
                            getUserInfo();
                        }

                    }

                    @Override
                    protected void onError(String serviceCode, String msg) throws Exception {
                        getView().loginResult(null, serviceCode, msg);
                    }
                });
        return true;
    }


    /***
     * 使用密码登陆
     */
    public boolean loginByPassword() {
        String phone = getView().getPhone();
        String password = getView().getSmsCodeOrPassword();
        if (!canLogin(phone, password, R.string.module_common_pwd_hint)) {
            return false;
        }
        if (!getView().hasChooseAgree()) {
            ToastUtil.showToast("请勾选同意协议");
            return false;
        }

        String registerId = AccountHelper.getRegisterId();

        // Same flow as loginByCode, but the password is the second argument and the code slot is
        // empty.
        HttpRequest.with(getView().getLifecycleOwner())
                .request(ApiClient.getInstance().getApiService().login(phone, password, "", registerId), new CommonObserver<LoginEntity>() {

                    @Override
                    protected void onSuccess(LoginEntity data, String serviceCode, String msg) throws Exception {
                        // A disabled account is refused here as in the code login: nothing is saved.
                        if (TextUtils.equals(data.getUserStatus(), "0")) {
                            getView().loginResult(null, serviceCode, "此帐号已被禁用");
                            return;
                        }
                        AccountHelper.saveLoginResponse(data);
                        // As in the code login, the phone is read from the view at reply time, not
                        // taken from the request.
                        AccountHelper.savePhone(getView().getPhone());
                        AccountHelper.saveToken(data.getToken());

                        QiniuHelper.getInstance().getUpToken(getView().getLifecycleOwner());
                        getUserInfo();
                    }

                    @Override
                    protected void onError(String serviceCode, String msg) throws Exception {
                        // Server or network errors reach the view as a null-data loginResult, the
                        // same as in the other logins.
                        getView().loginResult(null, serviceCode, msg);

                    }
                });
        return true;
    }

    /**
     * 第三方登录
     */
    public boolean thirdPartylogin(String token, String openid) {
        // Nothing is checked here. The phone and code are sent as they stand, even when empty,
        // together with the token and openid from the caller.
        String phone = getView().getPhone();
        String smsCode = getView().getSmsCodeOrPassword();
        String registerId = AccountHelper.getRegisterId();

        HttpRequest.with(getView().getLifecycleOwner())
                .request(ApiClient.getInstance().getApiService().thirdPartylogin("3", token, openid, phone, smsCode, registerId), new CommonObserver<LoginEntity>() {

                    @Override
                    protected void onSuccess(LoginEntity data, String serviceCode, String msg) throws Exception {
                        AccountHelper.saveLoginResponse(data);
                        // Unlike the other logins, the phone saved here comes from the server
                        // reply, not from the view.
                        AccountHelper.savePhone(data.getPhone());
                        AccountHelper.saveToken(data.getToken());

                        QiniuHelper.getInstance().getUpToken(getView().getLifecycleOwner());

                        // The view receives the LoginEntity itself. getUserInfo is not called from
                        // this path.
                        getView().wxLoginResult(data, serviceCode, msg);
                    }

                    @Override
                    protected void onError(String serviceCode, String msg) throws Exception {
                        // Errors go to loginResult, not wxLoginResult, so the view handles
                        // third-party failures in the same callback as the other logins.
                        getView().loginResult(null, serviceCode, msg);
                    }
                });
        return true;
    }


    /**
     * Both the code and the password login end here after saving the token. The profile is saved
     * first and then passed to loginResult; on error the view gets null.
     */
    public void getUserInfo() {
        HttpRequest.with(getView().getLifecycleOwner())
                .request(ApiClient.getInstance().getApiService().getUserInfo(), new CommonObserver<UserInfoEntity>() {
                    @Override
                    protected void onSuccess(UserInfoEntity data, String serviceCode, String msg) throws Exception {
                        AccountHelper.saveUserInfo(data);
                        getView().loginResult(data, serviceCode, msg);
                    }

                    @Override
                    protected void onError(String serviceCode, String msg) throws Exception {
                        getView().loginResult(null, serviceCode, msg);
                    }
                });

    }

    /**
     * Empty input is tested first, so it shows the first hint rather than the invalid-number hint.
     * The method returns true only when Utils.isMobileNO accepts the phone.
     */
    private boolean checkPhone(String phone) {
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
     * Requires a valid phone and a non-empty second value; a bad phone toasts through checkPhone,
     * an empty second value toasts emptyHint.
     */
    private boolean canLogin(String phone, String codeOrPassword, int emptyHint) {
        // The phone is checked first, so when both fields are wrong only the phone toast shows.
        boolean isNormalPhone = checkPhone(phone);
        if (isNormalPhone) {
            if (TextUtils.isEmpty(codeOrPassword)) {
                ToastUtil.showToast(emptyHint);
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }
}
