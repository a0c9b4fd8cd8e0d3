/*
 * Holds a page of goods orders. Each ItemBean carries the order header (number, status, totals,
 * consignee and address) and its goods lines, and each line has a nested GoodsInfo with the
 * picture and subtitle. OrderDetailEntity reads a row's header and its first line to build the
 * detail view, so these beans must keep the getters that constructor calls.
 */
package com.zenvanix.mom.beans;

import java.util.List;

/**
 * A page of goods orders. Status: 10 cancelled, 20 to pay, 40 to ship, 60 to receive, 80 done.
 */
public class OrderListEntity
{
    private List<ItemBean> list;

    public List<ItemBean> getList()
    {
        return list;
    }

    public static class ItemBean
    {
        private String id;
        /**
         * Separate from id; OrderDetailEntity copies id but not orderNo.
         */
        private String orderNo;
        /**
         * Text code, so the values listed on the class are compared as strings such as "20", not
         * as ints.
         */
        private String status;
        /**
         * OrderDetailEntity takes element 0 of this list, so a row passed there needs at least one
         * line.
         */
        private List<GoodsOrderDetailListBean> goodsOrderDetailList;
        /**
         * Both totalMoney and fare are text, and nothing here adds fare into totalMoney or checks
         * either against the lines.
         */
        private String totalMoney;
        private String fare;
        private String consignee;
        private String phone;
        private String fullAddress;

        public String getId()
        {
            return id;
        }

        public String getOrderNo()
        {
            return orderNo;
        }

        public String getStatus()
        {
            return status;
        }

        public List<GoodsOrderDetailListBean> getGoodsOrderDetailList()
        {
            return goodsOrderDetailList;
        }

        public String getTotalMoney()
        {
            return totalMoney;
        }

        public String getFare()
        {
            return fare;
        }

        public String getConsignee()
        {
            return consignee;
        }

        public String getPhone()
        {
            return phone;
        }

        public String getFullAddress()
        {
            return fullAddress;
        }

        /**
         * One goods line of the order: money is the price of one, amount how many.
         */
        public static class GoodsOrderDetailListBean
        {
            private String goodsName;
            /**
             * Price of one unit; for example money "15" with amount 2 makes 30 for the line, a
             * product this class never computes.
             */
            private String money;
            private int amount;
            /**
             * OrderDetailEntity calls getGoods() on the first line without a null check, so it
             * must be present there.
             */
            private GoodsInfo goods;

            public String getGoodsName()
            {
                return goodsName;
            }

            public String getMoney()
            {
                return money;
            }

            public int getAmount()
            {
                return amount;
            }

            public GoodsInfo getGoods()
            {
                return goods;
            }

            public static class GoodsInfo
            {
                private String url;
                private String secondTitle;

                public String getUrl()
                {
                    return url;
                }

                public String getSecondTitle()
                {
                    return secondTitle;
                }
            }
        }
    }
}
