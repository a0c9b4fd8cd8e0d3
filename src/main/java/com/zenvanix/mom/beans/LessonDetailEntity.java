package com.zenvanix.mom.beans;

import java.util.List;

/**
 * A lesson with the user's enrolment (isApply 1), its media (url the cover, voice the audio or
 * video) and a page of its comments.
 */
public class LessonDetailEntity
{
    /**
     * Only 1 means enrolled; it is an int here, not a boolean.
     */
    private int isApply;
    private String title;
    private String content;
    /**
     * Text here, while LessonEntity rows hold money as a double.
     */
    private String money;
    private int applyQuantity;
    private String url;
    private String voice;
    private List<CommentEntity> commentList;

    public int getIsApply()
    {
        return isApply;
    }

    public String getTitle()
    {
        return title;
    }

    public String getContent()
    {
        return content;
    }

    public String getMoney()
    {
        return money;
    }

    public int getApplyQuantity()
    {
        return applyQuantity;
    }

    public String getUrl()
    {
        return url;
    }

    public String getVoice()
    {
        return voice;
    }

    public List<CommentEntity> getCommentList()
    {
        return commentList;
    }
}
