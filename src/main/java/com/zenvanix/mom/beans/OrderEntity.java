package com.zenvanix.mom.beans;

/**
 * An order just placed, by its id.
 */
public class OrderEntity
{
    private String id;

    public String getId()
    {
        return id;
    }
}
