/*
 * Serializable holder for one jaundice measurement row, with eight String fields and plain
 * accessors. No toString is overridden, so printing one shows only the class name and hash.
 */
package com.zenvanix.mom.beans;

import java.io.Serializable;

public class JaundiceRecordEntity implements Serializable
{
    /**
     * id is a String here, unlike the int ids of DemandEntity and InterviewEntity.
     */
    private String id;
    /**
     * Day and time of the measurement are kept as separate Strings, with no combined timestamp.
     */
    private String measureDay;
    private String babyId;
    private String measureTime;
    private String modifyDate;
    private String createDate;
    /**
     * The reading and its level are both text; numeric checks or sorting need parsing, and nothing
     * ties valueLevel to measureValue.
     */
    private String valueLevel;
    private String measureValue;

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getMeasureDay()
    {
        return measureDay;
    }

    public void setMeasureDay(String measureDay)
    {
        this.measureDay = measureDay;
    }

    public String getBabyId()
    {
        return babyId;
    }

    public void setBabyId(String babyId)
    {
        this.babyId = babyId;
    }

    public String getMeasureTime()
    {
        return measureTime;
    }

    public void setMeasureTime(String measureTime)
    {
        this.measureTime = measureTime;
    }

    public String getModifyDate()
    {
        return modifyDate;
    }

    public void setModifyDate(String modifyDate)
    {
        this.modifyDate = modifyDate;
    }

    public String getCreateDate()
    {
        return createDate;
    }

    public void setCreateDate(String createDate)
    {
        this.createDate = createDate;
    }

    public String getValueLevel()
    {
        return valueLevel;
    }

    public void setValueLevel(String valueLevel)
    {
        this.valueLevel = valueLevel;
    }

    public String getMeasureValue()
    {
        return measureValue;
    }

    public void setMeasureValue(String measureValue)
    {
        this.measureValue = measureValue;
    }
}
