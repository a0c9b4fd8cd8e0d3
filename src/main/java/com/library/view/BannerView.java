/*
 * Shows a list of image URLs as a Banner carousel. Both image loaders cast each URL to String and
 * load it through ImageUtil; they differ only in how the image is scaled in its view. Each
 * showBanner overload sets the banner style, picks a loader, sets the images and then calls
 * start(). The listener setters pass their callbacks on to Banner, and release() stops autoplay
 * and clears the page listener before freeing the banner.
 */
package com.library.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.library.listenres.OnBannerClickListener;
import com.library.listenres.OnPageSelectedListener;
import com.library.utils.ImageUtil;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;

import java.util.List;

public class BannerView extends Banner {

    /**
     * Stretch loader: FIT_XY scales each image to fill the view exactly, ignoring its aspect
     * ratio.
     */
    ImageLoader imageLoad = new ImageLoader() {
        @Override
        public void displayImage(Context context, Object url, ImageView iv) {
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageUtil.load((String) url).on(iv);
        }
    };
    /**
     * Inside loader: CENTER_INSIDE keeps the aspect ratio and centers the image, shrinking it only
     * when it is larger than the view.
     */
    ImageLoader imageLoadInside = new ImageLoader() {
        @Override
        public void displayImage(Context context, Object url, ImageView iv) {
            iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            ImageUtil.load((String) url).on(iv);
        }
    };


    public BannerView(Context context) {
        super(context);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 初始化banner
     */
    public void showBanner(List<String> urls) {
        setBannerStyle(1);
        // The loader and images are set before start(), so the carousel begins with both in place;
        // this overload always uses the stretch loader.
        setImageLoader(imageLoad).setImages(urls).start();
    }

    /**
     * 不显示指示器；fitXY为true时图片拉伸填满，否则居中显示
     */
    public void showBanner(List<String> urls, boolean fitXY) {
        setBannerStyle(0);
        setImageLoader(fitXY ? imageLoad : imageLoadInside).setImages(urls).start();
    }

    /**
     * 设置banner点击监听,传空时不做处理
     */
    public void setItemClickListener(final OnBannerClickListener onBannerClickListener) {
        // A null listener is ignored, so any listener set earlier stays in effect instead of being
        // cleared.
        if (onBannerClickListener == null) {
            return;
        }
        setOnBannerListener(onBannerClickListener);
    }

    /**
     * 释放资源
     */
    public void release() {
        stopAutoPlay();
        // Clearing the page-change listener before releaseBanner stops a listener set through
        // setPageSelectedListener from getting further callbacks.
        setOnPageChangeListener(null);
        releaseBanner();
    }

    public void setPageSelectedListener(final OnPageSelectedListener listener) {
        // Only page selection is passed on, and scroll callbacks are dropped; the listener is not
        // checked for null before onSelected is called.
        setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                listener.onSelected(position);
            }
        });
    }


}
