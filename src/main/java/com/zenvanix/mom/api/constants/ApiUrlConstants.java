/*
 * Holds path constants for verification codes, login, password, pay-password and phone-binding
 * endpoints. Each path starts with a slash and has no host or shared prefix, unlike ApiUrls.
 */
package com.zenvanix.mom.api.constants;

/**
 * api url
 */

public class ApiUrlConstants {

    /**
     * 获取登录验证码
     */
    public static final String GET_LOGIN_CHECK_CODE = "/checkCode/sendLogin";
    /**
     * 获取注册登录验证码
     */
    public static final String GET_COMMON_CHECK_CODE = "/checkCode/sendMessage";
    /**
     * 获取找回密码验证码
     */
    public static final String GET_RESET_PASSWORD_CHECK_CODE = "/checkCode/forgetPassword";
    /**
     * 用密码登录
     */
    public static final String LOGIN_BY_PASSWORD = "/user/login";
    /**
     * 用验证码登录
     */
    public static final String LOGIN_BY_CODE = "/user/smsLogin";
    /**
     * 第三方登录
     */
    public static final String LOGIN_BY_THIRD = "/user/thirdPartyLogin";
    /**
     * 设置密码
     */
    public static final String SET_PASSWORD = "/user/setPassword";
    /**
     * Path for resetting the login password; it sits under /user, while the pay-password paths
     * below sit under /fundAccount.
     */
    public static final String RESET_PASSWORD = "/user/resetPassword";
    /**
     * 修改密码
     */
    public static final String MODIFY_PASSWORD = "/user/modifyPassword";
    /**
     * 设置支付密码
     */
    public static final String SET_PAY_PASSWORD = "/fundAccount/setPayPassword";
    /**
     * 修改支付密码
     */
    public static final String MODIFY_PAY_PASSWORD = "/fundAccount/modifyPayPassword";
    /**
     * 绑定接收验证码的手机
     */
    public static final String BIND_PHONE = "/user/bingThirdPartyLogin";
    /**
     * 更换绑定手机
     */
    public static final String REBIND_PHONE = "/user/rebindingPhone";
    /**
     * 绑定推荐人
     */
    public static final String BIND_REFERRER = "/user/bindReferrer";
}
