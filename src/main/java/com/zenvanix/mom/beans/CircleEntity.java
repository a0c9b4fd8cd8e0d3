package com.zenvanix.mom.beans;

import java.util.List;

/**
 * A page of posts or questions, with the banners shown above them.
 */
public class CircleEntity
{
    /**
     * Posts and questions arrive as CommentEntity, the same type as their comments.
     */
    private List<CommentEntity> list;
    private List<BannerEntity> banners;

    public List<CommentEntity> getList()
    {
        return list;
    }

    public List<BannerEntity> getBanners()
    {
        return banners;
    }
}
