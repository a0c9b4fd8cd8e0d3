package com.zenvanix.mom.beans;

import java.util.List;

/**
 * A post or question of the circles, or a comment on one: who wrote it, what, when, its images,
 * its comments and its like (attention) and collect counts. The flags are sent as 0 or 1.
 */
public class CommentEntity
{
    private int id;
    private String headUrl;
    private String content;
    private String nickName;
    private String createDate;
    private List<ImageEntity> imageList;
    /**
     * Nests the same type, so a post holds its comments and each comment may hold more.
     */
    private List<CommentEntity> commentList;
    /**
     * Kept as 0 or 1 to match the server. The setters take the raw int, so any other value reads
     * as false.
     */
    private int isAttention;
    private int attentionQuantity;
    private int commentQuantity;
    private int isCollect;
    private int collectQuantity;

    public int getId()
    {
        return id;
    }

    public String getHeadUrl()
    {
        return headUrl;
    }

    public String getContent()
    {
        return content;
    }

    public String getNickName()
    {
        return nickName;
    }

    public String getCreateDate()
    {
        return createDate;
    }

    public List<ImageEntity> getImageList()
    {
        return imageList;
    }

    public List<CommentEntity> getCommentList()
    {
        return commentList;
    }

    public boolean isAttention()
    {
        return isAttention == 1;
    }

    /**
     * Takes the raw flag, and only 1 makes isAttention() true.
     */
    public void setIsAttention(int isAttention)
    {
        this.isAttention = isAttention;
    }

    public int getAttentionQuantity()
    {
        return attentionQuantity;
    }

    public void setAttentionQuantity(int attentionQuantity)
    {
        this.attentionQuantity = attentionQuantity;
    }

    public int getCommentQuantity()
    {
        return commentQuantity;
    }

    public boolean isCollect()
    {
        return isCollect == 1;
    }

    public void setIsCollect(int isCollect)
    {
        this.isCollect = isCollect;
    }

    public int getCollectQuantity()
    {
        return collectQuantity;
    }

    public void setCollectQuantity(int collectQuantity)
    {
        this.collectQuantity = collectQuantity;
    }

    /** Takes the user's like (attention) and collect, and their counts, from the detail. */
    public void setMarks(CircleDetailEntity detail)
    {
        // The flags are turned back into 1 or 0 so the detail's state survives. The comment count,
        // lists and text stay as they were.
        isAttention = detail.isAttention() ? 1 : 0;
        attentionQuantity = detail.getAttentionQuantity();
        isCollect = detail.isCollect() ? 1 : 0;
        collectQuantity = detail.getCollectQuantity();
    }
}
