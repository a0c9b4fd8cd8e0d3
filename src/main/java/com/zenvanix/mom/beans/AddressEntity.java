package com.zenvanix.mom.beans;

/**
 * A province (parentId 0) or a city of one.
 */
public class AddressEntity
{
    private int id;
    /**
     * 0 for a province; a city holds its province's id.
     */
    private int parentId;
    private String name;

    public int getId()
    {
        return id;
    }

    public int getParentId()
    {
        return parentId;
    }

    public String getName()
    {
        return name;
    }
}
