/*
 * Lists the mother's nanny orders. Each row shows the service period and its length, the nanny
 * name and avatar, a status text, and buttons whose visibility and label follow the status. The
 * action button asks for confirmation and then calls the API to start service from "70" or end it
 * from "80"; the pay button opens the payment screen at "40". After a successful start or stop,
 * the row's entity status is changed locally and the row is rebound, so the list needs no reload.
 */
package com.zenvanix.mom.ui.my.nurse.adapter;

import android.arch.lifecycle.LifecycleOwner;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.library.utils.GradientDrawableHelper;
import com.library.utils.ImageUtil;
import com.library.utils.ToastUtil;
import com.library.view.AskDialog;
import com.zenvanix.mom.R;
import com.zenvanix.mom.adapter.BaseAdapter;
import com.zenvanix.mom.adapter.BaseViewHolder;
import com.zenvanix.mom.api.ApiClient;
import com.zenvanix.mom.api.CommonObserver;
import com.zenvanix.mom.api.HttpRequest;
import com.zenvanix.mom.base.BaseActivity;
import com.zenvanix.mom.beans.NursingNeedEntity;
import com.zenvanix.mom.ui.my.nurse.MyNurseActivity;
import com.zenvanix.mom.ui.my.nurse.NannyPayActivity;
import com.zenvanix.mom.utils.TimeFormatUtil;

public class MyNueseAdapter extends BaseAdapter<NursingNeedEntity> {

    /**
     * Given to HttpRequest.with for the start and stop requests.
     */
    private LifecycleOwner lifecycleOwner;

    @Override
    protected int layoutId() {
        return R.layout.item_my_nuese;
    }

    @Override
    protected BaseViewHolder getViewHolder(View itemView) {
        return new UpDoorListHolder(itemView);
    }

    class UpDoorListHolder extends BaseViewHolder<NursingNeedEntity> {
        TextView tvDate, tv_hint, tvDays, tvName, tvPhone,tvXh,tv_pay;
        ImageView ivAvatar;

        public UpDoorListHolder(View itemView) {
            super(itemView);
            tvDate = bindView(R.id.tv_date);
            tv_hint = bindView(R.id.tv_hint);
            tvDays = bindView(R.id.tv_days);
            tvName = bindView(R.id.tv_name);
            tvPhone = bindView(R.id.tv_code);
            ivAvatar = bindView(R.id.iv_avatar);
            tv_pay = bindView(R.id.tv_pay);
            tvXh = bindView(R.id.tv_xh);

            // Set once per holder because neither depends on the bound order. The phone line stays
            // hidden even though bindData still fills its text.
            GradientDrawableHelper.whit(tv_pay).setColor(R.color.bg_normal_gray);
            tvPhone.setVisibility(View.GONE);
        }

