/*
 * Holds a page of coupons and gift packs, each a ListBean with its claim, use, validity and
 * selection state. The getters return fields as stored, and only endTime has a setter, so it is
 * the one field that can be rewritten once the object exists.
 */
package com.zenvanix.mom.beans;

import java.util.List;

public class CouponEntity
{
    private List<ListBean> list;

    public List<ListBean> getList()
    {
        return list;
    }

    public static class ListBean
    {
        private String id;
        private String url;
        private String title;
        private String introduce;
        /**
         * How many of this coupon the user has claimed; "0" is not yet.
         */
        private String claimedQuantity;
        /**
         * 1 used, 0 not.
         */
        private int isUse;
        /**
         * startTime and endTime are kept as unparsed text.
         */
        private String startTime;
        private String endTime;
        /**
         * 1 when the coupon has expired.
         */
        private int isTodayExpire;
        /**
         * 1 gift pack, 2 coupon.
         */
        private int type;
        /**
         * There is no setter here, so this keeps the value the object was built with, false by
         * default for a boolean field.
         */
        private boolean select;
        private String content;
        private String couponCode;
        private String explanation;

        public String getId()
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

        public String getIntroduce()
        {
            return introduce;
        }

        /**
         * Returned as text, so a not-yet-claimed check must compare with the string "0", not a
         * number.
         */
        public String getClaimedQuantity()
        {
            return claimedQuantity;
        }

        /**
         * Returns the raw int with no boolean form, so callers compare with 1 themselves.
         */
        public int getIsUse()
        {
            return isUse;
        }

        public String getStartTime()
        {
            return startTime;
        }

        public String getEndTime()
        {
            return endTime;
        }

        /**
         * The only mutator of a coupon; it replaces the end time, and startTime is left untouched.
         */
        public void setEndTime(String endTime)
        {
            this.endTime = endTime;
        }

        public int getIsTodayExpire()
        {
            return isTodayExpire;
        }

        /**
         * Raw int code; any value other than 1 or 2 falls outside the meanings noted on the field.
         */
        public int getType()
        {
            return type;
        }

        public boolean isSelect()
        {
            return select;
        }

        public String getContent()
        {
            return content;
        }

        public String getCouponCode()
        {
            return couponCode;
        }

        public String getExplanation()
        {
            return explanation;
        }
    }
}
