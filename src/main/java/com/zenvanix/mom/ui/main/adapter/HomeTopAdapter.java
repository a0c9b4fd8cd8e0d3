/*
 * Adapter for the home page's top row of function shortcuts, each a HomeServiceTypeEntity whose
 * icon is chosen from its id. Edit mode, toggled by setEdit, shows an edit badge on every item.
 * Taps on that badge are reported through OnEditClick with the item's adapter position. isMore
 * only picks the badge image, add or remove, when a holder is created.
 */
package com.zenvanix.mom.ui.main.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvanix.mom.R;
import com.zenvanix.mom.adapter.BaseAdapter;
import com.zenvanix.mom.adapter.BaseViewHolder;
import com.zenvanix.mom.beans.HomeServiceTypeEntity;

/**
 * 描述: 首页头部功能区
 */

public class HomeTopAdapter extends BaseAdapter<HomeServiceTypeEntity> {

    private boolean isEdit;
    private boolean isMore;

    public void setEdit(boolean edit) {
        isEdit = edit;
        notifyDataSetChanged();
    }

    /**
     * Does not refresh the list, and the flag is read only in the holder constructor. It must be
     * set before the adapter creates its holders; holders already created keep their old badge.
     */
    public void setMore(boolean more) {
        isMore = more;
    }

    @Override
    protected int layoutId() {
        return R.layout.item_home_top;
    }

    @Override
    protected BaseViewHolder getViewHolder(View v) {
        return new HomeTopHolder(v);
    }


    class HomeTopHolder extends BaseViewHolder<HomeServiceTypeEntity> {

        /**
         * Field initializers run after super(v) returns and before the constructor body, so ivEdit
         * is set when isMore is checked below.
         */
        ImageView ivIcon = bindView(R.id.iv_image);
        ImageView ivEdit = bindView(R.id.iv_edit);
        TextView tvTitle = bindView(R.id.title);

        public HomeTopHolder(View v) {
            super(v);
            if(isMore){
                ivEdit.setImageResource(R.mipmap.ic_home_add);
            }else {
                ivEdit.setImageResource(R.mipmap.ic_home_sub);
            }
        }

        @Override
        protected void bindData(HomeServiceTypeEntity entity) {
            tvTitle.setText(entity.getTitle());
            ivIcon.setImageResource(getImageRes(entity.getId()));
            ivEdit.setVisibility(isEdit ? View.VISIBLE : View.GONE);
            ivEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // clickListener is read with no null check, so setClickListener must be called
                    // before edit mode is turned on.
                    clickListener.onClick(getAdapterPosition());
                }
            });
        }

        /**
         * Ids 1 to 4 each pick their own icon; any other id, such as 7, falls back to the same
         * icon as 1.
         */
        public int getImageRes(int type) {
            switch (type) {
                case 1:
                    return R.mipmap.ic_home_fl;
                case 2:
                    return R.mipmap.ic_home_scan;
                case 3:
                    return R.mipmap.ic_home_gc;
                case 4:
                    return R.mipmap.ic_home_need;
            }
            return R.mipmap.ic_home_fl;
        }

    }


    private OnEditClick clickListener;

    public void setClickListener(OnEditClick clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnEditClick {
        void onClick(int postion);
    }
}
