/*
 * Binds lesson entries to the item_classroom row layout for a RecyclerView. The base adapter gets
 * a Holder for each row from getViewHolder and hands each entry to its bindData. The isMy flag,
 * set through setMy, hides the free/paid status label.
 */
package com.zenvanix.mom.ui.classroom.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.library.utils.ImageUtil;
import com.zenvanix.mom.R;
import com.zenvanix.mom.adapter.BaseAdapter;
import com.zenvanix.mom.adapter.BaseViewHolder;
import com.zenvanix.mom.beans.LessonEntity;

/**
 * 课堂课程列表
 */

public class ClassAdapter extends BaseAdapter<LessonEntity.ListBean> {

    /**
     * Read only when a Holder is constructed, so setMy has to be called before rows are created
     * for the change to show.
     */
    private boolean isMy;

    public void setMy(boolean my) {
        isMy = my;
    }

    /**
    * @desc 课堂列表配置adapter中viewholder
    */
    @Override
    protected BaseViewHolder getViewHolder(View view) {
        return new Holder(view);
    }

    /**
    * @desc 课堂列表布局
    */
    @Override
    protected int layoutId() {
        return R.layout.item_classroom;
    }

    /**
     * desc 课堂列表Holder
     */
    class Holder extends BaseViewHolder<LessonEntity.ListBean> {

        ImageView   ivImage  = bindView(R.id.image);
        TextView    tvTitle  = bindView(R.id.title);
        TextView    tvContent  = bindView(R.id.content);
        TextView    tvNum  = bindView(R.id.num);
        TextView    tvStatus  = bindView(R.id.status);

        public Holder(View itemView) {
            super(itemView);
            // The label is only ever hidden here and never shown again, so a holder built while
            // isMy was true keeps no status label.
            if (isMy){
                tvStatus.setVisibility(View.GONE);
            }
        }

        /**
        * @param bean 绑定数据
        */
        @Override
        protected void bindData(LessonEntity.ListBean bean) {
            ImageUtil.load(bean.getUrl())
                    .placeholder(R.drawable.ic_default)
                    .on(ivImage);
            tvTitle.setText(bean.getTitle());
            tvContent.setText(bean.getContent());
            tvNum.setText(bean.getApplyQuantity()+"人报名");
            // A money value of exactly zero shows the free label; any other value, negatives
            // included, shows the paid label.
            tvStatus.setText(bean.getMoney() == 0 ? "免费":"付费");
        }
    }
}
