/*
 * Parsed page of activities: a list of ListBean items, each shown as a row of a multi-type list
 * through MulModel. Most fields are read-only; the apply count and apply flag have setters, so an
 * item already shown can be updated in place.
 */
package com.zenvanix.mom.beans;

import java.util.List;

/**
 * A page of activities (classes and events for mothers) the user can apply to.
 */
public class ActivityEntity
{
    private List<ListBean> list;

    public List<ListBean> getList()
    {
        return list;
    }

    /**
     * An activity; isApply is 1 when the user has applied. Its introduce is HTML.
     */
    public static class ListBean extends MulModel
    {
        private int id;
        private String url;
        private String title;
        private String startTime;
        private String content;
        private String introduce;
        private int applyQuantity;
        /**
         * 1 means applied; isApply turns the number into a boolean.
         */
        private int isApply;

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

        public String getStartTime()
        {
            return startTime;
        }

        public String getContent()
        {
            return content;
        }

        public String getIntroduce()
        {
            return introduce;
        }

        public int getApplyQuantity()
        {
            return applyQuantity;
        }

        /**
         * Lets the shown count change without reloading the page.
         */
        public void setApplyQuantity(int applyQuantity)
        {
            this.applyQuantity = applyQuantity;
        }

        /**
         * Only the value 1 counts as applied; 0 or any other number gives false.
         */
        public boolean isApply()
        {
            return isApply == 1;
        }

        public void setIsApply(int isApply)
        {
            this.isApply = isApply;
        }
    }
}
