package com.zenvanix.mom.beans;

/**
 * A month of the due-date grid, built on the phone: data is "yyyyMM".
 */
public class ScheduleEntity
{
    private String data;
    /**
     * Selection flag for this month; nothing here clears it on other months, so callers must.
     */
    private boolean select;

    public String getData()
    {
        return data;
    }

    public void setData(String data)
    {
        this.data = data;
    }

    public boolean isSelect()
    {
        return select;
    }

    public void setSelect(boolean select)
    {
        this.select = select;
    }
}
