/*
 * Holds a page of goods, each an ItemBean with an id, two titles and a list picture. Neither class
 * has setters, so values stay as the objects were built.
 */
package com.zenvanix.mom.beans;

import java.util.List;

/**
 * A page of goods of one type.
 */
public class GoodsListEntity
{
    private List<ItemBean> list;

    public List<ItemBean> getList()
    {
        return list;
    }

    public static class ItemBean
    {
        /**
         * Kept as text, the same type GoodsDetailEntity uses for its id.
         */
        private String id;
        private String title;
        private String secondTitle;
        /**
         * The picture of the goods in lists.
         */
        private String listUrl;

        public String getId()
        {
            return id;
        }

        public String getTitle()
        {
            return title;
        }

        public String getSecondTitle()
        {
            return secondTitle;
        }

        public String getListUrl()
        {
            return listUrl;
        }
    }
}
