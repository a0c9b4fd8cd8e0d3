package com.zenvanix.mom.beans;

/**
 * A banner: its image URL (content) and title.
 */
public class BannerEntity
{
    private String content;
    private String title;

    public String getContent()
    {
        return content;
    }

    public String getTitle()
    {
        return title;
    }
}
