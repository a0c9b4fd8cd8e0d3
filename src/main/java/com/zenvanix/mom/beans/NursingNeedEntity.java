package com.zenvanix.mom.beans;

/**
 * A nanny order of the mother's: 10 waiting for the nanny, 11 refused, 12 cancelled, 70 to start,
 * 80 in service, 40 to pay, 50 paid, 60 done.
 */
public class NursingNeedEntity
{
    private int id;
    private String startDate;
    private String endDate;
    private String moonName;
    private String moonPhone;
    private String moonPicUrl;
    /**
     * The codes do not run in the order of the flow: 70 and 80 come before 40, 50 and 60, so never
     * compare them by size.
     */
    private String status;

    public int getId()
    {
        return id;
    }

    public String getStartDate()
    {
        return startDate;
    }

    public String getEndDate()
    {
        return endDate;
    }

    public String getMoonName()
    {
        return moonName;
    }

    public String getMoonPhone()
    {
        return moonPhone;
    }

    public String getMoonPicUrl()
    {
        return moonPicUrl;
    }

    public String getStatus()
    {
        return status;
    }

    public void setStatus(String status)
    {
        this.status = status;
    }
}
