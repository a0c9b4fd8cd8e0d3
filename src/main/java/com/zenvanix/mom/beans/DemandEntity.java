/*
 * Serializable data holder for one demand record: 28 private fields, each with a plain getter and
 * setter that store and return values unchanged, plus a toString that prints every field. Because
 * it is Serializable it can be put in a Bundle or Intent extra. InterviewEntity embeds one as its
 * demand field, so serializing an interview also serializes this object. Most fields, including
 * amounts, counts and dates, are Strings, while id, moonAgeMin, moonAgeMax and serviceDay are int.
 * Unset Strings stay null and unset ints stay 0.
 */
package com.zenvanix.mom.beans;

import java.io.Serializable;

public class DemandEntity implements Serializable
{
    /**
     * Dates are kept as Strings here, while InterviewEntity keeps its dates as long, so values
     * from the two classes can't be compared without converting one form.
     */
    private String createDate;
    private String modifyDate;
    /**
     * int id, while motherId is a String; an entity never given an id reports 0.
     */
    private int id;
    private String motherId;
    private String name;
    private String phone;
    private String headUrl;
    private String babyType;
    private String addr;
    private String hospitalAddr;
    /**
     * Money values are Strings; sums or comparisons need parsing first, and an unset value is
     * null.
     */
    private String totalMoney;
    private String frontMoney;
    /**
     * Nothing keeps moonAgeMin at or below moonAgeMax; both setters store any int, including
     * negatives.
     */
    private int moonAgeMin;
    private int moonAgeMax;
    private String moonCityCode;
    private String moonCityName;
    private String moonAddr;
    /**
     * Unlike the int moonAge pair, this range and the cost range are Strings, so comparing min to
     * max needs parsing, and a text compare would put "10" before "9".
     */
    private String takecareBabyMin;
    private String takecareBabyMax;
    private String moonExp;
    private String costMin;
    private String costMax;
    /**
     * status is a free String; no values are checked here.
     */
    private String status;
    /**
     * Counts held as Strings, so incrementing one means parsing, adding and storing the new text.
     */
    private String joinCount;
    private String viewCount;
    private String applies;
    private String dueDate;
    /**
     * Declared last but printed by toString right after id, together with dueDate.
     */
    private int serviceDay;

    public String getCreateDate()
    {
        return createDate;
    }

    public void setCreateDate(String createDate)
    {
        this.createDate = createDate;
    }

    public String getModifyDate()
    {
        return modifyDate;
    }

    public void setModifyDate(String modifyDate)
    {
        this.modifyDate = modifyDate;
    }

    public int getId()
    {
        return id;
    }

    /**
     * Stores the id as given, with no check for zero or duplicates.
     */
    public void setId(int id)
    {
        this.id = id;
    }

    /**
     * Returns the stored String unchanged; no date parsing happens here.
     */
    public String getDueDate()
    {
        return dueDate;
    }

    public void setDueDate(String dueDate)
    {
        this.dueDate = dueDate;
    }

    public int getServiceDay()
    {
        return serviceDay;
    }

    public void setServiceDay(int serviceDay)
    {
        this.serviceDay = serviceDay;
    }

    public String getMotherId()
    {
        return motherId;
    }

