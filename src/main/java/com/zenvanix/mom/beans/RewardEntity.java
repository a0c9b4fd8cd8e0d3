/*
 * Holds a list of reward entries; each ListBean keeps a title, creation date, content and money as
 * strings and has getters only, so nothing here changes them.
 */
package com.zenvanix.mom.beans;

import java.util.List;

public class RewardEntity
{
    private List<ListBean> list;

    public List<ListBean> getList()
    {
        return list;
    }

    public static class ListBean
    {
        private String title;
        private String createDate;
        private String content;
        /**
         * Money is text, not a number, so parse it before any arithmetic.
         */
        private String money;

        public String getTitle()
        {
            return title;
        }

        public String getCreateDate()
        {
            return createDate;
        }

        public String getContent()
        {
            return content;
        }

        public String getMoney()
        {
            return money;
        }
    }
}
