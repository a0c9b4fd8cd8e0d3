package com.zenvanix.mom.beans;

/**
 * A bank a card can be added for.
 */
public class BankCardInfoEntity
{
    private String bankName;
    private String bankLogo;

    public String getBankName()
    {
        return bankName;
    }

    public String getBankLogo()
    {
        return bankLogo;
    }
}
