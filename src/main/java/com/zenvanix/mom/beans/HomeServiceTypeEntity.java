/*
 * Holds a home tile's id, name and whether it is shown, fixed at construction since there are no
 * setters.
 */
package com.zenvanix.mom.beans;

/**
 * A service tile of the home screen.
 */
public class HomeServiceTypeEntity
{
    private int id;
    private String name;
    private boolean showInHome;

    public HomeServiceTypeEntity(int id, String name, boolean showInHome)
    {
        this.id = id;
        this.name = name;
        this.showInHome = showInHome;
    }

    public int getId()
    {
        return id;
    }

    /**
     * Returns the name field; there is no getName.
     */
    public String getTitle()
    {
        return name;
    }

    public boolean isShowInHome()
    {
        return showInHome;
    }
}
