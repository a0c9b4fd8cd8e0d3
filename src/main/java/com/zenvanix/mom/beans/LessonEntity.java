/*
 * Holds a page of lessons, each a ListBean with id, cover url, title, text, enrolment count and
 * price.
 */
package com.zenvanix.mom.beans;

import java.util.List;

/**
 * A page of lessons.
 */
public class LessonEntity
{
    private List<ListBean> list;

    public List<ListBean> getList()
    {
        return list;
    }

    public static class ListBean
    {
        private int id;
        private String url;
        private String title;
        private String content;
        private int applyQuantity;
        /**
         * Price as a double, whereas LessonDetailEntity keeps money as a String, so the list and
         * the detail need their own formatting.
         */
        private double money;

        public int getId()
        {
            return id;
        }

        public String getUrl()
        {
            return url;
        }

        public String getTitle()
        {
            return title;
        }

        public String getContent()
        {
            return content;
        }

        public int getApplyQuantity()
        {
            return applyQuantity;
        }

        public double getMoney()
        {
            return money;
        }
    }
}
