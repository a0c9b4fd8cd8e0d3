/*
 * Contract between LoginPresenter and its screen: the presenter reads input through the getters
 * and sends results back through the three result methods.
 */
package com.zenvanix.mom.ui.entrance.view;

import com.zenvanix.mom.base.IBaseView;
import com.zenvanix.mom.beans.LoginEntity;
import com.zenvanix.mom.beans.UserInfoEntity;

public interface LoginView extends IBaseView {


    String getPhone();


    String getSmsCodeOrPassword();

    boolean hasChooseAgree();



    void onSmsCodeResult(String serviceCode, String msg);


    void loginResult(UserInfoEntity data, String serviceCode, String msg);

    /**
     * 微信登录结果返回
     */
    void wxLoginResult(LoginEntity data, String serviceCode, String msg);



}
