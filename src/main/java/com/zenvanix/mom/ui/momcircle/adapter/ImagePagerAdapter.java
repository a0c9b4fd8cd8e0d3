/*
 * Page adapter over a list of views built by the caller. Each page is the view at its position: it
 * is added to the container when created and removed when destroyed.
 */
package com.zenvanix.mom.ui.momcircle.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {

    private List<View> views;
    private Context context;

    public ImagePagerAdapter(List<View> views, Context context) {
        this.views = views;
        this.context = context;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The view itself is returned as the page key, which is why isViewFromObject can compare
        // by identity.
        View view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A page matches only its own view instance.
        return view == object;
    }
}
