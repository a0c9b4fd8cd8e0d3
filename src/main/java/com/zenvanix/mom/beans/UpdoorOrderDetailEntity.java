/*
 * Detail record of one order, holding the mother and moon sides as parallel id, name, phone and
 * picture fields. It also holds the order's dates, amount, remark and status, and two nested lists
 * of appraisals and babies. Accessors store and return values unchanged. Unlike InterviewEntity it
 * is not Serializable and has no toString. It therefore can't go into a Bundle as a Serializable
 * and prints only as class name and hash.
 */
package com.zenvanix.mom.beans;

import java.util.List;

public class UpdoorOrderDetailEntity
{
    /**
     * Numeric id, while both party ids are Strings.
     */
    private int id;
    private String motherId;
    private String moonId;
    private String motherName;
    private String moonName;
    private String motherPhone;
    private String moonPhone;
    private String motherPicUrl;
    private String moonPicUrl;
    /**
     * Dates are Strings with no format enforced; nothing checks that startDate comes before
     * endDate.
     */
    private String startDate;
    private String endDate;
    /**
     * Amount kept as a String, so arithmetic needs parsing; null when unset.
     */
    private String totalMoney;
    private String remark;
    private String status;
    /**
     * Both lists stay null until set, so callers must check before iterating.
     */
    private List<EvaluateEntity> appraisals;
    private List<BabyEntity> babies;

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public String getMotherId()
    {
        return motherId;
    }

    public void setMotherId(String motherId)
    {
        this.motherId = motherId;
    }

    public String getMoonId()
    {
        return moonId;
    }

    public void setMoonId(String moonId)
    {
        this.moonId = moonId;
    }

    public String getMotherName()
    {
        return motherName;
    }

    public void setMotherName(String motherName)
    {
        this.motherName = motherName;
    }

    public String getMoonName()
    {
        return moonName;
    }

    public void setMoonName(String moonName)
    {
        this.moonName = moonName;
    }

    public String getMotherPhone()
    {
        return motherPhone;
    }

    public void setMotherPhone(String motherPhone)
    {
        this.motherPhone = motherPhone;
    }

    public String getMoonPhone()
    {
        return moonPhone;
    }

    public void setMoonPhone(String moonPhone)
    {
        this.moonPhone = moonPhone;
    }

    public String getMotherPicUrl()
    {
        return motherPicUrl;
    }

    public void setMotherPicUrl(String motherPicUrl)
    {
        this.motherPicUrl = motherPicUrl;
    }

    public String getMoonPicUrl()
    {
        return moonPicUrl;
    }

    public void setMoonPicUrl(String moonPicUrl)
    {
        this.moonPicUrl = moonPicUrl;
    }

    public String getStartDate()
    {
        return startDate;
    }

    public void setStartDate(String startDate)
    {
        this.startDate = startDate;
    }

    public String getEndDate()
    {
        return endDate;
    }

    public void setEndDate(String endDate)
    {
        this.endDate = endDate;
    }

    public String getTotalMoney()
    {
        return totalMoney;
    }

    public void setTotalMoney(String totalMoney)
    {
        this.totalMoney = totalMoney;
    }

    public String getRemark()
    {
        return remark;
    }

    public void setRemark(String remark)
    {
        this.remark = remark;
    }

    public String getStatus()
    {
        return status;
    }

    public void setStatus(String status)
    {
        this.status = status;
    }

    /**
     * Returns the stored list itself, so changes made through it show up in this entity.
     */
    public List<EvaluateEntity> getAppraisals()
    {
        return appraisals;
    }

    public void setAppraisals(List<EvaluateEntity> appraisals)
    {
        this.appraisals = appraisals;
    }

    public List<BabyEntity> getBabies()
    {
        return babies;
    }

    /**
     * Keeps the caller's list reference rather than a copy; later changes to that list show up
     * here.
     */
    public void setBabies(List<BabyEntity> babies)
    {
        this.babies = babies;
    }
}
