package com.zenvanix.mom.beans;

/**
 * A baby as the jaundice pages keep it: gestational age as weeks and days, birth weight in kg.
 */
public class JaundiceBabyEntity
{
    private String headUrl;
    private String name;
    private String babySex;
    private String fetusWeek;
    private String fetusDay;
    private String babyBirthday;
    private String birthWeight;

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
}
