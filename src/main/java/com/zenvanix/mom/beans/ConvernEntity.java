package com.zenvanix.mom.beans;

/**
 * The envelope with its content read as text, to rewrite an empty content as null.
 */
public class ConvernEntity
{
    /**
     * Only content has accessors; code and desc are held but never read in this class.
     */
    private String code;
    private String desc;
    private String content;

    public String getContent()
    {
        return content;
    }

    public void setContent(String content)
    {
        this.content = content;
    }
}
