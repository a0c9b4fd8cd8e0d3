/*
 * Holds a list of balance entries; each has a title, a modification date, a type and an amount.
 */
package com.zenvanix.mom.beans;

import java.util.List;

/**
 * A page of the balance history.
 */
public class WalletDetailEntity
{
    private List<ListBean> list;

    public List<ListBean> getList()
    {
        return list;
    }

    public static class ListBean
    {
        private String title;
        private String modifyDate;
        /**
         * 1 income, 2 expense.
         */
        private int type;
        /**
         * The amount is kept as a string; type, not this value, tells an income from an expense.
         */
        private String money;

        public String getTitle()
        {
            return title;
        }

        public String getModifyDate()
        {
            return modifyDate;
        }

        public int getType()
        {
            return type;
        }

        public String getMoney()
        {
            return money;
        }
    }
}
