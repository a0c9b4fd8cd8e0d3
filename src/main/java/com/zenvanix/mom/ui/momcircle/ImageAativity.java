/*
 * Shows a post's images in a ViewPager. initView() parses the JSON list passed by newInstance(),
 * builds one ImageView per image and loads each by URL. It then hands the views to
 * ImagePagerAdapter and jumps to the chosen page. All pages are built up front, one view per
 * image.
 */
package com.zenvanix.mom.ui.momcircle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.library.utils.ImageUtil;
import com.zenvanix.mom.R;
import com.zenvanix.mom.base.BaseActivity;
import com.zenvanix.mom.beans.ImageEntity;
import com.zenvanix.mom.ui.momcircle.adapter.ImagePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A post's images full size, one a page, opened at the one tapped.
 */
public class ImageAativity extends BaseActivity {

    /**
     * data is the Gson JSON of the post's List of ImageEntity; position the image to show first.
     */
    public static Intent newInstance(Context context, String data, int position) {
        Intent intent = new Intent(context, ImageAativity.class);
        intent.putExtra("data", data);
        intent.putExtra("position", position);
        return intent;
    }

    @Override
    public int layoutId() {
        return R.layout.ac_image;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        setTitle("查看图片");
        // Parsing into an array needs no generic type token, and a JSON array written from a List
        // reads back the same way.
        ImageEntity[] images = new Gson().fromJson(getIntent().getStringExtra("data"), ImageEntity[].class);
        List<View> views = new ArrayList<>();
        for (ImageEntity image : images) {
            ImageView imageView = new ImageView(context);
            // FIT_CENTER keeps each image's aspect ratio and shows the whole image within the
            // page.
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ImageUtil.load(image.getUrl()).on(imageView);
            views.add(imageView);
        }
        ViewPager pager = bindView(R.id.pager);
        pager.setAdapter(new ImagePagerAdapter(views, context));
        // A missing position falls back to 0, the first image, and ViewPager clamps a position
        // past the last page to that page.
        pager.setCurrentItem(getIntent().getIntExtra("position", 0));
    }
}
