package com.zenvanix.mom.beans;

import java.io.Serializable;

/**
 * A nanny; Serializable, as the interview that holds it travels in an Intent.
 */
public class NannyEntity implements Serializable
{
    /**
     * No serialVersionUID is declared, so changing fields breaks reading of older serialized
     * copies.
     */
    private String userId;
    private String name;
    private String nickName;
    private String headUrl;
    private String phone;
    private String cityName;
    /**
     * Age and takecareBabies are text as sent, so parse them before comparing with a demand's
     * bounds.
     */
    private String age;
    private String takecareBabies;
    private String idcard;
    /**
     * "1" while she is in service at a family (busy), "0" free.
     */
    private String isBusy;

    public String getUserId()
    {
        return userId;
    }

    public String getName()
    {
        return name;
    }

    public String getNickName()
    {
        return nickName;
    }

    public String getHeadUrl()
    {
        return headUrl;
    }

    public String getPhone()
    {
        return phone;
    }

    public String getCityName()
    {
        return cityName;
    }

    public String getAge()
    {
        return age;
    }

    public String getTakecareBabies()
    {
        return takecareBabies;
    }

    public String getIdcard()
    {
        return idcard;
    }

    public String getIsBusy()
    {
        return isBusy;
    }
}
