package com.library.utils;

import android.support.annotation.DrawableRes;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Loads an image (a url or a drawable resource) into an ImageView with Glide:
 * ImageUtil.load(url).placeholder(res).isCircle().on(imageView).
 */
public class ImageUtil {

    private final Object model;
    /**
     * Stays 0 when placeholder is never called.
     */
    private int placeholder;
    private boolean circle;

    private ImageUtil(Object model) {
        this.model = model;
    }

    public static ImageUtil load(String url) {
        return new ImageUtil(url);
    }

    public static ImageUtil load(@DrawableRes int resId) {
        return new ImageUtil(resId);
    }

    /**
     * Shown while the image loads and when it can't be loaded.
     */
    public ImageUtil placeholder(@DrawableRes int placeholder) {
        this.placeholder = placeholder;
        return this;
    }

    public ImageUtil isCircle() {
        this.circle = true;
        return this;
    }

    public void on(ImageView imageView) {
        RequestOptions options = new RequestOptions().placeholder(placeholder).error(placeholder);
        if (circle) {
            // The returned options are kept, since circleCrop hands back the options to use.
            options = options.circleCrop();
        }
        // Glide.with(imageView) ties the load to the view's lifecycle; into replaces any earlier
        // load on this view, as in a recycled row.
        Glide.with(imageView).load(model).apply(options).into(imageView);
    }
}
