/*
 * Endpoint paths built by prepending PUBLIC_PATH, so changing that one constant moves every path
 * here. For example, LOGIN resolves to "/pretty-api/api/user/login".
 */
package com.zenvanix.mom.api.constants;

/**
 * 接口
 */

public interface ApiUrls {
    public static final String PUBLIC_PATH = "/pretty-api";
    public static final String LOGIN = PUBLIC_PATH + "/api/user/login";
    /**
     * 获取用户信息(getuserId)
     */
    public static final String GETUSERINFO = PUBLIC_PATH + "/api/user/getUserData";
    /**
     * 忘记密码
     */
    public static final String FINDPASSWORD = PUBLIC_PATH + "/api/user/findPassword";
    /**
     * 发送短信(sendSms)
     */
    public static final String SENDSMS = PUBLIC_PATH + "/api/sys/sendSms";
    /**
     * 修改 用户信息
     */
    public static final String SETUSERDATA = PUBLIC_PATH + "/api/user/setUserData";
}
