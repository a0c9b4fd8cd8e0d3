/*
 * Builds the personal page: a profile header, order-status badges, the most recent service order,
 * and shortcuts that open other screens. Every onResume first fills the header from cached account
 * data, then calls getOrderInfo to send the network requests. Those requests fetch user info
 * (which refreshes the cache and header), whether a nursing demand exists, interview counts, the
 * recent service order and the per-status order counts. A pull-to-refresh runs the same
 * getOrderInfo through onRefreshData. Click handling is one switch over view ids, and hasNeed
 * chooses between the demand list and the release screen.
 */
package com.zenvanix.mom.ui.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.view.GravityCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.library.utils.GradientDrawableHelper;
import com.library.utils.ImageUtil;
import com.library.utils.ToastUtil;
import com.zenvanix.mom.R;
import com.zenvanix.mom.api.ApiClient;
import com.zenvanix.mom.api.CommonObserver;
import com.zenvanix.mom.api.HttpRequest;
import com.zenvanix.mom.base.BaseFragment;
import com.zenvanix.mom.beans.NursingListEntity;
import com.zenvanix.mom.beans.ServiceOrderListEntity;
import com.zenvanix.mom.beans.UserInfoEntity;
import com.zenvanix.mom.helper.RefreshHelper;
import com.zenvanix.mom.listener.OnCustomRefreshListener;
import com.zenvanix.mom.ui.classroom.MyLessonActivity;
import com.zenvanix.mom.ui.entrance.IdentitySelectActivity;
import com.zenvanix.mom.ui.my.CollectNannyListActivity;
import com.zenvanix.mom.ui.my.Interview.InviteMoonListActivity;
import com.zenvanix.mom.ui.my.PersonalInfoActivity;
import com.zenvanix.mom.ui.my.baby.BabyManagerActivity;
import com.zenvanix.mom.ui.my.coupon.MyCouponActivity;
import com.zenvanix.mom.ui.my.nurse.MyNurseActivity;
import com.zenvanix.mom.ui.my.nurse.NurseNeedActivity;
import com.zenvanix.mom.ui.my.nurse.ReleaseNurseNeedV2Activity;
import com.zenvanix.mom.ui.my.reward.MyRewardActivity;
import com.zenvanix.mom.ui.my.setting.SettingActivity;
import com.zenvanix.mom.ui.my.wallet.WalletActivity;
import com.zenvanix.mom.ui.order.detail.ServiceOrderDetailActivity;
import com.zenvanix.mom.ui.order.list.RealThingOrderListActivity;
import com.zenvanix.mom.ui.order.list.ServiceOrderListActivity;
import com.zenvanix.mom.utils.AccountHelper;
import com.zenvanix.mom.utils.TimeFormatUtil;
import com.zenvanix.mom.view.CustomRefreshLayout;
import com.zenvanix.mom.view.OrderActionLayout;

import org.pelvovel.common.StringConvert;
import org.pelvovel.common.collect.Lists;

import q.rorbin.badgeview.QBadgeView;

/**
 * Module 「我的」页面
 */
