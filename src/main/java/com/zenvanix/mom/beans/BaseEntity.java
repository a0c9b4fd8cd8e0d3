package com.zenvanix.mom.beans;

/**
 * The envelope of every answer of the server: code "0" is success, desc the message, content the
 * data.
 */
public class BaseEntity<T>
{
    private String code;
    private String desc;
    private T content;

    /**
     * The literal "0" is on the left, so a null code reads as failure instead of throwing.
     */
    public boolean isSuccess()
    {
        return "0".equals(code);
    }

    public String getCode()
    {
        return code;
    }

    public String getDesc()
    {
        return desc;
    }

    public T getContent()
    {
        return content;
    }
}
