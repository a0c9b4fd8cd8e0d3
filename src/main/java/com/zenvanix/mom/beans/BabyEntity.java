package com.zenvanix.mom.beans;

public class BabyEntity
{
    /**
     * A string id, unlike the int ids of AddressEntity and ActivityEntity.
     */
    private String id;
    private String name;
    /**
     * "1" boy, "2" girl.
     */
    private String babySex;
    private String babyBirthday;
    /**
     * Set on the phone only: the baby is ticked in a list.
     */
    private boolean check;

    public String getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    public String getBabySex()
    {
        return babySex;
    }

    public String getBabyBirthday()
    {
        return babyBirthday;
    }

    public boolean isCheck()
    {
        return check;
    }

    public void setCheck(boolean check)
    {
        this.check = check;
    }
}
