package com.zenvanix.mom.beans;

public class TagEntity
{
    private int id;
    private String tagName;
    /**
     * Set on the phone only: the tag is ticked.
     */
    private boolean check;

    public int getId()
    {
        return id;
    }

    public String getTagName()
    {
        return tagName;
    }

    /**
     * Starts false for every tag as received; only setCheck changes it.
     */
    public boolean isCheck()
    {
        return check;
    }

    public void setCheck(boolean check)
    {
        this.check = check;
    }
}
