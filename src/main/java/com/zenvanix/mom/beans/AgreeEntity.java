/*
 * Holds a single string, content, read through its getter.
 */
package com.zenvanix.mom.beans;

public class AgreeEntity
{
    private String content;

    public String getContent()
    {
        return content;
    }
}
