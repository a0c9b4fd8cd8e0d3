/*
 * Shows the user's service orders as a paged, refreshable list and lets each order be cancelled,
 * paid, confirmed as received or opened in detail. The activity is the refresh listener:
 * onRefreshData requests one page and hands the rows to refreshHelper.setData, which fills
 * ListAdapter. Row taps travel from ViewHolder through OnItemClickListener back to the activity,
 * which opens dialogs or starts network calls. A broadcast receiver, registered in initView and
 * unregistered in onDestroy, reports payment results through payResult. A success message there, a
 * confirmed receipt, or a RESULT_OK return from the detail screen all trigger a full refresh.
 */
package com.zenvanix.mom.ui.order.list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.library.utils.ImageUtil;
import com.library.utils.ToastUtil;
import com.library.view.AskDialog;
import com.zenvanix.mom.R;
import com.zenvanix.mom.adapter.BaseAdapter;
import com.zenvanix.mom.adapter.BaseViewHolder;
import com.zenvanix.mom.api.ApiClient;
import com.zenvanix.mom.api.CommonObserver;
import com.zenvanix.mom.api.HttpRequest;
import com.zenvanix.mom.api.constants.OrderHelper;
import com.zenvanix.mom.base.BaseActivity;
import com.zenvanix.mom.beans.ConfirmOrderEntity;
import com.zenvanix.mom.beans.ServiceOrderListEntity;
import com.zenvanix.mom.beans.WxPayEntity;
import com.zenvanix.mom.helper.PayPasswordPopHelper;
import com.zenvanix.mom.helper.RefreshHelper;
import com.zenvanix.mom.listener.OnCustomRefreshListener;
import com.zenvanix.mom.receives.PayCallbackReceiver;
import com.zenvanix.mom.ui.order.detail.ServiceOrderDetailActivity;
import com.zenvanix.mom.utils.WeChatUtil;
import com.zenvanix.mom.view.CustomRefreshLayout;
import com.zenvanix.mom.view.OrderActionLayout;
import com.zenvanix.mom.view.dialog.GeneralDialogBuilder;
import com.zenvanix.mom.view.dialog.core.DialogConsumer;
import com.zenvanix.mom.view.dialog.view.ChoicePayDialog;

import java.util.ArrayList;

import org.pelvovel.common.StringConvert;
import org.pelvovel.common.collect.Lists;
import org.pelvovel.common.view.Dimens;
import org.pelvovel.common.view.RecyclerViewDecoration;

/**
 * 服务订单列表
 */
public class ServiceOrderListActivity extends BaseActivity implements OnCustomRefreshListener, PayCallbackReceiver.PayCallback {

    private RecyclerView mRecyclerView;
    private CustomRefreshLayout mRefreshLayout;
    /**
     * Shared by the first load and every later refresh after confirm, payment or return from the
     * detail screen; it needs mRefreshLayout already bound.
     */
    private RefreshHelper<ServiceOrderListEntity.ItemBean> refreshHelper;
    private ListAdapter mAdapter;
    private PayCallbackReceiver payCallbackReceiver;//支付回调

    /**
     * Builds an Intent with no extras, since the list loads everything itself from the server.
     */
    public static Intent newInstance(Context context) {
        return new Intent(context, ServiceOrderListActivity.class);
    }

    @Override
    public int layoutId() {
        return R.layout.activity_service_order_list;
    }

