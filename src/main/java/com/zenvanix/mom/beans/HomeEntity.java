package com.zenvanix.mom.beans;

import java.util.List;

/**
 * The old home screen's data: its banners.
 */
public class HomeEntity
{
    /**
     * Banners only; HomeV3Entity carries its own BannerBean instead.
     */
    private List<BannerEntity> banners;

    public List<BannerEntity> getBanners()
    {
        return banners;
    }
}
