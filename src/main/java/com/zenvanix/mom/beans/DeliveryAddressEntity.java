/*
 * Holds one delivery address and is Serializable, so it can be written out whole. Province and
 * city ids are settable along with the street, consignee, phone and default flag, while
 * provinceName, cityName and fullAddress have getters only. Editing province, city or addr
 * therefore leaves those three shown strings as they were.
 */
package com.zenvanix.mom.beans;

import java.io.Serializable;

/**
 * A delivery address; province and city are ids, fullAddress the whole address as shown.
 */
public class DeliveryAddressEntity implements Serializable
{
    /**
     * No setter, so the id stays as built while the other fields are edited.
     */
    private String id;
    private String addr;
    /**
     * "1" is the default address.
     */
    private String isDefault;
    private String consignee;
    private String phone;
    private String province;
    private String city;
    private String provinceName;
    private String cityName;
    private String fullAddress;

    public String getId()
    {
        return id;
    }

    public String getAddr()
    {
        return addr;
    }

    public void setAddr(String addr)
    {
        this.addr = addr;
    }

    /**
     * Text flag; only the string "1" marks the default, so test it with equals rather than ==.
     */
    public String getIsDefault()
    {
        return isDefault;
    }

    public void setIsDefault(String isDefault)
    {
        this.isDefault = isDefault;
    }

    public String getConsignee()
    {
        return consignee;
    }

    public void setConsignee(String consignee)
    {
        this.consignee = consignee;
    }

    public String getPhone()
    {
        return phone;
    }

    public void setPhone(String phone)
    {
        this.phone = phone;
    }

    public String getProvince()
    {
        return province;
    }

    /**
     * Takes an id, not a name; provinceName is not updated to match.
     */
    public void setProvince(String province)
    {
        this.province = province;
    }

    public String getCity()
    {
        return city;
    }

    /**
     * Takes an id; cityName and fullAddress keep their old values.
     */
    public void setCity(String city)
    {
        this.city = city;
    }

    public String getProvinceName()
    {
        return provinceName;
    }

    public String getCityName()
    {
        return cityName;
    }

    public String getFullAddress()
    {
        return fullAddress;
    }
}
