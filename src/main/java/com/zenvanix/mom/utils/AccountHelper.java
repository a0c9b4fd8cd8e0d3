/*
 * Persists the signed-in user's session in DataCacheUtil under fixed string keys. It stores the
 * login token, upload token, phone and register id as plain strings, and the user info, login
 * response and agreement as Gson JSON. Getters re-read and re-parse the cache on every call, so a
 * value saved by one method is seen at once by checks such as hasLogin, hasSetPassword and
 * getAuthSatus. Logging out only blanks the token; the other cached entries stay until they are
 * overwritten.
 */
package com.zenvanix.mom.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.library.utils.ActivityManagerUtil;
import com.library.utils.DataCacheUtil;
import com.library.utils.LogUtil;
import com.zenvanix.mom.beans.AgreeEntity;
import com.zenvanix.mom.beans.LoginEntity;
import com.zenvanix.mom.beans.UserInfoEntity;

public class AccountHelper {

    public static void saveUserInfo(UserInfoEntity userInfoEntity) {
        // Replaces the whole cached object; Gson leaves null fields out of the stored JSON by
        // default.
        DataCacheUtil.getInstance().setStringValue("user_info", new Gson().toJson(userInfoEntity));
    }

    public static UserInfoEntity getUserInfo() {
        String userInfoJson = DataCacheUtil.getInstance().getStringValue("user_info");
        // Gson returns null for a null or empty string, so with nothing cached the caller gets a
        // blank UserInfoEntity instead of null; the checks below rely on this to call getters
        // without null checks.
        UserInfoEntity data = new Gson().fromJson(userInfoJson, UserInfoEntity.class);
        if (data == null) data = new UserInfoEntity();
        return data;
    }

    /**
     * 从缓存的用户信息中读取认证与审核的状态,状态为空时返回 -1
     */
    public static int getAuthSatus() {
        // Each getUserInfo call parses the JSON again. A status of "2" returns 2, while "" or null
        // returns -1; a status that is present but not an integer makes Integer.parseInt throw
        // NumberFormatException.
        if (TextUtils.isEmpty(getUserInfo().getStatus())) return -1;
        return Integer.parseInt(getUserInfo().getStatus());
    }

    /**
     * 判断是否已经登录（token 不为空）
     */
    public static boolean hasLogin() {
        // Only the token decides login state, so once exitAccount or clearLoginState stores ""
        // this returns false even though user_info and login_data are still cached.
        return !TextUtils.isEmpty(getToken());
    }

    public static void saveLoginResponse(LoginEntity loginEntity) {
        DataCacheUtil.getInstance().setStringValue("login_data", new Gson().toJson(loginEntity));
    }

    public static LoginEntity getLoginResponse() {
        String data = DataCacheUtil.getInstance().getStringValue("login_data");
        // Unlike getUserInfo there is no fallback here: with nothing stored Gson gives null, so
        // callers must check for it.
        return new Gson().fromJson(data, LoginEntity.class);
    }

    public static void savePhone(String phone) {
        DataCacheUtil.getInstance().setStringValue("phone", phone);
    }

    public static String getPhone() {
        return DataCacheUtil.getInstance().getStringValue("phone");
    }

    public static void saveToken(String token) {
        DataCacheUtil.getInstance().setStringValue("token", token);
    }

    public static String getToken() {
        return DataCacheUtil.getInstance().getStringValue("token");
    }

    public static void saveUpToken(String token) {
        DataCacheUtil.getInstance().setStringValue("up_token", token);
    }

    public static String getUpToken() {
        return DataCacheUtil.getInstance().getStringValue("up_token");
    }


    /**
     * 判断是否设置登录密码
     */
    public static boolean hasSetPassword() {
        // Reads the password field of the cached user info, so the answer is only as fresh as the
        // last saveUserInfo.
        return !TextUtils.isEmpty(getUserInfo().getPassword());
    }

    /**
     * 判断是否设置支付密码的状态
     */
    public static boolean hasSetPayPassword() {
        return !TextUtils.isEmpty(getUserInfo().getPayPassword());
    }

    /**
     * 判断是否是第一次启动app
     */
    public static boolean isFirstEnterApp() {
        // Defaults to true until setHasEnterApp stores false, so a fresh install or a cleared
        // cache reports a first launch.
        boolean isFirst = DataCacheUtil.getInstance().getBooleanValue("is_first_enter", true);
        LogUtil.d(isFirst + "");
        return isFirst;
    }

    /**
     * 设置已经启动app
     */
    public static void setHasEnterApp() {
        DataCacheUtil.getInstance().setBooleanValue("is_first_enter", false);
    }

    /**
     * 判断是否是第一次输入邀请码
     */
    public static boolean isFirstEnteReferrer() {
        // Same pattern as isFirstEnterApp, with its own key, flipped by setHasEnterReferrer.
        boolean isFirst = DataCacheUtil.getInstance().getBooleanValue("key_first_enter_referrer", true);
        LogUtil.d(isFirst + "");
        return isFirst;
    }

    /**
     * 设置已经输入邀请码
     */
    public static void setHasEnterReferrer() {
        DataCacheUtil.getInstance().setBooleanValue("key_first_enter_referrer", false);
    }

    /**
     * 退出登录,关闭所有界面
     */
    public static void exitAccount() {
        // The token is blanked before finishAllActivity runs, so hasLogin() is already false by
        // then; the cached user info, phone and upload token are kept.
        DataCacheUtil.getInstance().setStringValue("token", "");
        ActivityManagerUtil.getInstance().finishAllActivity();
    }

    /**
     * 清除登录状态
     */
    public static void clearLoginState() {
        DataCacheUtil.getInstance().setStringValue("token", "");
    }

    public static void saveAgree(AgreeEntity entity) {
        DataCacheUtil.getInstance().setStringValue("agree_info", new Gson().toJson(entity));
    }

    public static String getAgree() {
        String data = DataCacheUtil.getInstance().getStringValue("agree_info");
        AgreeEntity entity = new Gson().fromJson(data, AgreeEntity.class);
        // Returns "" when nothing was saved, so callers never receive null from the missing-entry
        // case.
        if(entity == null) return "";
        return entity.getContent();
    }


    public static void saveRegisterId(String registerId){
        DataCacheUtil.getInstance().setStringValue("key_registerid", registerId);
    }

    public static String getRegisterId(){
       return DataCacheUtil.getInstance().getStringValue("key_registerid");
    }
}
