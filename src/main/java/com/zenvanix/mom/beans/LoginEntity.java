/*
 * Holds what a login returns: token, wxOpenid, account status and phone, all as text.
 */
package com.zenvanix.mom.beans;

public class LoginEntity
{
    private String token;
    private String wxOpenid;
    /**
     * "0" is a disabled account.
     */
    private String userStatus;
    private String phone;

    public String getToken()
    {
        return token;
    }

    public String getWxOpenid()
    {
        return wxOpenid;
    }

    /**
     * Text, so a disabled check must use "0".equals rather than a numeric compare.
     */
    public String getUserStatus()
    {
        return userStatus;
    }

    public String getPhone()
    {
        return phone;
    }
}