        @Override
        protected void bindData(NursingNeedEntity data) {
            tvDate.setText(TimeFormatUtil.paseDateFormat2(data.getStartDate()) + "~" + TimeFormatUtil.paseDateFormat2(data.getEndDate()));
            tvDays.setText(TimeFormatUtil.getTwoDataSub(data.getStartDate(), data.getEndDate()) + "天");
            // Besides returning the text, getStatusType sets the action and pay buttons for each
            // listed code, which is why it runs on every bind.
            tv_hint.setText(getStatusType(data.getStatus()));
            tvName.setText(data.getMoonName() + "(月嫂)");
            tvPhone.setText(data.getMoonPhone());
            ImageUtil.load(data.getMoonPicUrl())
                    .isCircle().placeholder(R.mipmap.default_avatar).on(ivAvatar);
            // Listeners are set again on each bind so they capture the current row's data, and
            // setOnClickListener replaces the previous one. For any status other than "80" or
            // "70", a tap does nothing.
            tvXh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (TextUtils.equals(data.getStatus(),"80")){
                        // The item's context is cast to BaseActivity for the dialog, so this
                        // adapter has to be shown inside such an activity. The left button only
                        // closes the dialog; the right one closes it and sends the stop request.
                        AskDialog dialog = AskDialog.with((BaseActivity) itemView.getContext()).setParams("下户", "您确定要进行下户操作？");
                        dialog.setOnleftClick(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                        dialog.setOnRightClick(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                stopService(data);
                            }
                        });
                        dialog.show();
                    }else  if (TextUtils.equals(data.getStatus(),"70")){
                        // Same confirm flow as above, but the right button sends the start
                        // request.
                        AskDialog dialog = AskDialog.with((BaseActivity) itemView.getContext()).setParams("上户", "您确定要进行上户操作？");
                        dialog.setOnleftClick(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                        dialog.setOnRightClick(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                startService(data);
                            }
                        });
                        dialog.show();
                    }

                }
            });
            // The item's context must be a MyNurseActivity. The pay screen gets this order's id as
            // a string, and its result returns there with request code 10.
            tv_pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((MyNurseActivity)itemView.getContext()).startActivityForResult(NannyPayActivity.newInstance(itemView.getContext(), data.getId() + ""), 10);
                }
            });
        }

        // Maps a status code to its display text and toggles the action buttons
        private String getStatusType(String status) {
            // A null status throws.
            switch (status) {
                // Only "70" and "80" show the action button, labelled here to match what its click
                // handler does for that status. Only "40" shows the pay button.
                case "10":
                    tvXh.setVisibility(View.GONE);
                    tv_pay.setVisibility(View.GONE);
                    return "等待接受";
                case "12":
                    tv_pay.setVisibility(View.GONE);
                    tvXh.setVisibility(View.GONE);
                    return "已取消";
                case "11":
                    tv_pay.setVisibility(View.GONE);
                    tvXh.setVisibility(View.GONE);
                    return "拒绝邀请";
                case "70":
                        tvXh.setText("上户");
                        tvXh.setVisibility(View.VISIBLE);
                        tv_pay.setVisibility(View.GONE);


                    return "待上户";
                case "80":

                    tvXh.setVisibility(View.VISIBLE);
                    tvXh.setText("下户");
                    tv_pay.setVisibility(View.GONE);

                    return "上户中";
                case "60":
                    tvXh.setVisibility(View.GONE);
                    tv_pay.setVisibility(View.GONE);

                    return "交易完成";
                case "50":
                    tvXh.setVisibility(View.GONE);
                    tv_pay.setVisibility(View.GONE);
                    return "已付款";
                case "40":
                    tvXh.setVisibility(View.GONE);
                    tv_pay.setVisibility(View.VISIBLE);
                    return "待付款";
                default:
                    return "";

            }
        }

        //上户
        private void startService(NursingNeedEntity data) {
            // On success the entity becomes "80" and the row is rebound, which relabels the action
            // button to end service. A failure only shows the server message and leaves the status
            // as it was.
            HttpRequest.with(lifecycleOwner).request(ApiClient.getInstance().getApiService().startService("" + data.getId()), new CommonObserver<String>() {
                @Override
                protected void onSuccess(String result, String code, String message) throws Exception {
                    data.setStatus("80");
                    notifyItemChanged(getAdapterPosition());
                }

                @Override
                protected void onError(String code, String message) throws Exception {
                    ToastUtil.showToast(message);
                }
            });
        }

        //下户
        private void stopService(NursingNeedEntity data) {
            // Ends service from the mother's side. On success the entity moves to "40", so
            // rebinding hides the action button and shows the pay button.
            HttpRequest.with(lifecycleOwner).request(ApiClient.getInstance().getApiService().stopServiceByMother("" + data.getId()), new CommonObserver<String>() {
                @Override
                protected void onSuccess(String result, String code, String message) throws Exception {
                    data.setStatus("40");
                    notifyItemChanged(getAdapterPosition());
                }

                @Override
                protected void onError(String code, String message) throws Exception {
                    ToastUtil.showToast(message);
                }
            });
        }
    }

    /**
     * Read only when a start or stop request is sent, so it must be set before the first confirmed
     * tap.
     */
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
    }
}
