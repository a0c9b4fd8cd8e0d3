package com.zenvanix.mom.beans;

import com.flyco.tablayout.listener.CustomTabEntity;

/**
 * One tab of a CommonTabLayout, with its title.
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
