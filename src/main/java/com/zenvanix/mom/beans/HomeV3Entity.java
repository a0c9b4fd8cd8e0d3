package com.zenvanix.mom.beans;

import java.util.List;

/**
 * The home screen's data: the unread count, the user's identity with the days to the birth
 * (days) or since it (babyBirthdays), the banners, the information groups and the activities.
 */
public class HomeV3Entity
{
    /**
     * Kept as text, so parse it before comparing it with zero.
     */
    private String unViewCount;
    private String identity;
    /**
     * Both day counts are text as sent, so parse them before any arithmetic.
     */
    private String days;
    private String babyBirthdays;
    /**
     * Each item is one group, which holds its own list of articles.
     */
    private List<InformationEntityV2> infoList;
    private List<ActivityEntity.ListBean> activitys;
    private List<BannerBean> banners;

    public String getUnViewCount()
    {
        return unViewCount;
    }

    public String getIdentity()
    {
        return identity;
    }

    public String getDays()
    {
        return days;
    }

    public String getBabyBirthdays()
    {
        return babyBirthdays;
    }

    public List<InformationEntityV2> getInfoList()
    {
        return infoList;
    }

    public List<ActivityEntity.ListBean> getActivitys()
    {
        return activitys;
    }

    public List<BannerBean> getBanners()
    {
        return banners;
    }

    /**
     * A banner: its image URL.
     */
    public static class BannerBean
    {
        private String content;

        public String getContent()
        {
            return content;
        }
    }
}