public class MyFragment extends BaseFragment implements View.OnClickListener, OnCustomRefreshListener {
    public static MyFragment newInstance() {
        Bundle args = new Bundle();
        MyFragment fragment = new MyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private TextView tvModify;
    private ImageView ivAvatar;
    private TextView tvNickname;
    private TextView tvIdentity;

    private LinearLayout llSetting;

    /**
     * Hidden in initView and shown only once a non-null recent order arrives.
     */
    private View recentServiceOrderContainer;
    private ImageView mServiceGoodsIconView;
    private TextView mServiceGoodsNameTextView;
    private TextView mServiceGoodsDescriptionTextView;
    private TextView mServiceGoodsPriceTextView;
    private TextView mServiceGoodsNumberTextView;
    private TextView tvInviteMum;

    /**
     * Badges drawn over the four order-status tab icons. Their numbers come from the order-count
     * request.
     */
    private QBadgeView waitPayOrderIconView;
    private QBadgeView waitDeliveryOrderIconView;
    private QBadgeView waitReceiveOrderIconView;
    private QBadgeView completeOrderIconView;
    private OrderActionLayout serviceOrderBottomActionLayout;

    /**
     * The last recent service order the server returned, passed to the detail screen on click. It
     * stays null until the first successful response.
     */
    private ServiceOrderListEntity.ItemBean recentServiceOrder;
    private RefreshHelper refreshHelper;
    private CustomRefreshLayout refreshLayout;

    /**
     * Starts true, so a tap on the demand item before the demand query answers opens the demand
     * list. Each later answer resets it.
     */
    private boolean hasNeed = true;

    @Override
    protected void initView() {
        tvModify = this.bindView(R.id.tv_modify, this);
        // Gives the edit button a white background through the drawable helper.
        GradientDrawableHelper.whit(tvModify).setColor(R.color.white).show();

        bindView(R.id.ni_wallet, this);//钱包
        bindView(R.id.ni_baby, this);//宝宝
        bindView(R.id.ni_my_nurse, this);//我的护士
        bindView(R.id.ni_coupon, this);//优惠券
        bindView(R.id.ni_nurse_need, this);//需求
        bindView(R.id.ni_jiangli, this);//奖励


        recentServiceOrderContainer = bindView(R.id.recentServiceOrderContainer);
        mServiceGoodsIconView = bindView(R.id.serviceGoodsIconView);
        mServiceGoodsNameTextView = bindView(R.id.serviceGoodsNameTextView);
        mServiceGoodsDescriptionTextView = bindView(R.id.serviceGoodsDescriptionTextView);
        mServiceGoodsPriceTextView = bindView(R.id.serviceGoodsPriceTextView);
        mServiceGoodsNumberTextView = bindView(R.id.serviceGoodsNumberTextView);

        bindView(R.id.waitPayOrderTabView, this);
        bindView(R.id.waitDeliveryOrderTabView, this);
        bindView(R.id.waitReceiveOrderTabView, this);
        bindView(R.id.completeOrderTabView, this);
        // Each badge is attached to the tab's existing icon view instead of replacing it.
        waitPayOrderIconView = findBadgeView(R.id.waitPayOrderIconView);
        waitDeliveryOrderIconView = findBadgeView(R.id.waitDeliveryOrderIconView);
        waitReceiveOrderIconView = findBadgeView(R.id.waitReceiveOrderIconView);
        completeOrderIconView = findBadgeView(R.id.completeOrderIconView);
        bindView(R.id.allOrderTabView, this);

        bindView(R.id.viewAllServiceOrderButton, this);//查看所有订单

        bindView(R.id.ni_lesson,this);//课堂
        bindView(R.id.recentServiceGoodsContainer, this);
        bindView(R.id.ni_collect,this);//收藏

        tvInviteMum = bindView(R.id.tvInviteMum);

        ivAvatar = bindView(R.id.iv_avatar, this);
        tvNickname = bindView(R.id.tv_name);
        tvIdentity = bindView(R.id.tv_identity);

        bindView(R.id.ni_setting, this);//设置
        bindView(R.id.ll_invite, this);//约面

        serviceOrderBottomActionLayout = bindView(R.id.serviceOrderBottomActionLayout);

        AccountHelper.getLoginResponse();
        // Starts hidden so an empty card does not appear before the recent-order request answers.
        recentServiceOrderContainer.setVisibility(View.GONE);

        refreshLayout = bindView(R.id.refresh);
        // No auto-refresh is started here. The first load comes from onResume, and later pulls
        // come through onRefreshData.
        refreshHelper = new RefreshHelper(refreshLayout, this);

    }

    @Override
    protected int layoutId() {
        return R.layout.module_fragment_my;
    }

    /**
     * Also calls getUserInfo, so both onResume and a pull-to-refresh reload the profile, demand
     * flag and interview counts along with the orders. The two order requests run independently,
     * and whichever ends first stops the refresh indicator.
     */
    private void getOrderInfo(){
        getUserInfo();
        HttpRequest.with(this)
                .request(ApiClient.getInstance().getSecondApiService().getRecentServiceOrder(), new CommonObserver<ServiceOrderListEntity.ItemBean>() {
                    @Override
                    protected void onSuccess(ServiceOrderListEntity.ItemBean o, String code, String message) {
                        refreshHelper.finishLoading();
                        recentServiceOrder = o;
                        if (recentServiceOrder != null) {
                            recentServiceOrderContainer.setVisibility(View.VISIBLE);
                            // Only the first goods line of the order is shown. When Lists.size
                            // reports zero lines, the card keeps whatever texts it had.
                            ServiceOrderListEntity.ItemBean.GoodsOrderDetailListBean goodsOrderDetail =
                                    Lists.size(o.getGoodsOrderDetailList()) == 0 ? null : o.getGoodsOrderDetailList().get(0);
                            if (goodsOrderDetail != null) {
                                mServiceGoodsNameTextView.setText(goodsOrderDetail.getGoodsName());
                                // The money value is formatted by StringConvert.chinaMoneyText,
                                // and the amount is shown as a plain number.
                                mServiceGoodsPriceTextView.setText(StringConvert.chinaMoneyText(goodsOrderDetail.getMoney()));
                                mServiceGoodsNumberTextView.setText(String.valueOf(goodsOrderDetail.getAmount()));
                                ServiceOrderListEntity.ItemBean.GoodsOrderDetailListBean.GoodsBean goods = goodsOrderDetail.getGoods();
                                if (!TextUtils.isEmpty(goods.getUrl())) {
                                    // The url field can hold several addresses joined by
                                    // semicolons, and only the first is loaded. For example,
                                    // "a.jpg;b.jpg" loads "a.jpg".
                                    if (goods.getUrl().contains(";")) {
                                        String[] split = goods.getUrl().split(";");
                                        ImageUtil.load(split[0]).on(mServiceGoodsIconView);
                                    } else {
                                        ImageUtil.load(goods.getUrl()).on(mServiceGoodsIconView);
                                    }
                                }
                                mServiceGoodsDescriptionTextView.setText(goods.getSecondTitle());
                            }
                        } else {
                            recentServiceOrderContainer.setVisibility(View.GONE);
                        }
                    }
                    @Override
                    protected void onError(String code, String message) throws Exception {
                        refreshHelper.finishLoading();
                        ToastUtil.showToast(message);
                    }
                });

        HttpRequest.with(this)
                .request(ApiClient.getInstance().getSecondApiService().getOrderNumber(), new CommonObserver<Object>() {
                    @Override
                    protected void onSuccess(Object o, String code, String message) throws Exception {
                        refreshHelper.finishLoading();
                        // A null body leaves the badges with their previous numbers.
                        if (o == null) {
                            return;
                        }
                        // The body is re-parsed from its toString form into a JsonObject whose
                        // keys are status codes.
                        JsonObject result = new JsonParser().parse(o.toString()).getAsJsonObject();
                        // Keys "20", "40", "60" and "80" feed the wait-pay, wait-delivery,
                        // wait-receive and complete badges, in that order. A missing or unreadable
                        // key gives 0.
                        waitPayOrderIconView.setBadgeNumber(getOrderNumber(result, "20"));
                        waitDeliveryOrderIconView.setBadgeNumber(getOrderNumber(result, "40"));
                        waitReceiveOrderIconView.setBadgeNumber(getOrderNumber(result, "60"));
                        completeOrderIconView.setBadgeNumber(getOrderNumber(result, "80"));
                    }
                    @Override
                    protected void onError(String code, String message) throws Exception {
                        // Unlike the recent-order request, this one lets CommonObserver handle the
                        // error before stopping the indicator.
                        super.onError(code, message);
                        refreshHelper.finishLoading();
                    }
                });
    }

    /**
     * Reads only the cached account data, so it can run before any request returns. getUserInfo
     * calls it again after saving fresh data.
     */
    private void setUserInfo() {
        UserInfoEntity infoEntity = AccountHelper.getUserInfo();

        if (TextUtils.isEmpty(infoEntity.getName())) {
            tvNickname.setText("未设置");
        } else {
            tvNickname.setText(infoEntity.getName());
        }

        ImageUtil.load(infoEntity.getHeadUrl())
                .isCircle()
                .placeholder(R.mipmap.default_avatar)
                .on(ivAvatar);

        // Identities "1", "2" and "3" pick the three life-stage labels. Any other value, including
        // null, shows the unset text.
        if (TextUtils.equals(infoEntity.getIdentity(), "1")) {
            tvIdentity.setText("人生阶段：我在备孕");
        } else if (TextUtils.equals(infoEntity.getIdentity(), "2")) {
            tvIdentity.setText("人生阶段：我怀孕了");
        } else if (TextUtils.equals(infoEntity.getIdentity(), "3")) {
            tvIdentity.setText("人生阶段：我是辣妈");
        } else {
            tvIdentity.setText("未设置");
        }
    }

    /**
     * Creates a badge bound to the view with the given id, with small text placed at the top end
     * corner of that view.
     */
    private QBadgeView findBadgeView(@IdRes int viewId) {
        QBadgeView badgeView = new QBadgeView(context);
        badgeView.bindTarget(bindView(viewId));
        badgeView.setBadgeTextSize(6, true);
        badgeView.setBadgeGravity(GravityCompat.END | Gravity.TOP);
        return badgeView;
    }

    /**
     * Returns the count stored under state, converted by StringConvert.integer. Any failure while
     * reading or converting, such as a missing key that makes getAsJsonPrimitive return null,
     * gives 0. That way one bad entry cannot stop the other badges from being set.
     */
    private int getOrderNumber(JsonObject order, String state) {
        try {
            return StringConvert.integer(order.getAsJsonPrimitive(state).getAsString());
        } catch (Exception exception) {

        }
        return 0;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cached info shows at once, then the requests started next replace it with fresh data.
        setUserInfo();
        getOrderInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_modify:
                startActivity(new Intent(getActivity(), PersonalInfoActivity.class));
                break;
            case R.id.ni_setting:
                startActivity(SettingActivity.newInstance(context));
                break;
            case R.id.ll_invite:
                startActivity(InviteMoonListActivity.newInstance(context));
                break;
            case R.id.recentServiceGoodsContainer:
                // Passes the order currently held in recentServiceOrder.
                startActivity(ServiceOrderDetailActivity.newIntent(context, recentServiceOrder));
                break;
            // Each status tab passes its own number to the order list (1, 2, 3, and 4 for
            // completed), and the all-orders tab passes 0.
            case R.id.waitPayOrderTabView:
                startActivity(RealThingOrderListActivity.newIntent(getContext(), 1));
                break;
            case R.id.waitDeliveryOrderTabView:
                startActivity(RealThingOrderListActivity.newIntent(getContext(), 2));
                break;
            case R.id.waitReceiveOrderTabView:
                startActivity(RealThingOrderListActivity.newIntent(getContext(), 3));
                break;
            case R.id.allOrderTabView:
                startActivity( RealThingOrderListActivity.newIntent(getContext(), 0));
                break;
            case R.id.completeOrderTabView://已完成
                startActivity( RealThingOrderListActivity.newIntent(getContext(), 4));
                break;
            case R.id.ni_nurse_need:
                // With a known demand the list screen opens. Otherwise the release screen opens
                // with its flag set to true.
                if (hasNeed){
                    startActivity(NurseNeedActivity.newInstance(context));
                }else {
                    startActivity(ReleaseNurseNeedV2Activity.newInstance(context, true));
                }
                break;
            case R.id.viewAllServiceOrderButton:
                startActivity(ServiceOrderListActivity.newInstance(getContext()));
                break;
            case R.id.ni_collect://我的收藏
                startActivity(CollectNannyListActivity.newInstance(context));
                break;
            case R.id.ni_lesson://我的课程
                startActivity(MyLessonActivity.newInstance(getContext()));
                break;
            case R.id.ni_coupon://优惠券
                startActivity(MyCouponActivity.newInstance(context));
                break;
            case R.id.ni_jiangli://奖励
                startActivity(MyRewardActivity.newInstance(context));
                break;
            case R.id.ni_wallet://钱包
                startActivity(WalletActivity.newInstance(context));
                break;
            case R.id.ni_my_nurse:
                startActivity(MyNurseActivity.newInstance(context));
                break;
            case R.id.ni_baby://宝宝
                startActivity(BabyManagerActivity.newInstance(context));
                break;
            case R.id.iv_avatar:
                startActivity(IdentitySelectActivity.newInstance(context,true));
                break;
        }
    }

