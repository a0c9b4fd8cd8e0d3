/*
 * Home-screen list adapter that mixes two kinds of row: information rows and activity rows.
 * BaseMulAdapter supplies a view type per position. Type 1 selects the information layout and
 * InformationHolder; any other value selects the activity layout and ActivityHolder. layoutId and
 * getViewHolder must keep the same mapping, since each holder looks up views that exist only in
 * its own layout.
 */
package com.zenvanix.mom.ui.main.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.library.utils.ImageUtil;
import com.zenvanix.mom.R;
import com.zenvanix.mom.adapter.BaseMulAdapter;
import com.zenvanix.mom.adapter.BaseViewHolder;
import com.zenvanix.mom.beans.ActivityEntity;
import com.zenvanix.mom.beans.InformationEntity;
import com.zenvanix.mom.beans.InformationEntityV2;

import java.util.List;

/**
 * 描述: 首页  活动，平台消息
 */

public class HomeListAadapter extends BaseMulAdapter {
    @Override
    protected int layoutId(int viewType) {
        // Only 1 is tested; 0, 2 or any other type falls to the activity layout.
        if (viewType == 1) {
            return R.layout.item_home_information;
        } else {
            return R.layout.item_home_activity;
        }
    }

    @Override
    protected BaseViewHolder getViewHolder(View v, int viewType) {
        // Must mirror layoutId: an InformationHolder built on the activity layout would find none
        // of its view ids.
        if (viewType == 1) {
            return new InformationHolder(v);
        } else {
            return new ActivityHolder(v);
        }
    }


    /**
     * Binds an InformationEntityV2, which holds a name and a list of InformationEntity items.
     */
    class InformationHolder extends BaseViewHolder<InformationEntityV2> {

        private ImageView informationIconView;
        private TextView informationTitleTextView;
        private TextView informationDescriptionTextView;

        public InformationHolder(View itemView) {
            super(itemView);
            informationIconView = itemView.findViewById(R.id.informationIconView);
            informationTitleTextView = itemView.findViewById(R.id.informationTitleTextView);
            informationDescriptionTextView = itemView.findViewById(R.id.informationDescriptionTextView);
        }


        @Override
        protected void bindData(InformationEntityV2 informationEntity) {
            // Only the first item is shown: its image and content appear under the entity's name.
            // With a null or empty list the method sets nothing at all, not even the title.
            List<InformationEntity.ItemBean> items = informationEntity.getInfos();
            if (items != null && items.size() > 0) {
                ImageUtil.load(items.get(0).getUrl()).placeholder(R.drawable.ic_default).on(informationIconView);
                informationTitleTextView.setText(informationEntity.getName());
                informationDescriptionTextView.setText(items.get(0).getContent());
            }
        }
    }

    /**
     * Binds one activity entry: a picture with ic_default as placeholder, the title, the start
     * time and the content.
     */
    class ActivityHolder extends BaseViewHolder<ActivityEntity.ListBean> {

        private ImageView activityIconView;
        private TextView activityTitleTextView;
        private TextView activityTimeTextView;
        private TextView activityDescriptionTextView;

        public ActivityHolder(View itemView) {
            super(itemView);
            activityIconView = itemView.findViewById(R.id.activityIconView);
            activityTitleTextView = itemView.findViewById(R.id.activityTitleTextView);
            activityTimeTextView = itemView.findViewById(R.id.activityTimeTextView);
            activityDescriptionTextView = itemView.findViewById(R.id.activityDescriptionTextView);
        }

        @Override
        protected void bindData(ActivityEntity.ListBean listBean) {
            ImageUtil.load(listBean.getUrl()).placeholder(R.drawable.ic_default).on(activityIconView);
            activityTitleTextView.setText(listBean.getTitle());
            // Only the start time is shown; no end time is read.
            activityTimeTextView.setText(listBean.getStartTime());
            activityDescriptionTextView.setText(listBean.getContent());
        }
    }
}
