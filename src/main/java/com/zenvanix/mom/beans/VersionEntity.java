/*
 * Describes an available app version: whether the update is forced, its code, its notes and its
 * download address.
 */
package com.zenvanix.mom.beans;

public class VersionEntity
{
    /**
     * 0: the update may be put off.
     */
    private int isForcedUpdate;
    /**
     * An int, so versions compare by plain numeric order.
     */
    private int versionCode;
    private String versionDesc;
    private String downUrl;

    public int getIsForcedUpdate()
    {
        return isForcedUpdate;
    }

    public int getVersionCode()
    {
        return versionCode;
    }

    public String getVersionDesc()
    {
        return versionDesc;
    }

    public String getDownUrl()
    {
        return downUrl;
    }
}
