/*
 * Maps order status codes to display text and defines integer codes for the actions a user can
 * take on an order.
 */
package com.zenvanix.mom.api.constants;

/**
 * OrderHelper
 */

public class OrderHelper {
    /**
     * Action codes numbered 0 to 5, kept separate from the string status codes below.
     */
    public static final int ACTION_CANCEL = 0;
    public static final int ACTION_PAY = 1;
    public static final int ACTION_CONFIRM_ORDER = 2;
    public static final int ACTION_VIEW_LOGISTICS = 3;
    public static final int ACTION_APPLY_AFTERMARKET = 4;
    public static final int ACTION_DELETE = 5;

    /**
     * Status codes are strings, matching the string status parameter used by the order list
     * request.
     */
    public static final String TYPE_CANCEL = "10";
    public static final String TYPE_PAY = "20";
    public static final String TYPE_SERVER_CONFIRM = "30";
    public static final String TYPE_WAIT_DELIVERY = "40";
    public static final String TYPE_RECEIVE = "60";
    public static final String TYPE_COMPLETE = "80";

    /**
     * Compares each constant against the argument, so a null or unrecognized status falls through
     * to "未知". Both "30" and "40" return the same "待发货" text.
     */
    public static String getOrderStatusText(String status) {
        if (TYPE_CANCEL.equals(status)) {
            return "订单已取消";
        }
        if (TYPE_PAY.equals(status)) {
            return "待支付";
        }
        if (TYPE_WAIT_DELIVERY.equals(status)) {
            return "待发货";
        }
        if (TYPE_SERVER_CONFIRM.equals(status)) {
            return "待发货";
        }
        if (TYPE_RECEIVE.equals(status)) {
            return "待收货";
        }
        if (TYPE_COMPLETE.equals(status)) {
            return "已完成";
        }
        return "未知";
    }
}
