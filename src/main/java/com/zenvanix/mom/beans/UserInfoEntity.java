/*
 * Holds a user's account: id, status, identity, contact, names, city, money, and the linked WeChat
 * and Alipay accounts. Most fields are read-only. Only the password, pay password and head picture
 * URL have setters, so these three are the only values code can change on a loaded object.
 */
package com.zenvanix.mom.beans;

public class UserInfoEntity
{
    private String id;
    private String status;
    /**
     * Settable, so the copy held here can be updated after a password change.
     */
    private String password;
    private String payPassword;
    /**
     * "1" preparing for pregnancy, "2" pregnant, "3" mother; empty until chosen.
     */
    private String identity;
    private String phone;
    /**
     * Settable, so a new head picture's URL can replace the loaded one.
     */
    private String headUrl;
    private String name;
    private String nickName;
    private String cityName;
    /**
     * Money values are kept as strings; parse them before doing any arithmetic.
     */
    private String rewardMoney;
    private String balance;
    private String wechatAccount;
    private String alipayAccount;

    public String getId()
    {
        return id;
    }

    public String getStatus()
    {
        return status;
    }

    public String getPassword()
    {
        return password;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

    public String getPayPassword()
    {
        return payPassword;
    }

    public void setPayPassword(String payPassword)
    {
        this.payPassword = payPassword;
    }

    public String getIdentity()
    {
        return identity;
    }

    public String getPhone()
    {
        return phone;
    }

    public String getHeadUrl()
    {
        return headUrl;
    }

    public void setHeadUrl(String headUrl)
    {
        this.headUrl = headUrl;
    }

    public String getName()
    {
        return name;
    }

    public String getNickName()
    {
        return nickName;
    }

    public String getCityName()
    {
        return cityName;
    }

    public String getRewardMoney()
    {
        return rewardMoney;
    }

    public String getBalance()
    {
        return balance;
    }

    public String getWechatAccount()
    {
        return wechatAccount;
    }

    public String getAlipayAccount()
    {
        return alipayAccount;
    }
}
