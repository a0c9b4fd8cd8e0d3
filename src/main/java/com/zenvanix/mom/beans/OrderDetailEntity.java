/*
 * Builds a flat, Serializable order view from a row of either the goods order list or the service
 * order list. Each public constructor first delegates to the private one for the shared header
 * fields, then copies image, name, subtitle, unit price and quantity from the row's first goods
 * line through setGoods. Only the service-order constructor also copies the appointment. Other
 * goods lines are dropped, and status is the one field that can change afterwards.
 */
package com.zenvanix.mom.beans;

import java.io.Serializable;

/**
 * An order as its detail screen shows it, taken from a row of the goods or service order list
 * (its first goods line).
 */
public class OrderDetailEntity implements Serializable
{
    private String id;
    private String consignee;
    private String phone;
    private String fullAddress;
    private String imageUrl;
    private String goodsName;
    private String secondTitle;
    /**
     * Unit price from the line's money field, not a total; totalMoney holds the order's sum.
     */
    private String goodsPrice;
    /**
     * For example goodsPrice "20" with amount 3 means three items at 20 each.
     */
    private int amount;
    private String totalMoney;
    private String fare;
    /**
     * A boxed Long that stays null for rows from the goods order list, since only the service
     * constructor sets it.
     */
    private Long appointment;
    private String status;

    public OrderDetailEntity(ServiceOrderListEntity.ItemBean item)
    {
        // Delegation must come first in a Java constructor, so the header is filled before the
        // goods line is read.
        this(item.getId(), item.getConsignee(), item.getPhone(), item.getFullAddress(), item.getTotalMoney(), item.getFare(), item.getStatus());
        // Takes index 0, so an empty goods list throws IndexOutOfBoundsException and a null one a
        // NullPointerException; an order with three lines shows only the first.
        ServiceOrderListEntity.ItemBean.GoodsOrderDetailListBean line = item.getGoodsOrderDetailList().get(0);
        // Calls line.getGoods() twice, so the line's nested goods object must be non-null.
        setGoods(line.getGoods().getUrl(), line.getGoodsName(), line.getGoods().getSecondTitle(), line.getMoney(), line.getAmount());
        appointment = item.getAppointment();
    }

    public OrderDetailEntity(OrderListEntity.ItemBean item)
    {
        this(item.getId(), item.getConsignee(), item.getPhone(), item.getFullAddress(), item.getTotalMoney(), item.getFare(), item.getStatus());
        OrderListEntity.ItemBean.GoodsOrderDetailListBean line = item.getGoodsOrderDetailList().get(0);
        // Same first-line copy as the service constructor, but appointment is left null.
        setGoods(line.getGoods().getUrl(), line.getGoodsName(), line.getGoods().getSecondTitle(), line.getMoney(), line.getAmount());
    }

    private OrderDetailEntity(String id, String consignee, String phone, String fullAddress, String totalMoney, String fare, String status)
    {
        this.id = id;
        this.consignee = consignee;
        this.phone = phone;
        this.fullAddress = fullAddress;
        this.totalMoney = totalMoney;
        this.fare = fare;
        this.status = status;
    }

    private void setGoods(String imageUrl, String goodsName, String secondTitle, String goodsPrice, int amount)
    {
        this.imageUrl = imageUrl;
        this.goodsName = goodsName;
        this.secondTitle = secondTitle;
        this.goodsPrice = goodsPrice;
        this.amount = amount;
    }

    public String getId()
    {
        return id;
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

    public String getImageUrl()
    {
        return imageUrl;
    }

    public String getGoodsName()
    {
        return goodsName;
    }

    public String getSecondTitle()
    {
        return secondTitle;
    }

    public String getGoodsPrice()
    {
        return goodsPrice;
    }

    public int getAmount()
    {
        return amount;
    }

    public String getTotalMoney()
    {
        return totalMoney;
    }

    public String getFare()
    {
        return fare;
    }

    public Long getAppointment()
    {
        return appointment;
    }

    public String getStatus()
    {
        return status;
    }

    /**
     * The only mutator, so a screen can show a new state after an action without rebuilding from
     * the list row.
     */
    public void setStatus(String status)
    {
        this.status = status;
    }
}
