// Stand-in for Banner 1.x (com.youth.banner), which no registry serves: only the members this app calls.
package com.youth.banner.listener;

public interface OnBannerListener {

    /**
     * A tap on the page that shows the image at this index of the list.
     */
    void OnBannerClick(int position);
}
