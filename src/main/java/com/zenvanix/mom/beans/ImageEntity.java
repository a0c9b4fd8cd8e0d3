package com.zenvanix.mom.beans;

/**
 * An image of a post or question, by its URL.
 */
public class ImageEntity
{
    private String url;

    public String getUrl()
    {
        return url;
    }

    /**
     * The only setter; it lets an image be built from a URL without parsing.
     */
    public void setUrl(String url)
    {
        this.url = url;
    }
}
