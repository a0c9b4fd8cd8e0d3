/*
 * Describes one withdrawal destination shown in a selectable list. Every field has a setter, so
 * each entry is built and changed field by field rather than read whole from one source.
 */
package com.zenvanix.mom.beans;

/**
 * A place a withdrawal can go to, built by WithdrawActivity: id "1" WeChat, "2" Alipay, "3" a bank
 * card (userBankId).
 */
public class WithDrawTypeEntity
{
    private String id;
    private String account;
    /**
     * An int, unlike the string logo below; the two logo fields are set independently of each
     * other.
     */
    private int defaultLogo;
    private String name;
    /**
     * Whether this entry is the ticked one. The type itself does not keep only one entry ticked;
     * the code that holds the list must clear the others.
     */
    private boolean check;
    private String userBankId;
    /**
     * The string logo sits beside the int defaultLogo, and either one may be set without the
     * other.
     */
    private String logo;

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getAccount()
    {
        return account;
    }

    public void setAccount(String account)
    {
        this.account = account;
    }

    public int getDefaultLogo()
    {
        return defaultLogo;
    }

    public void setDefaultLogo(int defaultLogo)
    {
        this.defaultLogo = defaultLogo;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public boolean isCheck()
    {
        return check;
    }

    public void setCheck(boolean check)
    {
        this.check = check;
    }

    public String getUserBankId()
    {
        return userBankId;
    }

    public void setUserBankId(String userBankId)
    {
        this.userBankId = userBankId;
    }

    public String getLogo()
    {
        return logo;
    }

    public void setLogo(String logo)
    {
        this.logo = logo;
    }
}
