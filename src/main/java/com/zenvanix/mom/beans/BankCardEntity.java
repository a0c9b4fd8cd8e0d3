/*
 * Read-only bank card record: id, bank name, logo and card number, all held as strings with
 * getters only.
 */
package com.zenvanix.mom.beans;

/**
 * One of the user's bank cards.
 */
public class BankCardEntity
{
    private String id;
    private String bankName;
    private String bankLogo;
    private String bankNo;

    public String getId()
    {
        return id;
    }

    public String getBankName()
    {
        return bankName;
    }

    public String getBankLogo()
    {
        return bankLogo;
    }

    public String getBankNo()
    {
        return bankNo;
    }
}