    @Override
    public void initView(@Nullable Bundle bundle) {
        // Registered before anything else in setup and paired with unregisterReceiver in
        // onDestroy, so payment broadcasts reach payResult for as long as the screen lives.
        initPayReceiver();

        mRecyclerView = bindView(R.id.mRecyclerView);
        mRefreshLayout = bindView(R.id.mRefreshLayout);

        setTitle("订单列表");

        // Created after mRefreshLayout is bound, because the helper is built around that layout
        // with this activity as its listener.
        refreshHelper = new RefreshHelper<>(mRefreshLayout, this);

        mAdapter = new ListAdapter(new OnItemClickListener() {
            @Override
            public void onCancelItem(int position) {
                // The order is taken from the adapter at tap time, so the confirm dialog and the
                // later removal both act on that order even if the list refreshes in between.
                ServiceOrderListEntity.ItemBean item = mAdapter.getDataList().get(position);
                // The numeric id is turned into a String with + "" because cancelOrder sends it as
                // text.
                showAskDialog(item.getId() + "", item);
            }

            @Override
            public void onPayItem(final int position) {
                // Declared final so the pay-way callback created below can still reach the tapped
                // order after the dialog closes.
                final ServiceOrderListEntity.ItemBean item = mAdapter.getDataList().get(position);
                new GeneralDialogBuilder(ServiceOrderListActivity.this)
                        .source(new ChoicePayDialog().setOnPayWayResultListener(new ChoicePayDialog.OnPayWayResultListener() {
                            @Override
                            public void onPayWayResult(int payWay) {
                                // Pay way 1 starts WeChat payment for the tapped order; pay way 0
                                // pays it with the balance; other values do nothing.
                                if (payWay == 1) {
                                    wechatPay(item);
                                } else if (payWay == 0) {
                                    walletPay(item);
                                }
                            }
                        }))
                        .forParam(new DialogConsumer<GeneralDialogBuilder>() {
                            @Override
                            public void accept(final GeneralDialogBuilder builder) {
                                // The dialog gets an empty Bundle as its parameters; all it
                                // reports back is the chosen pay way.
                                builder.putAllBundle(new Bundle());
                            }
                        })
                        .show();
            }

            @Override
            public void onConfirmItem(int position) {
                // On success the list is reloaded instead of editing the row, so the new status
                // and buttons come from the server.
                HttpRequest.with(ServiceOrderListActivity.this)
                        .request(ApiClient.getInstance().getSecondApiService()
                                .confirmOrder(mAdapter.getDataList().get(position).getId()), new CommonObserver<ConfirmOrderEntity>() {
                            @Override
                            protected void onSuccess(ConfirmOrderEntity entity, String code, String message) {
                                refreshHelper.autoRefresh();
                            }

                            @Override
                            protected void onError(String code, String message) throws Exception {
                                ToastUtil.showToast(message);
                            }
                        });
            }

            @Override
            public void onItemClick(int position) {

                // Request code 1 is the value onActivityResult checks before it refreshes.
                startActivityForResult(ServiceOrderDetailActivity.newIntent(context, mAdapter.getDataList().get(position)),1);
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Places a gap of 15 between rows, converted to pixels for this screen by Dimens.px.
        mRecyclerView.addItemDecoration(new RecyclerViewDecoration.Linear(Dimens.px(this, 15)));

        // Runs after the adapter is attached, because the loaded page is handed to mAdapter
        // through refreshHelper.setData.
        refreshHelper.autoRefresh();
    }

    @Override
    public void onRefreshData(String page, String pageSize) {
        HttpRequest.with(this)
                .request(ApiClient.getInstance().getSecondApiService().getServiceOrderList(page, pageSize), new CommonObserver<ServiceOrderListEntity>() {
                    @Override
                    protected void onSuccess(ServiceOrderListEntity entity, String code, String message) throws Exception {
                        // A null response and a response with a null list both become an empty
                        // list, so setData never gets null and an empty page still reaches the
                        // adapter.
                        refreshHelper.setData(mAdapter, entity == null ? new ArrayList<ServiceOrderListEntity.ItemBean>() : entity.getList() == null ? new ArrayList<>() : entity.getList());
                    }

                    @Override
                    protected void onError(String code, String message) throws Exception {
                        ToastUtil.showToast(message);
                    }
                });
    }

    /**
     * Sends the cancel request for orderId; item is the row object to drop from the adapter once
     * the server accepts the cancel.
     */
    private void cancelOrder(String orderId, final ServiceOrderListEntity.ItemBean item) {
        HttpRequest.with(this)
                .request(ApiClient.getInstance().getSecondApiService().cancelOrder(orderId), new CommonObserver<Object>() {
                    @Override
                    protected void onSuccess(Object o, String code, String message) throws Exception {
                        ToastUtil.showToast("订单已取消");
                        // Removes the order tapped when the dialog opened, then redraws the whole
                        // list; after a refresh in between that order is no longer in it.
                        mAdapter.getDataList().remove(item);
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    protected void onError(String code, String message) throws Exception {
                        ToastUtil.showToast(message);
                    }
                });
    }

    /**
     * The order is cancelled only from the right-hand button; the dialog closes right after the
     * request is sent, without waiting for the response.
     */
    private void showAskDialog(final String orderId, final ServiceOrderListEntity.ItemBean item) {
        final AskDialog dialog = AskDialog.with(context);
        dialog.setParams("提示", "是否确定取消订单?").setOnRightClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelOrder(orderId, item);
                dialog.dismiss();
            }
        }).show();
    }
    /**
     * Each callback gets the row's adapter position, which the activity uses to look up the order
     * in mAdapter's data list.
     */
    private interface OnItemClickListener {

        void onCancelItem(int position);

        void onPayItem(int position);

        void onConfirmItem(int position);

        void onItemClick(int position);
    }

    private static class ListAdapter extends BaseAdapter<ServiceOrderListEntity.ItemBean> {

        /**
         * Passed to every ViewHolder this adapter creates, so all rows report to the same activity
         * callbacks.
         */
        private OnItemClickListener onItemClickListener;

        public ListAdapter(OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }

        @Override
        protected BaseViewHolder getViewHolder(View view) {
            return new ViewHolder(view, onItemClickListener);
        }

        @Override
        protected int layoutId() {
            return R.layout.item_service_order;
        }

        private static class ViewHolder extends BaseViewHolder<ServiceOrderListEntity.ItemBean> {

            private TextView orderStatusTextView;
            private ImageView goodsIconView;
            private TextView goodsNameTextView;
            private TextView goodsDescriptionTextView;
            private TextView goodsPriceTextView;
            private TextView goodsNumberTextView;
            private TextView totalTextView;
            private OrderActionLayout bottomActionLayout;
            private TextView orderNo;

            ViewHolder(View view, final OnItemClickListener onItemClickListener) {
                super(view);

                orderStatusTextView = (TextView) view.findViewById(R.id.orderStatusTextView);
                goodsIconView = (ImageView) view.findViewById(R.id.goodsIconView);
                goodsNameTextView = (TextView) view.findViewById(R.id.goodsNameTextView);
                goodsDescriptionTextView = (TextView) view.findViewById(R.id.goodsDescriptionTextView);
                goodsPriceTextView = (TextView) view.findViewById(R.id.goodsPriceTextView);
                goodsNumberTextView = (TextView) view.findViewById(R.id.goodsNumberTextView);
                totalTextView = (TextView) view.findViewById(R.id.totalTextView);
                bottomActionLayout = (OrderActionLayout) view.findViewById(R.id.bottomActionLayout);
                orderNo = (TextView) view.findViewById(R.id.orderNo);

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read when the tap happens, not when the row was bound,
                        // so it follows the row's current place in the adapter.
                        onItemClickListener.onItemClick(getAdapterPosition());
                    }
                });

                bottomActionLayout.setOnOrderActionClickListener(new OrderActionLayout.OnOrderActionClickListener() {
                    @Override
                    public void onActionClick(int actionType) {
                        // Only the three action types that bindData adds are handled; any other
                        // action type is ignored.
                        if (actionType == OrderHelper.ACTION_CANCEL) {
                            onItemClickListener.onCancelItem(getAdapterPosition());
                        } else if (actionType == OrderHelper.ACTION_PAY) {
                            onItemClickListener.onPayItem(getAdapterPosition());
                        } else if (actionType == OrderHelper.ACTION_CONFIRM_ORDER) {
                            onItemClickListener.onConfirmItem(getAdapterPosition());
                        }
                    }
                });
            }

