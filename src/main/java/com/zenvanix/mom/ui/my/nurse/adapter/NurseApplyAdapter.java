/*
 * Lists applicants for a nursing demand and lets the user act on each one by its status code. Each
 * row shows an avatar, a name, an intro line and a status button. Depending on the status, a tap
 * on the button calls passInterview, opens InviteMoonActivity and sends inviteMoon2View, or opens
 * SignInActivity; both screens are started for result with request code 10 from the host
 * NurseDetailActivity. A successful server call sets a new status on the entity and rebinds only
 * that row. isFinish hides the contact button and blocks every status action except "30", and
 * lifecycleOwner is handed to HttpRequest.with for both requests.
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
import com.zenvanix.mom.R;
import com.zenvanix.mom.adapter.BaseAdapter;
import com.zenvanix.mom.adapter.BaseViewHolder;
import com.zenvanix.mom.api.ApiClient;
import com.zenvanix.mom.api.CommonObserver;
import com.zenvanix.mom.api.HttpRequest;
import com.zenvanix.mom.beans.DemandEntity;
import com.zenvanix.mom.beans.NannyEntity;
import com.zenvanix.mom.beans.NursingApplyEntity;
import com.zenvanix.mom.ui.my.nurse.InviteMoonActivity;
import com.zenvanix.mom.ui.my.nurse.NurseDetailActivity;
import com.zenvanix.mom.ui.my.nurse.SignInActivity;
import com.zenvanix.mom.utils.Utils;

public class NurseApplyAdapter extends BaseAdapter<NursingApplyEntity> {
    /**
     * Read in bindData and again inside click listeners at tap time, so a change applies both on
     * rebind and to later taps.
     */
    private boolean isFinish;
    private LifecycleOwner lifecycleOwner;

    public void setFinish(boolean finish) {
        isFinish = finish;
        notifyDataSetChanged();
    }

    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
    }

    @Override
    protected BaseViewHolder getViewHolder(View itemView) {
        return new Holder(itemView);
    }

    @Override
    protected int layoutId() {
        return R.layout.item_nurse_apply;
    }

    class Holder extends BaseViewHolder<NursingApplyEntity> {
        ImageView iv_image;
        TextView tv_name;
        TextView tv_intro;
        TextView tv_status;
        TextView tv_phone;
        TextView tv_contect;
        /**
         * Set while an invite request from this holder is in flight and cleared in both callbacks;
         * each holder keeps its own flag.
         */
        private boolean isLoading;

        public Holder(View itemView) {
            super(itemView);
            iv_image = bindView(R.id.iv_image);
            tv_name = bindView(R.id.tv_name);
            tv_intro = bindView(R.id.tv_intro);
            tv_status = bindView(R.id.tv_status);
            tv_phone = bindView(R.id.tv_phone);
            tv_contect = bindView(R.id.tv_contect);
            // Hidden here for good; bindData still sets its text but never makes it visible.
            tv_phone.setVisibility(View.GONE);
        }

        @Override
        protected void bindData(NursingApplyEntity entity) {
            // Set first from isFinish alone and set again near the end, where an empty phone also
            // hides it; the later call is the one that sticks.
            tv_contect.setVisibility(isFinish ? View.GONE : View.VISIBLE);
            NannyEntity moon = entity.getMoon();
            // getMoon() is used without a check, so every bound entity needs a non-null moon.
            ImageUtil.load(moon.getHeadUrl())
                    .isCircle()
                    .placeholder(R.mipmap.default_avatar)
                    .on(iv_image);
            tv_phone.setText("联系方式：" + moon.getPhone());
            tv_name.setText(moon.getName());
            String age = moon.getAge() + "岁 ";
            // Example: with no city, age 35 and 3 babies, the line reads "35岁 带过3个宝宝"; with a
            // city, the city name and "人 " come first.
            if (TextUtils.isEmpty(moon.getCityName())) {
                tv_intro.setText(age + "带过" + moon.getTakecareBabies() + "个宝宝");
            } else {
                tv_intro.setText(moon.getCityName() + "人 " + age + "带过" + moon.getTakecareBabies() + "个宝宝");
            }
            // Status must be non-null, since both getStatus and the click handler switch on the
            // String and a null switch throws; unknown codes show an empty label.
            tv_status.setText(getStatus(entity.getStatus()));
            // A busy moon ("1") overrides the status label, is drawn grey and drops the click
            // listener of the row bound before, so a tap does nothing.
            if (TextUtils.equals(moon.getIsBusy(), "1")) {
                tv_status.setText("已上户");
                GradientDrawableHelper.whit(tv_status).setColor(R.color.color_666666);
                tv_status.setOnClickListener(null);
            } else {
                // A row that is not busy gets a yellow button and a fresh listener, which replaces
                // the one from the row bound before.
                GradientDrawableHelper.whit(tv_status).setColor(R.color.color_yellow);
                tv_status.setOnClickListener(new View.OnClickListener() {
                                                 @Override
                                                 public void onClick(View view) {
                                                     // Once finished, only "30" passes; for example, "21"
                                                     // shows the toast and returns before passInterview.
                                                     if (isFinish) {
                                                         if (!TextUtils.equals("30", entity.getStatus())) {
                                                             ToastUtil.showToast("需求已结束");
                                                             return;
                                                         }
                                                     }
                                                     // Codes without a case, such as "10", "20" or "40",
                                                     // fall through, and the tap does nothing.
                                                     switch (entity.getStatus()) {
                                                         case "21":
                                                         // Both codes share one label in getStatus and the
                                                         // same server call, which moves the entity to "30"
                                                         // on success.
                                                         case "23": {
                                                             //通过面试
                                                             passInterview(entity);
                                                         }

                                                         break;
                                                         case "12": {
                                                             //进行邀约操作
                                                             ((NurseDetailActivity) itemView.getContext()).startActivityForResult(InviteMoonActivity.newInstance(itemView.getContext(), entity.getMoon(), String.valueOf(entity.getDemandId())), 10);
                                                             inviteMoon2View(entity);
                                                         }
                                                         break;
                                                         // Signing opens SignInActivity with the application
                                                         // id (getId), whereas inviting passes the demand id.
                                                         case "30": {
                                                             //进行签约操作
                                                             DemandEntity demandEntity = new DemandEntity();
                                                             demandEntity.setDueDate(entity.getDueDate());
                                                             demandEntity.setBabyType(entity.getBabyType());
                                                             // A service-day string that Integer.valueOf cannot
                                                             // parse, such as an empty one, becomes 0 instead of
                                                             // failing the tap.
                                                             try {
                                                                 demandEntity.setServiceDay(Integer.valueOf(entity.getServiceDay()));
                                                             } catch (Exception e) {
                                                                 e.printStackTrace();
                                                                 demandEntity.setServiceDay(0);
                                                             }
                                                             ((NurseDetailActivity) itemView.getContext()).startActivityForResult(SignInActivity.newInstance(itemView.getContext(), entity.getMoon(), String.valueOf(entity.getId())), 10);
                                                         }
                                                         break;
                                                     }
                                                 }
                                             }
                );
            }
            // Hidden when the moon has no phone or the demand is finished; for example, a phone
            // present with isFinish false shows it.
            tv_contect.setVisibility(TextUtils.isEmpty(moon.getPhone()) || isFinish ? View.GONE : View.VISIBLE);
            tv_contect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Being visible does not grant calling: only statuses accepted by canCall
                    // dial, and the rest get a toast.
                    if (canCall(entity.getStatus())) {
                        Utils.callPhone(itemView.getContext(), moon.getPhone());
                    } else {
                        ToastUtil.showToast("您还未取得月嫂联系方式!");
                    }
                }
            });
        }

        /**
         * True for "21", "23", "30" and "40"; any other code, including "12" and "20", returns
         * false.
         */
        private boolean canCall(String status) {
            switch (status) {
                case "21"://通过面试
                case "23":
                case "30":
                case "40":
                    return true;
            }
            return false;
        }

        /**
         * Maps codes to the button labels; an unknown code gives an empty string instead of an
         * error.
         */
        private String getStatus(String status) {
            switch (status) {
                case "10":
                    return "待确认";
                case "11":
                    return "未通过";
                case "12":
                    return "邀请面试";
                case "13":
                    return "已取消";
                case "20":
                    return "待同意面试";
                case "21":
                case "23":
                    return "通过面试";
                case "22":
                    return "拒接面试";
                case "30":
                    return "去签约";
                case "40":
                    return "已签约";
                default:
                    return "";
            }
        }

        private void inviteMoon2View(NursingApplyEntity entity) {
            // Drops the tap while an earlier invite from this holder is still pending.
            if (isLoading) return;
            String demandId = entity.getDemandId() + "";
            String moonId = entity.getMoonId();
            isLoading = true;
            HttpRequest.with(lifecycleOwner)
                    .request(ApiClient.getInstance().getApiService().inviteMoon2View(demandId, moonId),
                            new CommonObserver<Object>() {
                                @Override
                                protected void onSuccess(Object result, String code, String message) throws Exception {
                                    isLoading = false;
                                    ToastUtil.showToast("邀请成功");
                                    // "20" has no case in the click switch, so the button stops
                                    // acting once the invite succeeds.
                                    entity.setStatus("20");
                                    // Rebinding just this row refreshes its label and listeners
                                    // for the new status.
                                    notifyItemChanged(getLayoutPosition());
                                }

                                @Override
                                protected void onError(String code, String message) throws Exception {
                                    isLoading = false;
                                    ToastUtil.showToast(message);
                                }
                            });
        }

        /**
         * Unlike inviteMoon2View, has no loading flag, so every tap sends its own request.
         */
        private void passInterview(NursingApplyEntity entity) {
            String demandId = entity.getDemandId() + "";
            String moonId = entity.getMoonId();
            HttpRequest.with(lifecycleOwner)
                    .request(ApiClient.getInstance().getApiService().passInterview(demandId, moonId), new CommonObserver<Object>() {
                        @Override
                        protected void onSuccess(Object result, String code, String message) throws Exception {
                            ToastUtil.showToast("邀请成功");
                            // From now on, a tap on this row takes the "30" branch and opens
                            // signing.
                            entity.setStatus("30");
                            notifyItemChanged(getLayoutPosition());
                        }

                        @Override
                        protected void onError(String code, String message) throws Exception {
                            ToastUtil.showToast(message);
                        }
                    });
        }
    }
}
