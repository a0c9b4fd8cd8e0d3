package com.library.listenres;

import com.youth.banner.listener.OnBannerListener;

/**
 * Click on a banner page: OnBannerClick(position) gets the index of the image in the list that
 * was shown.
 */
public interface OnBannerClickListener extends OnBannerListener {
}
