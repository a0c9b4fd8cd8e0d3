package com.zenvanix.mom.beans;

/**
 * A nanny's application to one of the mother's demands, with the demand's due date, baby type and
 * service days.
 */
public class NursingApplyEntity
{
    private int id;
    /**
     * moonId is text, while id and demandId are ints.
     */
    private String moonId;
    private int demandId;
    /**
     * The nanny of the application. NannyEntity is Serializable, but this class is not.
     */
    private NannyEntity moon;
    /**
     * 10 to confirm, 11 not passed, 12 to invite, 13 cancelled, 20 invited, 21/23 interview passed,
     * 22 interview refused, 30 to sign, 40 signed.
     */
    private String status;
    private String dueDate;
    private String babyType;
    private String serviceDay;

    public int getId()
    {
        return id;
    }

    public String getMoonId()
    {
        return moonId;
    }

    public int getDemandId()
    {
        return demandId;
    }

    public NannyEntity getMoon()
    {
        return moon;
    }

    public String getStatus()
    {
        return status;
    }

    /**
     * Takes any text; nothing here checks it against the known codes.
     */
    public void setStatus(String status)
    {
        this.status = status;
    }

    public String getDueDate()
    {
        return dueDate;
    }

    public String getBabyType()
    {
        return babyType;
    }

    public String getServiceDay()
    {
        return serviceDay;
    }
}