    /**
     * Runs three independent requests; their errors are ignored, so a failure leaves the previous
     * values shown, except the demand query's: the server answers "no demand" with an error.
     */
    public void getUserInfo() {
        HttpRequest.with(this)
                .request(ApiClient.getInstance().getApiService().getUserInfo(), new CommonObserver<UserInfoEntity>() {
                    @Override
                    protected void onSuccess(UserInfoEntity userInfoEntity, String code, String message) throws Exception {
                        AccountHelper.saveUserInfo(userInfoEntity);
                        setUserInfo();

                    }

                    @Override
                    protected void onError(String code, String message) throws Exception {

                    }
                });
        // Only whether the returned list is empty matters. A null entity or an empty list clears
        // hasNeed, and any entry sets it.
        HttpRequest.with(this).request(ApiClient.getInstance().getApiService().queryDemandByMother("0","1"), new CommonObserver<NursingListEntity>() {
            @Override
            protected void onSuccess(NursingListEntity nursingListEntity, String code, String message) throws Exception {
                if (nursingListEntity==null || nursingListEntity.getList().size()<=0){
                    hasNeed = false;
                }else {
                    hasNeed = true;
                }
            }

            @Override
            protected void onError(String code, String message) throws Exception {
                // An error also clears hasNeed, so the demand item then opens the release screen.
                hasNeed = false;
            }
        });

        HttpRequest.with(this)
                .request(ApiClient.getInstance().getApiService().interviewsCount(), new CommonObserver<JsonObject>() {
                    @Override
                    protected void onSuccess(JsonObject jsonObject, String code, String message) throws Exception {
                        int todayCount,tomorrowCount;
                        // Today's and tomorrow's keys are built by TimeFormatUtil with day offsets
                        // 0 and 1 and looked up in the response.
                        String todayKey = TimeFormatUtil.getmoutianMD(0);
                        String tomorrowKey = TimeFormatUtil.getmoutianMD(1);

                            // A key that is absent from the JSON text counts as 0. For example, a
                            // response holding only today's key with value 2 shows "今日 2 | 明天 0".
                            todayCount = jsonObject.toString().contains(todayKey) ? jsonObject.get(todayKey).getAsInt() : 0;
                            tomorrowCount = jsonObject.toString().contains(tomorrowKey) ? jsonObject.get(tomorrowKey).getAsInt() : 0;


                        tvInviteMum.setText("今日 " + todayCount + " | 明天 " + tomorrowCount);
                    }

                    @Override
                    protected void onError(String code, String message) throws Exception {

                    }
                });
    }

    @Override
    public void onRefreshData(String pageNumber, String pageSize) {
        getOrderInfo();
    }
}
