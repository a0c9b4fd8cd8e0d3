/*
 * Lists activities open for sign-up, each an ActivityEntity.ListBean with a picture, title, start
 * time, applicant count and an apply button. At tap time the button reads isApply and either
 * applies or cancels through the server. A successful response updates the bean in place and
 * rebinds that row. lifecycleOwner must be set before a tap, since each request is made with it.
 */
package com.zenvanix.mom.ui.main.adapter;

import android.arch.lifecycle.LifecycleOwner;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.library.utils.ImageUtil;
import com.library.utils.ToastUtil;
import com.zenvanix.mom.R;
import com.zenvanix.mom.adapter.BaseAdapter;
import com.zenvanix.mom.adapter.BaseViewHolder;
import com.zenvanix.mom.api.ApiClient;
import com.zenvanix.mom.api.CommonObserver;
import com.zenvanix.mom.api.HttpRequest;
import com.zenvanix.mom.beans.ActivityEntity;

/**
 * 描述:保姆活动
 */

public class NannyActivityAdapter extends BaseAdapter<ActivityEntity.ListBean> {
    private LifecycleOwner lifecycleOwner;

    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
    }

    @Override
    protected int layoutId() {
        return R.layout.item_nanny_activity;
    }

    @Override
    protected BaseViewHolder getViewHolder(View v) {
        return new Holder(v);
    }

    class Holder extends BaseViewHolder<ActivityEntity.ListBean> {
        /**
         * Field initializers run after super(v) returns, so the views are bound before any
         * bindData call.
         */
        ImageView ivImage = bindView(R.id.iv_image);
        TextView tvTitle = bindView(R.id.tv_i_title);
        TextView tvDate = bindView(R.id.tv_date);
        TextView tvNum = bindView(R.id.tv_num);
        TextView tvApply = bindView(R.id.tv_apply);

        public Holder(View v) {
            super(v);
        }

        @Override
        protected void bindData(final ActivityEntity.ListBean bean) {
            ImageUtil.load(bean.getUrl()).on(ivImage);
            tvTitle.setText(bean.getTitle());
            // Labels are built in code: "时间 " is placed before the start time and "报名人数 " before
            // the count.
            tvDate.setText("时间 " + bean.getStartTime());
            tvNum.setText("报名人数 " + bean.getApplyQuantity());
            // The label follows isApply: "已报名" when signed up, "报名" when not. The tap handler
            // below uses the same flag to choose the request.
            tvApply.setText(bean.isApply() ? "已报名" : "报名");
            // Replaced on each bind so the handler acts on the bean now in this row.
            tvApply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bean.isApply()) {
                        cancelApply(bean);
                    } else {
                        apply(bean);
                    }
                }
            });
        }

        /**
         * 报名
         */
        private void apply(final ActivityEntity.ListBean bean) {

            // Sends the id as a string. On success the count goes up by one and isApply becomes 1,
            // so 12 applicants show as "报名人数 13" after the rebind.
            HttpRequest.with(lifecycleOwner).request(ApiClient.getInstance().getApiService()
                    .applyActivity(bean.getId() + ""), new CommonObserver<String>() {
                @Override
                protected void onSuccess(String data, String code, String message) throws Exception {
                    bean.setApplyQuantity(bean.getApplyQuantity() + 1);
                    bean.setIsApply(1);
                    // The position is read when the response arrives, so the row rebound is
                    // wherever this holder sits at that moment.
                    notifyItemChanged(getAdapterPosition());
                    ToastUtil.showToast(data);
                    // Sets the label on this holder right away, as well as through the rebind.
                    tvApply.setText("已报名");
                }

                @Override
                protected void onError(String code, String message) throws Exception {
                    ToastUtil.showToast(message);
                }
            });
        }

        /**
         * 取消报名
         */
        private void cancelApply(final ActivityEntity.ListBean bean) {
            // Mirror of apply: on success one is subtracted and isApply becomes 0, so 13 goes back
            // to 12 and the label returns to "报名". Errors only show the server message and leave
            // the bean unchanged.
            HttpRequest.with(lifecycleOwner).request(ApiClient.getInstance().getApiService()
                    .cancelApplyActivity(bean.getId() + ""), new CommonObserver<String>() {
                @Override
                protected void onSuccess(String data, String code, String message) throws Exception {
                    bean.setApplyQuantity(bean.getApplyQuantity() - 1);
                    bean.setIsApply(0);
                    notifyItemChanged(getAdapterPosition());
                    ToastUtil.showToast(data);
                    tvApply.setText("报名");
                }

                @Override
                protected void onError(String code, String message) throws Exception {
                    ToastUtil.showToast(message);
                }
            });

        }
    }

}
