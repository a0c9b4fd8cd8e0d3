package com.zenvanix.mom.beans;

public class UserInfoEntity
{
    private String status;
    private String password;
    private String payPassword;
    /**
     * "1" preparing for pregnancy, "2" pregnant, "3" mother; empty until chosen.
     */
    private String identity;
    private String phone;
    private String headUrl;
    private String rewardMoney;

    public String getStatus()
    {
        return status;
    }

    public String getPassword()
    {
        return password;
    }

    public String getPayPassword()
    {
        return payPassword;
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

    public String getRewardMoney()
    {
        return rewardMoney;
    }
}
