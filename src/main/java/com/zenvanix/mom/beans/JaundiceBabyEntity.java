package com.zenvanix.mom.beans;

import java.io.Serializable;
import java.util.List;

/**
 * A baby as the jaundice pages keep it: gestational age as weeks and days, birth weight in kg.
 */
public class JaundiceBabyEntity implements Serializable
{
    /**
     * All values are text as sent; parse them before any arithmetic.
     */
    private String id;
    private String headUrl;
    private String name;
    private String babySex;
    /**
     * The two parts are given separately, for example 38 weeks and 2 days is fetusWeek "38" and
     * fetusDay "2", which is 38 × 7 + 2 = 268 days in all.
     */
    private String fetusWeek;
    private String fetusDay;
    private String babyBirthday;
    /**
     * Kilograms as text, for example "3.2".
     */
    private String birthWeight;
    private List<JaundiceRecordEntity> jaundiceRecords;
    /**
     * The mother the baby is linked to; null when none is.
     */
    private String userId;
    /**
     * The mother's head and name go with userId, which is null when no mother is linked.
     */
    private String motherHeadUrl;
    private String motherName;

    public String getId()
    {
        return id;
    }

    public String getHeadUrl()
    {
        return headUrl;
    }

    public String getName()
    {
        return name;
    }

    public String getBabySex()
    {
        return babySex;
    }

    public String getFetusWeek()
    {
        return fetusWeek;
    }

    public String getFetusDay()
    {
        return fetusDay;
    }

    public String getBabyBirthday()
    {
        return babyBirthday;
    }

    public String getBirthWeight()
    {
        return birthWeight;
    }

    public List<JaundiceRecordEntity> getJaundiceRecords()
    {
        return jaundiceRecords;
    }

    public String getUserId()
    {
        return userId;
    }

    public String getMotherHeadUrl()
    {
        return motherHeadUrl;
    }

    public String getMotherName()
    {
        return motherName;
    }
}
