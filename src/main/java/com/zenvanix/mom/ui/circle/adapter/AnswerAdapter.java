/*
 * Turns comment entities into simple reply-preview rows, each showing the commenter's nickname and
 * the comment text.
 */
package com.zenvanix.mom.ui.circle.adapter;

import android.view.View;
import android.widget.TextView;

import com.zenvanix.mom.R;
import com.zenvanix.mom.adapter.BaseAdapter;
import com.zenvanix.mom.adapter.BaseViewHolder;
import com.zenvanix.mom.beans.CommentEntity;

public class AnswerAdapter extends BaseAdapter<CommentEntity> {


    @Override
    protected int layoutId() {
        return R.layout.item_answer;
    }

    @Override
    protected BaseViewHolder getViewHolder(View view) {
        return  new AnswerHolder(view);
    }


    class AnswerHolder extends BaseViewHolder<CommentEntity>{

        TextView tvName = bindView(R.id.tv_name);
        TextView tvComment = bindView(R.id.tv_answer);

        public AnswerHolder(View view) {
            super(view);
        }

        @Override
        protected void bindData(CommentEntity commentEntity) {
            // A full-width colon is appended to the nickname so the row reads as "name：text"; the
            // content is set as it is.
            tvName.setText(commentEntity.getNickName()+"：");
            tvComment.setText(commentEntity.getContent());
        }



    }


}
