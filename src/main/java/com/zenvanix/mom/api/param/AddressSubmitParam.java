/*
 * Request body for creating or updating a delivery address, sent by createOrUpdateDeliveryAddress.
 */
package com.zenvanix.mom.api.param;

public class AddressSubmitParam {

    private String id;
    private String addr;
    private String isDefault;
    private String userId;
    private String consignee;
    private String province;
    private String city;
    private String phone;
    private String provinceName;
    private String cityName;
    private String county;
    private String zipCode;


    /**
     * Sets only seven of the twelve fields. userId, provinceName, cityName, county and zipCode
     * stay null.
     */
    public AddressSubmitParam(String id, String addr, String isDefault, String consignee, String province, String city, String phone) {
        this.id = id;
        this.addr = addr;
        this.isDefault = isDefault;
        this.consignee = consignee;
        this.province = province;
        this.city = city;
        this.phone = phone;
    }
}
