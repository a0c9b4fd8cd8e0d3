package com.zenvanix.mom.beans;

import com.google.gson.annotations.SerializedName;

/**
 * What WeChat pay needs to open the payment: the fields keep WeChat's names.
 */
public class WxPayEntity
{
    private String appid;
    private String partnerid;
    private String prepayid;
    /**
     * "package" is a Java keyword, so the field is renamed and Gson maps the JSON name onto it.
     */
    @SerializedName("package")
    private String packageValue;
    private String noncestr;
    /**
     * Text, handed to WeChat as given; sign covers these values, so none of them may be altered.
     */
    private String timestamp;
    private String sign;
    /**
     * The top-up record the pay is for (wallet recharge).
     */
    private String recordId;
    /**
     * The goods or service order the pay is for.
     */
    private String goodsOrderId;

    public String getAppid()
    {
        return appid;
    }

    public String getPartnerid()
    {
        return partnerid;
    }

    public String getPrepayid()
    {
        return prepayid;
    }

    public String getPackageValue()
    {
        return packageValue;
    }

    public String getNoncestr()
    {
        return noncestr;
    }

    public String getTimestamp()
    {
        return timestamp;
    }

    public String getSign()
    {
        return sign;
    }

    public String getRecordId()
    {
        return recordId;
    }

    public String getGoodsOrderId()
    {
        return goodsOrderId;
    }
}
