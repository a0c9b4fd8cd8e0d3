/*
 * Holds one post or question with its images and a list of comments; there are no setters, and the
 * two flags, kept as ints, are read back as booleans. CommentEntity.setMarks copies this detail's
 * like and collect flags and their counts onto a list row.
 */
package com.zenvanix.mom.beans;

import java.util.List;

/**
 * One post or question with a page of its comments.
 */
public class CircleDetailEntity
{
    private String headUrl;
    private String nickName;
    private String content;
    private String createDate;
    /**
     * Kept as an int; isAttention() treats only 1 as true, so 0, 2 or any other value reads as
     * false.
     */
    private int isAttention;
    /**
     * Same rule as isAttention: isCollect() is true only for exactly 1.
     */
    private int isCollect;
    private int attentionQuantity;
    private int collectQuantity;
    private int commentQuantity;
    private List<ImageEntity> imageList;
    private List<CommentEntity> commentList;

    public String getHeadUrl()
    {
        return headUrl;
    }

    public String getNickName()
    {
        return nickName;
    }

    public String getContent()
    {
        return content;
    }

    public String getCreateDate()
    {
        return createDate;
    }

    public boolean isAttention()
    {
        return isAttention == 1;
    }

    public boolean isCollect()
    {
        return isCollect == 1;
    }

    public int getAttentionQuantity()
    {
        return attentionQuantity;
    }

    public int getCollectQuantity()
    {
        return collectQuantity;
    }

    public int getCommentQuantity()
    {
        return commentQuantity;
    }

    public List<ImageEntity> getImageList()
    {
        return imageList;
    }

    public List<CommentEntity> getCommentList()
    {
        return commentList;
    }
}
