/*
 * Holds a page of articles. Each ItemBean is Serializable so a single article can be written out
 * and passed on, while the page wrapper itself is not. InformationEntityV2 reuses ItemBean for the
 * grouped rows of the home list.
 */
package com.zenvanix.mom.beans;

import java.io.Serializable;
import java.util.List;

/**
 * A page of information articles.
 */
public class InformationEntity
{
    private List<ItemBean> list;

    public List<ItemBean> getList()
    {
        return list;
    }

    /**
     * An article: shown from its HTML (introduce) or, when it has one, its page (linkUrl).
     */
    public static class ItemBean implements Serializable
    {
        /**
         * Every field of ItemBean is a String or an int, so serializing an article needs no other
         * Serializable type.
         */
        private String id;
        private String title;
        private String createDate;
        private int browseQuantity;
        private String linkUrl;
        private String introduce;
        private int type;
        private String url;
        private String content;

        public String getId()
        {
            return id;
        }

        public String getTitle()
        {
            return title;
        }

        public String getCreateDate()
        {
            return createDate;
        }

        /**
         * A plain int count, so it reads 0 when the value was never set.
         */
        public int getBrowseQuantity()
        {
            return browseQuantity;
        }

        public String getLinkUrl()
        {
            return linkUrl;
        }

        public String getIntroduce()
        {
            return introduce;
        }

        public int getType()
        {
            return type;
        }

        public String getUrl()
        {
            return url;
        }

        public String getContent()
        {
            return content;
        }
    }
}
