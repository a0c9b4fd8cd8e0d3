/*
 * Serializable record of one interview that nests a full DemandEntity and a NannyEntity next to
 * their ids. Plain getters and setters store and return fields unchanged. toString prints every
 * field, expanding demand and moon through their own toString. Java serialization writes the
 * nested objects too, which succeeds for a non-null moon only if NannyEntity is Serializable.
 */
package com.zenvanix.mom.beans;

import java.io.Serializable;

public class InterviewEntity implements Serializable
{
    /**
     * Times here are long, unlike DemandEntity's String dates; the unit is whatever the source
     * supplies, and an unset time reads 0.
     */
    private long modifyDate;
    private String auditionType;
    private String showStatus;
    private String moonId;
    /**
     * demand and demandId are set independently; nothing checks that demand.getId() matches
     * demandId, and demand may be null while demandId is non-zero.
     */
    private DemandEntity demand;
    /**
     * moon is typed NannyEntity while moonId is a String; as with demand, the two are not kept in
     * step.
     */
    private NannyEntity moon;
    private int demandId;
    /**
     * hasView is a String, not a boolean, so callers compare text to test it.
     */
    private String hasView;
    private long auditionTime;
    private String auditionAddr;
    private int id;
    private long createDate;
    private long inviteTime;
    private String status;

    public long getModifyDate()
    {
        return modifyDate;
    }

    public void setModifyDate(long modifyDate)
    {
        this.modifyDate = modifyDate;
    }

    public String getAuditionType()
    {
        return auditionType;
    }

    public void setAuditionType(String auditionType)
    {
        this.auditionType = auditionType;
    }

    public String getShowStatus()
    {
        return showStatus;
    }

    public void setShowStatus(String showStatus)
    {
        this.showStatus = showStatus;
    }

    public String getMoonId()
    {
        return moonId;
    }

    public void setMoonId(String moonId)
    {
        this.moonId = moonId;
    }

    public DemandEntity getDemand()
    {
        return demand;
    }

    public void setDemand(DemandEntity demand)
    {
        this.demand = demand;
    }

    public NannyEntity getMoon()
    {
        return moon;
    }

    public void setMoon(NannyEntity moon)
    {
        this.moon = moon;
    }

    public int getDemandId()
    {
        return demandId;
    }

    public void setDemandId(int demandId)
    {
        this.demandId = demandId;
    }

    public String getHasView()
    {
        return hasView;
    }

    public void setHasView(String hasView)
    {
        this.hasView = hasView;
    }

    public long getAuditionTime()
    {
        return auditionTime;
    }

    public void setAuditionTime(long auditionTime)
    {
        this.auditionTime = auditionTime;
    }

    public String getAuditionAddr()
    {
        return auditionAddr;
    }

    public void setAuditionAddr(String auditionAddr)
    {
        this.auditionAddr = auditionAddr;
    }

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public long getCreateDate()
    {
        return createDate;
    }

    public void setCreateDate(long createDate)
    {
        this.createDate = createDate;
    }

    public long getInviteTime()
    {
        return inviteTime;
    }

    public void setInviteTime(long inviteTime)
    {
        this.inviteTime = inviteTime;
    }

    public String getStatus()
    {
        return status;
    }

    public void setStatus(String status)
    {
        this.status = status;
    }


    @Override
    public String toString()
    {
        // A null demand or moon prints as demand=null or moon=null; otherwise the nested toString
        // output appears inline.
        return "InterviewEntity{" +
                "modifyDate=" + modifyDate +
                ", auditionType='" + auditionType + '\'' +
                ", showStatus='" + showStatus + '\'' +
                ", moonId='" + moonId + '\'' +
                ", demand=" + demand +
                ", moon=" + moon +
                ", demandId=" + demandId +
                ", hasView='" + hasView + '\'' +
                ", auditionTime=" + auditionTime +
                ", auditionAddr='" + auditionAddr + '\'' +
                ", id=" + id +
                ", createDate=" + createDate +
                ", inviteTime=" + inviteTime +
                ", status='" + status + '\'' +
                '}';
    }
}
