package com.zenvanix.mom.beans;

/**
 * One goods item: type 10 is a physical item, any other a service; url holds its pictures
 * separated by ";", description is HTML.
 */
public class GoodsDetailEntity
{
    private String id;
    private int type;
    private String url;
    private String title;
    private String secondTitle;
    /**
     * Price and stock are text, and an empty stock cannot be parsed as a number.
     */
    private String price;
    /**
     * How many are left; empty when there are none.
     */
    private String stock;
    private String description;

    public String getId()
    {
        return id;
    }

    public int getType()
    {
        return type;
    }

    /**
     * Holds all pictures joined by ";", so split it before loading any one.
     */
    public String getUrl()
    {
        return url;
    }

    public String getTitle()
    {
        return title;
    }

    public String getSecondTitle()
    {
        return secondTitle;
    }

    public String getPrice()
    {
        return price;
    }

    public String getStock()
    {
        return stock;
    }

    public String getDescription()
    {
        return description;
    }
}
