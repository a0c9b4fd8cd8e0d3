// Stand-in for Banner 1.x (com.youth.banner), which no registry serves: only the members this app calls.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * Puts one item of the banner's list (a url, a resource id...) into the page's ImageView.
 */
public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
