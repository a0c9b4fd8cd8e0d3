/*
 * Shows coupon entries as rows in one of two modes, chosen by the type string. When type is "3",
 * each row shows a claim button. Tapping it sends a claim request for that coupon and calls the
 * OnResultListener when the server accepts. For any other type, the row shows the validity period
 * and a status hint: used, expired, expiring soon, or days left. The host must call
 * setLifecycleOwner and setOnResultListener before a claim can complete, because claimCoupon reads
 * both fields when the request returns.
 */
package com.zenvanix.mom.ui.my.coupon.adapter;

import android.arch.lifecycle.LifecycleOwner;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.library.utils.GradientDrawableHelper;
import com.library.utils.ImageUtil;
import com.library.utils.ToastUtil;
import com.zenvanix.mom.R;
import com.zenvanix.mom.adapter.BaseAdapter;
import com.zenvanix.mom.adapter.BaseViewHolder;
import com.zenvanix.mom.api.ApiClient;
import com.zenvanix.mom.api.CommonObserver;
import com.zenvanix.mom.api.HttpRequest;
import com.zenvanix.mom.beans.CouponEntity;
import com.zenvanix.mom.utils.TimeFormatUtil;

import java.util.Date;

public class CouponAdapter extends BaseAdapter<CouponEntity.ListBean> {
    private OnResultListener onResultListener;
    /**
     * "3" selects claim mode; any other value, including null, selects validity mode, since
     * TextUtils.equals treats null as unequal to "3".
     */
    private String type;
    private boolean isSelect;
    private LifecycleOwner lifecycleOwner;

    public CouponAdapter() {
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
    }

    public void setType(String type) {
        this.type = type;
    }


    /**
     * 优惠券领取回调
     */
    public interface OnResultListener {
        void OnResult();
    }

    public void setOnResultListener(OnResultListener onResultListener) {
        this.onResultListener = onResultListener;
    }


    @Override
    protected int layoutId() {
        return R.layout.item_coupon;
    }

    @Override
    protected BaseViewHolder getViewHolder(View itemView) {
        return new UpDoorListHolder(itemView);
    }

    class UpDoorListHolder extends BaseViewHolder<CouponEntity.ListBean> {


        private ImageView iv_image;
        private TextView tv_title;
        private TextView tv_des;
        private TextView tv_date;
        private TextView tv_hint;
        private CheckBox checkbox;
        private LinearLayout llBottom;

        public UpDoorListHolder(View itemView) {
            super(itemView);
            iv_image = bindView(R.id.iv_image);
            tv_title = bindView(R.id.tv_title);
            tv_des = bindView(R.id.tv_des);
            tv_date = bindView(R.id.tv_date);
            tv_hint = bindView(R.id.tv_hint);
            checkbox = bindView(R.id.checkbox);
            llBottom = bindView(R.id.llBottom);
        }

        @Override
        protected void bindData(CouponEntity.ListBean item) {
            ImageUtil.load(item.getUrl()).on(iv_image);
            tv_title.setText(item.getTitle());
            tv_des.setText(item.getIntroduce());
            // Claim mode fills only the hint button; the date line and the title/description
            // styling below are applied only in validity mode.
            if (TextUtils.equals(type, "3")) {
                llBottom.setVisibility(View.VISIBLE);
                // The claimed count is compared as text, so only the exact string "0" counts as
                // unclaimed; null or any other value shows the greyed "claimed" state.
                if (TextUtils.equals(item.getClaimedQuantity(), "0")) {
                    tv_hint.setText("领取");
                    GradientDrawableHelper.whit(tv_hint).setColor(R.color.color_yellow);
                    // Rows are recycled, so the click listener is set on every bind and cleared in
                    // the other branch; otherwise a reused row could still send a claim for a
                    // coupon it no longer shows.
                    tv_hint.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The id is turned into a string by concatenation before it goes into
                            // the request.
                            claimCoupon(item.getId()+"");
                        }
                    });
                } else {
                    tv_hint.setText("已领取");
                    GradientDrawableHelper.whit(tv_hint).setColor(R.color.bg_normal_gray);
                    tv_hint.setOnClickListener(null);
                }
            } else {
                // A date-only end time of 10 characters or fewer gets " 00:00:00" appended, and
                // the item is changed in place. A later rebind sees a longer string and leaves it
                // alone, so the suffix is never added twice.
                item.setEndTime(item.getEndTime().length() > 10 ? item.getEndTime() : item.getEndTime() + " 00:00:00");
                tv_date.setText("有效期：" + TimeFormatUtil.paseDateFormat2(item.getStartTime()) + " ~ " + TimeFormatUtil.paseDateFormat2(item.getEndTime()));
                // Checks run in priority order: "used" wins over "expired", and the day count is
                // only worked out for coupons that are neither.
                if (item.getIsUse() == 1) {
                    tv_hint.setText("已使用");
                } else {
                    if (item.getIsTodayExpire() == 1) {
                        tv_hint.setText("已过期");
                    } else {
                        // The difference between today, formatted the same way as the end time,
                        // and the end time is parsed as an int. Below 3 it reads "expiring soon";
                        // otherwise one is added, so 5 shows as "6 days until expiry".
                        int days = Integer.parseInt(TimeFormatUtil.getTwoDataSub(TimeFormatUtil.paseDateFormat2(new Date()), item.getEndTime()));
                        if (days < 3) {
                            tv_hint.setText("即将过期");
                        } else {
                            tv_hint.setText((days + 1) + "天后过期");
                        }
                    }
                }
                // Type 1 shows the title with a small grey description; every other type hides the
                // title and turns the description into a large 24sp headline.
                if (item.getType() == 1) {
                    tv_title.setVisibility(View.VISIBLE);
                    tv_des.setTextSize(14);
                    tv_des.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.textColorGray));
                } else {
                    tv_title.setVisibility(View.GONE);
                    tv_des.setTextSize(24);
                    tv_des.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.textColor2));
                }
            }
            // The checkbox mirrors the item's own select flag in both modes.
            checkbox.setChecked(item.isSelect());
        }

        /**
         * The request is tied to lifecycleOwner. On success the listener lets the host reload the
         * list; on error the server's message is shown as a toast.
         */
        private void claimCoupon(String couponId){
            HttpRequest.with(lifecycleOwner)
                    .request(ApiClient.getInstance().getApiService().claimCoupon(couponId), new CommonObserver<Object>() {
                        @Override
                        protected void onSuccess(Object data, String code, String message) throws Exception {
                            onResultListener.OnResult();
                        }

                        @Override
                        protected void onError(String code, String message) throws Exception {
                            ToastUtil.showToast(message);
                        }
                    });
        }
    }


}
