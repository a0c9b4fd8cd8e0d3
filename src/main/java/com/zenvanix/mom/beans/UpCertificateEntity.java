/*
 * Holds a certificate type and a URL as Strings; the type's accessors are named
 * getCertificate_type and setCertificate_type although the field is certificateType.
 */
package com.zenvanix.mom.beans;

public class UpCertificateEntity
{
    private String certificateType;
    private String url;

    public String getCertificate_type()
    {
        return certificateType;
    }

    public void setCertificate_type(String certificate_type)
    {
        this.certificateType = certificate_type;
    }


    public String getUrl()
    {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

}
