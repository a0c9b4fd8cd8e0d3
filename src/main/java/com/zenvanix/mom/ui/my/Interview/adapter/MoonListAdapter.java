/*
 * Binds InterviewEntity rows for the interview screens. The holder looks up its views once in its
 * constructor, and bindData fills them for each row. It loads the nanny's avatar as a circle with
 * a placeholder, shows the audition date, and shows the nanny's name. The intro line depends on
 * the audition type, and the status text comes straight from the entity.
 */
package com.zenvanix.mom.ui.my.Interview.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.library.utils.ImageUtil;
import com.zenvanix.mom.R;
import com.zenvanix.mom.adapter.BaseAdapter;
import com.zenvanix.mom.adapter.BaseViewHolder;
import com.zenvanix.mom.beans.InterviewEntity;
import com.zenvanix.mom.beans.NannyEntity;
import com.zenvanix.mom.utils.TimeFormatUtil;

import java.util.Date;

/**
 * 面试管理
 */
public class MoonListAdapter extends BaseAdapter<InterviewEntity> {
    @Override
    protected BaseViewHolder getViewHolder(View view) {
        return new Holder(view);
    }

    @Override
    protected int layoutId() {
        return R.layout.item_moon_list;
    }

    class Holder extends BaseViewHolder<InterviewEntity> {
        ImageView iv_image;
        TextView tv_name;
        TextView tv_intro;
        TextView tv_status;
        TextView tv_face;
        public Holder(View itemView) {
            super(itemView);
            iv_image = bindView(R.id.iv_image);
            tv_name = bindView(R.id.tv_name);
            tv_intro = bindView(R.id.tv_intro);
            tv_status = bindView(R.id.tv_status);
            tv_face = bindView(R.id.faceDate);
        }

        @Override
        protected void bindData(InterviewEntity data) {
            // Each bound entity must carry a non-null NannyEntity from getMoon(), because its head
            // URL and name are read without a check.
            NannyEntity nanny=data.getMoon();
            ImageUtil.load(nanny.getHeadUrl())
                    .isCircle()
                    .placeholder(R.mipmap.default_avatar)
                    .on(iv_image);
            // getAuditionTime() is read as epoch milliseconds by new Date(long), and the pattern
            // keeps only the year, month and day.
            tv_face.setText(TimeFormatUtil.customFormat(new Date(data.getAuditionTime()),"yyyy年MM月dd日"));
            tv_name.setText(nanny.getName());
            // Only type "10" shows the address. Any other value, including null, shows the
            // video-interview text.
            if("10".equals(data.getAuditionType())){
                tv_intro.setText("面试地址："+data.getAuditionAddr());
            }else{
                tv_intro.setText("面试方式：视频面试");
            }
            tv_status.setText(data.getShowStatus());
        }
    }
}
