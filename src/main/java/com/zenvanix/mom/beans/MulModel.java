/*
 * Serializable holder for one int layoutType, set through the constructor or the setter; the
 * no-argument constructor leaves it at 0, Java's default.
 */
package com.zenvanix.mom.beans;

import java.io.Serializable;

public class MulModel implements Serializable
{
    private int layoutType;

    public MulModel(int layoutType)
    {
        this.layoutType = layoutType;
    }

    public MulModel()
    {
    }

    public int getLayoutType()
    {
        return layoutType;
    }

    public void setLayoutType(int layoutType)
    {
        this.layoutType = layoutType;
    }
}
