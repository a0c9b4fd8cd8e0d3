package com.zenvanix.mom.beans;

import com.flyco.tablayout.listener.CustomTabEntity;

/**
 * A tab with a title only.
 */
public class TabEntity implements CustomTabEntity
{
    private String title;

    public TabEntity(String title)
    {
        this.title = title;
    }

    @Override
    public String getTabTitle()
    {
        return title;
    }
}
