package com.zenvanix.mom.beans;

/**
 * What a scanned QR code holds: its type, its content (a nanny's code or a baby's id) and the
 * activity's id.
 */
public class QrContentEntity
{
    private String type;
    private String content;
    private String activityId;

    /**
     * Getters only: nothing in the class changes a scanned value once it is filled.
     */
    public String getType()
    {
        return type;
    }

    public String getContent()
    {
        return content;
    }

    public String getActivityId()
    {
        return activityId;
    }
}