    public void setMotherId(String motherId)
    {
        this.motherId = motherId;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getPhone()
    {
        return phone;
    }

    public void setPhone(String phone)
    {
        this.phone = phone;
    }

    public String getHeadUrl()
    {
        return headUrl;
    }

    public void setHeadUrl(String headUrl)
    {
        this.headUrl = headUrl;
    }

    public String getBabyType()
    {
        return babyType;
    }

    public void setBabyType(String babyType)
    {
        this.babyType = babyType;
    }

    public String getAddr()
    {
        return addr;
    }

    public void setAddr(String addr)
    {
        this.addr = addr;
    }

    public String getHospitalAddr()
    {
        return hospitalAddr;
    }

    public void setHospitalAddr(String hospitalAddr)
    {
        this.hospitalAddr = hospitalAddr;
    }

    public String getTotalMoney()
    {
        return totalMoney;
    }

    public void setTotalMoney(String totalMoney)
    {
        this.totalMoney = totalMoney;
    }

    public String getFrontMoney()
    {
        return frontMoney;
    }

    public void setFrontMoney(String frontMoney)
    {
        this.frontMoney = frontMoney;
    }

    /**
     * Returns 0 when the value was never set, which callers can't tell apart from an explicit 0.
     */
    public int getMoonAgeMin()
    {
        return moonAgeMin;
    }

    public void setMoonAgeMin(int moonAgeMin)
    {
        this.moonAgeMin = moonAgeMin;
    }

    public int getMoonAgeMax()
    {
        return moonAgeMax;
    }

    public void setMoonAgeMax(int moonAgeMax)
    {
        this.moonAgeMax = moonAgeMax;
    }

    public String getMoonCityCode()
    {
        return moonCityCode;
    }

    public void setMoonCityCode(String moonCityCode)
    {
        this.moonCityCode = moonCityCode;
    }

    public String getMoonCityName()
    {
        return moonCityName;
    }

    public void setMoonCityName(String moonCityName)
    {
        this.moonCityName = moonCityName;
    }

    public String getMoonAddr()
    {
        return moonAddr;
    }

    public void setMoonAddr(String moonAddr)
    {
        this.moonAddr = moonAddr;
    }

    public String getTakecareBabyMin()
    {
        return takecareBabyMin;
    }

    public void setTakecareBabyMin(String takecareBabyMin)
    {
        this.takecareBabyMin = takecareBabyMin;
    }

    public String getTakecareBabyMax()
    {
        return takecareBabyMax;
    }

    public void setTakecareBabyMax(String takecareBabyMax)
    {
        this.takecareBabyMax = takecareBabyMax;
    }

    public String getMoonExp()
    {
        return moonExp;
    }

    public void setMoonExp(String moonExp)
    {
        this.moonExp = moonExp;
    }

    public String getCostMin()
    {
        return costMin;
    }

    public void setCostMin(String costMin)
    {
        this.costMin = costMin;
    }

    public String getCostMax()
    {
        return costMax;
    }

    public void setCostMax(String costMax)
    {
        this.costMax = costMax;
    }

    public String getStatus()
    {
        return status;
    }

    public void setStatus(String status)
    {
        this.status = status;
    }

    public String getJoinCount()
    {
        return joinCount;
    }

    public void setJoinCount(String joinCount)
    {
        this.joinCount = joinCount;
    }

    public String getViewCount()
    {
        return viewCount;
    }

    public void setViewCount(String viewCount)
    {
        this.viewCount = viewCount;
    }

    /**
     * applies is a single String, not a list; any structure inside it is left to callers.
     */
    public String getApplies()
    {
        return applies;
    }

    public void setApplies(String applies)
    {
        this.applies = applies;
    }

    @Override
    public String toString()
    {
        // Unset Strings print as 'null' inside quotes: an entity with only id 7 set begins
        // DemandEntity{createDate='null', modifyDate='null', id=7, dueDate='null', serviceDay=0,
        // and so on.
        return "DemandEntity{" +
                "createDate='" + createDate + '\'' +
                ", modifyDate='" + modifyDate + '\'' +
                ", id=" + id +
                ", dueDate='" + dueDate + '\'' +
                ", serviceDay=" + serviceDay +
                ", motherId='" + motherId + '\'' +
                ", name='" + name + '\'' +
                ", phone='" + phone + '\'' +
                ", headUrl='" + headUrl + '\'' +
                ", babyType='" + babyType + '\'' +
                ", addr='" + addr + '\'' +
                ", hospitalAddr='" + hospitalAddr + '\'' +
                ", totalMoney='" + totalMoney + '\'' +
                ", frontMoney='" + frontMoney + '\'' +
                ", moonAgeMin=" + moonAgeMin +
                ", moonAgeMax=" + moonAgeMax +
                ", moonCityCode='" + moonCityCode + '\'' +
                ", moonCityName='" + moonCityName + '\'' +
                ", moonAddr='" + moonAddr + '\'' +
                ", takecareBabyMin='" + takecareBabyMin + '\'' +
                ", takecareBabyMax='" + takecareBabyMax + '\'' +
                ", moonExp='" + moonExp + '\'' +
                ", costMin='" + costMin + '\'' +
                ", costMax='" + costMax + '\'' +
                ", status='" + status + '\'' +
                ", joinCount='" + joinCount + '\'' +
                ", viewCount='" + viewCount + '\'' +
                ", applies='" + applies + '\'' +
                '}';
    }
}
