/*
 * Turns comment entities into reply rows on the detail screen, each with a circular avatar, a
 * nickname, the text and the creation date.
 */
package com.zenvanix.mom.ui.circle.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.library.utils.ImageUtil;
import com.zenvanix.mom.R;
import com.zenvanix.mom.adapter.BaseAdapter;
import com.zenvanix.mom.adapter.BaseViewHolder;
import com.zenvanix.mom.beans.CommentEntity;

public class DetailAnswerAdapter extends BaseAdapter<CommentEntity> {

    @Override
    protected int layoutId() {
        return R.layout.item_detail_answer;
    }

    @Override
    protected BaseViewHolder getViewHolder(View view) {
        return  new DetailAnwerHolder(view);
    }


    class DetailAnwerHolder extends BaseViewHolder<CommentEntity>{

        ImageView ivImage = bindView(R.id.iv_avatar);
        TextView tvName = bindView(R.id.tv_name);
        TextView tvContent = bindView(R.id.tv_question);
        TextView tvTime = bindView(R.id.tv_time);

        public DetailAnwerHolder(View view) {
            super(view);
        }

        /**
         * The avatar loads from getHeadUrl, and default_avatar is shown until the image arrives.
         */
        @Override
        protected void bindData(CommentEntity commentEntity) {
            //显示头像
            ImageUtil.load(commentEntity.getHeadUrl()).isCircle()
                    .placeholder(R.mipmap.default_avatar)
                    .on(ivImage);
            // Every view is set on each bind, so a recycled row keeps nothing from its previous
            // comment.
            tvName.setText(commentEntity.getNickName());
            tvContent.setText(commentEntity.getContent());
            // The date is shown exactly as stored; TopicAdapter runs the same field through
            // TimeFormatUtil.parseTime1 first.
            tvTime.setText(commentEntity.getCreateDate());
        }
    }
}