            @Override
            protected void bindData(ServiceOrderListEntity.ItemBean bean) {
                orderNo.setText(bean.getOrderNo());
                // The label comes from OrderHelper's mapping of the status string; the same status
                // also decides the buttons below.
                orderStatusTextView.setText(OrderHelper.getOrderStatusText(bean.getStatus()));

                // Only the first goods detail is shown; an absent or empty detail list empties the
                // goods views, so a recycled row keeps nothing of the previous order's goods.
                ServiceOrderListEntity.ItemBean.GoodsOrderDetailListBean detail = Lists.size(bean.getGoodsOrderDetailList()) == 0 ? null : bean.getGoodsOrderDetailList().get(0);
                if (detail != null) {
                    goodsNameTextView.setText(detail.getGoodsName());
                    goodsPriceTextView.setText(StringConvert.chinaMoneyText(detail.getMoney()));
                    goodsNumberTextView.setText(String.valueOf(detail.getAmount()));
                    // The item count is the first detail's amount, not a sum over all details;
                    // e.g. amount 2, total 99.00 and fare 10 give "共2件商品 合计: ¥ 99.00（含运费¥10）".
                    totalTextView.setText(String.format("共%s件商品 合计: ¥ %s（含运费¥%s）", detail.getAmount(), bean.getTotalMoney(), bean.getFare()));

                    ServiceOrderListEntity.ItemBean.GoodsOrderDetailListBean.GoodsBean goods = detail.getGoods();
                    // The full url string is loaded first; the block below then loads again when
                    // the string is non-empty.
                    ImageUtil.load(goods.getUrl()).on(goodsIconView);

                    if (!TextUtils.isEmpty(goods.getUrl())) {
                        // A value holding several images joined by semicolons shows only the first
                        // one, e.g. "a.jpg;b.jpg" loads "a.jpg".
                        if (goods.getUrl().contains(";")) {
                            ImageUtil.load(goods.getUrl().split(";")[0]).on(goodsIconView);
                        } else {
                            ImageUtil.load(goods.getUrl()).on(goodsIconView);
                        }
                    }

                    goodsDescriptionTextView.setText(goods.getSecondTitle());
                } else {
                    goodsNameTextView.setText(null);
                    goodsPriceTextView.setText(null);
                    goodsNumberTextView.setText(null);
                    totalTextView.setText(null);
                    // Loading null into the icon view replaces any image left over from the order
                    // this recycled row showed before.
                    ImageUtil.load(null).on(goodsIconView);
                    goodsDescriptionTextView.setText(null);
                }

                // Buttons are cleared before new ones are added, so a recycled row keeps none of
                // the previous order's actions. Awaiting payment gets cancel and pay, awaiting
                // receipt gets confirm, and waiting for delivery, complete or any other status
                // gets no buttons.
                bottomActionLayout.clear();
                String status = bean.getStatus();
                if (OrderHelper.TYPE_PAY.equals(status)) {
                    // 待付款
                    bottomActionLayout.addActionDefaultButton(OrderHelper.ACTION_CANCEL, "取消订单");
                    bottomActionLayout.addActionAttractiveButton(OrderHelper.ACTION_PAY, "立即支付");
                } else if (OrderHelper.TYPE_WAIT_DELIVERY.equals(status)) {
                } else if (OrderHelper.TYPE_RECEIVE.equals(status)) {
                    // 待收货
                    bottomActionLayout.addActionDefaultButton(OrderHelper.ACTION_CONFIRM_ORDER, "确认收货");
                } else if (OrderHelper.TYPE_COMPLETE.equals(status)) {
                }
            }
        }

    }

    /**
     * Listens for broadcasts with the action "PAY_ACTION"; setWxCallback makes this activity the
     * PayCallback, so the receiver's results arrive in payResult.
     */
    private void initPayReceiver(){
        payCallbackReceiver = new PayCallbackReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("PAY_ACTION");
        payCallbackReceiver.setWxCallback(this);
        registerReceiver(payCallbackReceiver, intentFilter);
    }

    /**
     * 微信支付
     */
    private void wechatPay(ServiceOrderListEntity.ItemBean itemBean) {
        // Asks the server for payment data for this order, sending the id as text together with
        // the fixed values "APP" and "mother". The returned WxPayEntity goes straight to
        // WeChatUtil.doPay, and the outcome comes back later through the pay broadcast.
        HttpRequest.with(this).request(ApiClient.getInstance().getSecondApiService()
                        .getPayInfo(itemBean.getId() + "", "APP", "mother"),
                new CommonObserver<WxPayEntity>() {
                    @Override
                    protected void onSuccess(WxPayEntity entity, String code, String message) {
                        WeChatUtil.doPay(entity);
                    }

                    @Override
                    protected void onError(String code, String message) throws Exception {
                        ToastUtil.showToast(message);
                    }
                });
    }

    private void walletPay(ServiceOrderListEntity.ItemBean itemBean) {
        // Hands the wallet flow the list view, the order id and this activity as its PayCallback,
        // so a balance payment ends in payResult like a WeChat payment.
        PayPasswordPopHelper.walletPay(this, mRecyclerView, itemBean.getId(), this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Must match the registration in initPayReceiver; both run once per activity instance.
        unregisterReceiver(payCallbackReceiver);
    }

    @Override
    public void payResult(String message) {
        // Only the exact text "支付成功" counts as success and refreshes the list; any other message
        // is ignored without a toast.
        if ("支付成功".equals(message)) {
            ToastUtil.showToast("     订单提交成功");
            refreshHelper.autoRefresh();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the detail screen opened from onItemClick; the list reloads only when
        // that screen returns RESULT_OK, and every other result goes to the superclass.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK){
            refreshHelper.autoRefresh();
        }else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
