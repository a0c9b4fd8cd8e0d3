package com.zenvanix.mom.beans;

import com.flyco.tablayout.listener.CustomTabEntity;

/**
 * A tab of a CommonTabLayout, by its title.
 */
public class TabEntity implements CustomTabEntity
{
    private String title;

    public TabEntity(String title)
    {
        this.title = title;
    }

    /**
     * The text CommonTabLayout draws for this tab, exactly as passed in.
     */
    @Override
    public String getTabTitle()
    {
        return title;
    }
}
