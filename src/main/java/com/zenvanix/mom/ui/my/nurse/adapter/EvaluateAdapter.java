/*
 * Lists selectable evaluation tags. Rows paint checked tags yellow and unchecked ones white, both
 * with rounded corners, and getCheckTag turns the checked set into the id string sent on.
 */
package com.zenvanix.mom.ui.my.nurse.adapter;

import android.view.View;
import android.widget.TextView;

import com.library.utils.GradientDrawableHelper;
import com.zenvanix.mom.R;
import com.zenvanix.mom.adapter.BaseAdapter;
import com.zenvanix.mom.adapter.BaseViewHolder;
import com.zenvanix.mom.beans.TagEntity;

public class EvaluateAdapter extends BaseAdapter<TagEntity> {
    @Override
    protected int layoutId() {
        return R.layout.item_evaluate;
    }

    @Override
    protected BaseViewHolder getViewHolder(View itemView) {
        return new EvaluateHolder(itemView);
    }

    class EvaluateHolder extends BaseViewHolder<TagEntity> {
        TextView tvLabel;

        public EvaluateHolder(View itemView) {
            super(itemView);
            tvLabel = bindView(R.id.tv_label);
        }

        @Override
        protected void bindData(TagEntity data) {
            if (data.isCheck()) {
                GradientDrawableHelper.whit(tvLabel).setColor(R.color.color_FFDA44).setCornerRadius(10);
            } else {
                GradientDrawableHelper.whit(tvLabel).setColor(R.color.white).setCornerRadius(10);
            }
            tvLabel.setText(data.getTagName());
        }
    }

    /**
     * Joins checked tag ids with commas in list order. For example, checked ids 3 and 7 first give
     * "3,7," and the trailing comma is then cut to "3,7". With no tag checked the result is an
     * empty string.
     */
    public String getCheckTag() {
        String tagIds = "";
        for (TagEntity entity : getDataList()) {
            if (entity.isCheck()) {
                tagIds = tagIds + entity.getId() + ",";
            }
        }
        if (tagIds.endsWith(",")) {
            tagIds = tagIds.substring(0, tagIds.length() - 1);
        }
        return tagIds;
    }
}
