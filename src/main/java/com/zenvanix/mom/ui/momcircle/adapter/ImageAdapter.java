/*
 * Recycler adapter that shows each ImageEntity by loading its URL into the item's image view,
 * using the shared base adapter and view holder.
 */
package com.zenvanix.mom.ui.momcircle.adapter;

import android.view.View;
import android.widget.ImageView;

import com.library.utils.ImageUtil;
import com.zenvanix.mom.R;
import com.zenvanix.mom.adapter.BaseAdapter;
import com.zenvanix.mom.adapter.BaseViewHolder;
import com.zenvanix.mom.beans.ImageEntity;

public class ImageAdapter extends BaseAdapter<ImageEntity> {

    @Override
    protected BaseViewHolder getViewHolder(View itemView) {
        return new Holder(itemView);
    }

    @Override
    protected int layoutId() {
        return R.layout.iten_iamge;
    }

    class Holder extends BaseViewHolder<ImageEntity> {
        /**
         * This field initializer runs after the super constructor returns, so the item view is
         * already in place when bindView looks up the image.
         */
        ImageView ivImg = bindView(R.id.iv_image);

        public Holder(View itemView) {
            super(itemView);
        }

        @Override
        protected void bindData(ImageEntity entity) {
            ImageUtil.load(entity.getUrl()).on(ivImg);
        }
    }
}
