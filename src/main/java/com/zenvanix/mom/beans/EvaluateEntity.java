/*
 * Holds one evaluation's text and, as a string code, whose evaluation it is.
 */
package com.zenvanix.mom.beans;

public class EvaluateEntity
{
    /**
     * "1" the mother's evaluation, "2" the nanny's.
     */
    private String type;
    private String content;

    public String getType()
    {
        return type;
    }

    public String getContent()
    {
        return content;
    }
}
