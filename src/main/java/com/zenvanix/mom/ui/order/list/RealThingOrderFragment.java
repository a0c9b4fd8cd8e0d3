/*
 * Shows one page of physical-goods orders filtered by a status string and lets the user cancel,
 * pay, confirm receipt, delete or open each order. The status string arrives through the fragment
 * arguments and is sent with every page request in onRefreshData, whose result RefreshHelper hands
 * to ListAdapter. Row buttons go through the private OnItemClickListener back into initView's
 * callbacks, which confirm with a dialog and then call the server. Payment carries the fields
 * payItem, payType and payOrderId across a chain: choose a way, optionally enter a wallet
 * password, request pay info, and for WeChat wait for a PAY_ACTION broadcast before syncing the
 * result.
 */
package com.zenvanix.mom.ui.order.list;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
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
import com.zenvanix.mom.base.BaseFragment;
import com.zenvanix.mom.beans.ConfirmOrderEntity;
import com.zenvanix.mom.beans.OrderListEntity;
import com.zenvanix.mom.beans.WxPayEntity;
import com.zenvanix.mom.helper.PayPasswordPopHelper;
import com.zenvanix.mom.helper.RefreshHelper;
import com.zenvanix.mom.listener.OnCustomRefreshListener;
import com.zenvanix.mom.receives.PayCallbackReceiver;
import com.zenvanix.mom.ui.my.setting.PayPwdSetActivity;
import com.zenvanix.mom.ui.order.detail.RealThingOrderDetailActivity;
import com.zenvanix.mom.utils.AccountHelper;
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

public class RealThingOrderFragment extends BaseFragment implements OnCustomRefreshListener, PayCallbackReceiver
        .PayCallback, PayPasswordPopHelper.OnResultListener {
    /**
     * Order status filter sent as-is to getOrderList; it is "all" or an OrderHelper status
     * constant when created by the list activity, and null if the fragment was built without
     * arguments.
     */
    private String type;

    private RecyclerView mRecyclerView;
    private CustomRefreshLayout mRefreshLayout;
    private RefreshHelper<OrderListEntity.ItemBean> refreshHelper;
    private ListAdapter mAdapter;

    /**
     * The order being paid, set in onPayItem and read again by getPayInfo, both for WeChat and
     * after the password popup returns, so it must still name the same row across that wait.
     */
    private OrderListEntity.ItemBean payItem;
    private PayCallbackReceiver payCallbackReceiver;
    /**
     * Payment channel, "APP" for WeChat or "wallet"; getPayInfo both sends it and rereads it when
     * the response arrives to decide how to parse the reply.
     */
    private String payType;
    /**
     * Order id taken from the WeChat pay reply and later sent by goodsOrderCallbackSyn once the
     * broadcast reports success; it is null until a WeChat pay reply has been handled.
     */
    private String payOrderId;

    /**
     * The filter goes into the arguments bundle rather than a field, so Android restores it when
     * it recreates the fragment; initView reads it back under the same "type" key.
     */
    public static RealThingOrderFragment newInstance(String type) {
        RealThingOrderFragment fragment = new RealThingOrderFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView() {
        // Registered first so a payment broadcast can reach payResult; onDestroyView unregisters
        // it, so the two calls must stay paired one to one.
        initPayReceiver();
        Bundle arguments = getArguments();
        if (arguments != null) {
            type = arguments.getString("type");
        }

        mRecyclerView = bindView(R.id.mRecyclerView);
        mRefreshLayout = bindView(R.id.mRefreshLayout);

        setTitle("订单列表");

        // RefreshHelper takes this fragment as its refresh listener, so pull-to-refresh, paging
        // and autoRefresh all lead to onRefreshData.
        refreshHelper = new RefreshHelper<>(mRefreshLayout, this);
        mAdapter = new ListAdapter(new OnItemClickListener() {
            @Override
            public void onCancelItem(int position) {
                // Cancelling is confirmed first; the id is passed as a string and the item itself
                // is kept, so the row can be removed by identity after the server replies.
                OrderListEntity.ItemBean item = mAdapter.getDataList().get(position);
                showAskDialog("" + item.getId(), item);
            }

            @Override
            public void onPayItem(int position) {
                // The row is remembered before the pay-way dialog opens, since the choice comes
                // back later. Way 1 selects WeChat and way 0 the wallet; any other value does
                // nothing.
                payItem = mAdapter.getDataList().get(position);
                new GeneralDialogBuilder(getContext())
                        .source(new ChoicePayDialog()
                                .setOnPayWayResultListener(new ChoicePayDialog.OnPayWayResultListener() {
                                    @Override
                                    public void onPayWayResult(int payWay) {
                                        if (payWay == 1) {
                                            payType = "APP";
                                            wechatPay();
                                        } else if (payWay == 0) {
                                            payType = "wallet";
                                            walletPay();
                                        }
                                    }
                                }))
                        .forParam(new DialogConsumer<GeneralDialogBuilder>() {
                            @Override
                            public void accept(GeneralDialogBuilder builder) {
                                builder.putAllBundle(new Bundle());
                            }
                        }).show();
            }

            @Override
            public void onConfirmItem(int position) {
                OrderListEntity.ItemBean item = mAdapter.getDataList().get(position);
                // Confirming receipt changes the order status, so on success the whole list is
                // reloaded rather than edited locally; a server error shows its message and leaves
                // the list as is.
                AskDialog dialog = AskDialog.with(context);
                dialog.setParams("提示", "是否确定收货?")
                        .setOnRightClick(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                HttpRequest.with(RealThingOrderFragment.this)
                                        .request(ApiClient.getInstance().getSecondApiService().confirmOrder
                                        (item.getId()), new CommonObserver<ConfirmOrderEntity>() {
                                            @Override
                                            protected void onSuccess(ConfirmOrderEntity data, String code, String msg) {
                                                refreshHelper.autoRefresh();
                                            }

                                            @Override
                                            protected void onError(String code, String msg) throws Exception {
                                                ToastUtil.showToast(msg);
                                            }
                                        });
                                // The dialog closes right after the request is started, without
                                // waiting for the reply.
                                dialog.dismiss();
                            }
                        }).show();
            }


            @Override
            public void onItemClick(int position) {
                // Request code 1 is matched in onActivityResult, which reloads the list when the
                // detail screen returns RESULT_OK.
                startActivityForResult(RealThingOrderDetailActivity.newIntent(getContext(), mAdapter.getDataList()
                        .get(position)), 1);
            }

            @Override
            public void onDeleteItemClick(int position) {
                OrderListEntity.ItemBean item = mAdapter.getDataList().get(position);
                AskDialog dialog = AskDialog.with(context);
                dialog.setParams("提示", "是否确定删除订单?")
                        .setOnRightClick(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                HttpRequest.with(RealThingOrderFragment.this)
                                        .request(ApiClient.getInstance().getSecondApiService().deleteOrder
                                        (item.getId()), new CommonObserver<Object>() {
                                            @Override
                                            protected void onSuccess(Object data, String code, String msg) throws Exception {
                                                // The row is removed by object, not by position, so
                                                // the right order goes even if positions shifted
                                                // while the request was pending, and no reload is
                                                // needed.
                                                mAdapter.getDataList().remove(item);
                                                mAdapter.notifyDataSetChanged();
                                            }

                                            @Override
                                            protected void onError(String code, String msg) throws Exception {
                                                ToastUtil.showToast(msg);
                                            }
                                        });
                                dialog.dismiss();
                            }
                        }).show();
            }

            @Override
            public void onLogisticsItemClick(int position) {

            }
        });
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.addItemDecoration(new RecyclerViewDecoration.Linear(Dimens.px(getContext(), 15)));
        // The first load starts only after the adapter and layout manager are attached.
        refreshHelper.autoRefresh();
    }

    /**
     * Sends the cancel request and, on success, drops the item from the adapter list and redraws
     * the whole list; on error only the server message is shown.
     */
    private void cancelOrder(String orderId, OrderListEntity.ItemBean item) {
        HttpRequest.with(RealThingOrderFragment.this)
                .request(ApiClient.getInstance().getSecondApiService().cancelOrder(orderId), new CommonObserver<Object>
                        () {
                    @Override
                    protected void onSuccess(Object data, String code, String msg) throws Exception {
                        ToastUtil.showToast("订单已取消");
                        mAdapter.getDataList().remove(item);
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    protected void onError(String code, String msg) throws Exception {
                        ToastUtil.showToast(msg);
                    }
                });
    }

    /**
     * Only the right-hand button is wired here, to cancelOrder, and it closes the dialog after
     * starting the request.
     */
    private void showAskDialog(String orderId, OrderListEntity.ItemBean item) {
        AskDialog dialog = AskDialog.with(context);
        dialog.setParams("提示", "是否确定取消订单?")
                .setOnRightClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancelOrder(orderId, item);
                        dialog.dismiss();
                    }
                }).show();
    }


    /**
     * Loads one page for the current filter; errors only show a toast, and the list data is left
     * to RefreshHelper.setData.
     */
    @Override
    public void onRefreshData(String page, String pageSize) {
        HttpRequest.with(this)
                .request(ApiClient.getInstance().getSecondApiService().getOrderList(type, page, pageSize),
                        new CommonObserver<OrderListEntity>() {
                            @Override
                            protected void onSuccess(OrderListEntity data, String code, String msg) throws Exception {
                                // A null body or null list becomes an empty list, so setData never
                                // receives null: data null gives an empty list, data with
                                // getList() null gives an empty list, otherwise the server list is
                                // passed as returned.
                                refreshHelper.setData(mAdapter, data == null ? new ArrayList<OrderListEntity.ItemBean>() : data
                                        .getList() == null ? new ArrayList<OrderListEntity.ItemBean>() : data.getList());
                            }

                            @Override
                            protected void onError(String code, String msg) throws Exception {
                                ToastUtil.showToast(msg);
                            }
                        });
    }


    /**
     * Listens for the "PAY_ACTION" broadcast; setWxCallback makes the receiver forward results to
     * payResult.
     */
    private void initPayReceiver() {
        payCallbackReceiver = new PayCallbackReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("PAY_ACTION");
        payCallbackReceiver.setWxCallback(this);
        getActivity().registerReceiver(payCallbackReceiver, intentFilter);
    }

    private void wechatPay() {
        // WeChat pay sends an empty password; a real password is only supplied for wallet payments
        // via onResult.
        getPayInfo(payItem, "");
    }

    /**
     * Requests payment data for one order with the current payType and the fixed value "mother".
     * The reply is read according to payType at the time it arrives: a wallet reply is a JSON
     * object with "success" and "msg" fields, while a WeChat reply is mapped to WxPayEntity and
     * handed to WeChatUtil, whose outcome comes back later through payResult.
     */
    private void getPayInfo(final OrderListEntity.ItemBean bean, String password) {
        HttpRequest.with(RealThingOrderFragment.this)
                .request(ApiClient.getInstance().getSecondApiService().getPayInfo(bean.getId() + "", payType,
                        "mother", password),
                        new CommonObserver<JsonObject>() {
                            @Override
                            protected void onSuccess(JsonObject data, String code, String msg) {
                                if (TextUtils.equals(payType, "wallet")) {
                                    String info = data.get("msg").getAsString();
                                    // A "success" value of "0" means the wallet payment failed and
                                    // its "msg" is shown; any other value counts as paid, e.g.
                                    // {"success":"1"} shows the success toast and reloads the
                                    // list.
                                    if (TextUtils.equals("0", data.get("success").getAsString())) {
                                        ToastUtil.showToast(info);
                                    } else {
                                        ToastUtil.showToast("支付成功");
                                        refreshHelper.autoRefresh();
                                    }
                                } else {
                                    WxPayEntity payEntity = new Gson().fromJson(data, WxPayEntity.class);
                                    // Kept so goodsOrderCallbackSyn can report this order once the
                                    // success broadcast arrives.
                                    payOrderId = payEntity.getGoodsOrderId();
                                    WeChatUtil.doPay(payEntity);
                                }
                            }

                            @Override
                            protected void onError(String code, String msg) throws Exception {
                                ToastUtil.showToast(msg);
                            }
                        });
    }

    /**
     * A user without a pay password is sent to set one instead of being asked for it; otherwise
     * the password popup is anchored to the refresh layout and reports back through onResult.
     */
    private void walletPay() {
        if (TextUtils.isEmpty(AccountHelper.getUserInfo().getPayPassword())) {
            show();
        } else {
            PayPasswordPopHelper.with(getActivity())
                    .setResultListener(this)
                    .show(mRefreshLayout);
        }
    }


    /**
     * The dialog cannot be cancelled away, leaving only its two buttons; the right one opens
     * PayPwdSetActivity, and nothing here resumes the payment afterwards, so the user has to tap
     * pay again.
     */
    private void show() {
        final AskDialog dialog = AskDialog.with(context);
        dialog.setParams("提示", "您还未设置支付密码，是否前往设置？")
                .setCancelAble(false)
                .setButtonContent("取消", "立即前往")
                .setOnRightClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        startActivity(PayPwdSetActivity.newInstance(context));
                    }
                }).show();
    }

    @Override
    public int layoutId() {
        return R.layout.fragment_real_thing_order_list;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches registerReceiver in initPayReceiver; Android throws when unregistering a
        // receiver that is not registered, so both must run the same number of times.
        getActivity().unregisterReceiver(payCallbackReceiver);
    }

    @Override
    public void onResult(String password) {
        // Password popup result: continues the wallet payment for the row held in payItem.
        getPayInfo(payItem, password);
    }

    @Override
    public void payResult(String result) {
        // Only the exact text "支付成功" triggers the server sync; any other result is ignored here
        // with no message.
        if ("支付成功".equals(result)) {
            goodsOrderCallbackSyn();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request or result code is passed to the base class.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            refreshHelper.autoRefresh();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Reports a finished WeChat payment for payOrderId through getApiService, not the second
     * service used elsewhere, then reloads the list. The loading indicator is hidden on both
     * paths; an error shows no message.
     */
    public void goodsOrderCallbackSyn() {
        showLoading();
        HttpRequest.with(this)
                .request(ApiClient.getInstance().getApiService().goodsOrderCallbackSyn(payOrderId, "mother"), new
                        CommonObserver<Object>() {
                            @Override
                            protected void onSuccess(Object data, String code, String msg) throws Exception {
                                hideLoading();
                                ToastUtil.showToast("支付成功");
                                refreshHelper.autoRefresh();
                            }

                            @Override
                            protected void onError(String code, String msg) throws Exception {
                                hideLoading();
                            }
                        });
    }

    /**
     * Row actions reported by adapter position; the implementation in initView turns each position
     * into an item of the adapter list.
     */
    private interface OnItemClickListener {
        void onCancelItem(int position);

        void onPayItem(int position);

        void onConfirmItem(int position);

        void onItemClick(int position);

        void onDeleteItemClick(int position);

        void onLogisticsItemClick(int position);
    }

    /**
     * Static, so it holds no reference to the fragment; its only link back is the listener it is
     * given, which it passes to every view holder it creates.
     */
    private static class ListAdapter extends BaseAdapter<OrderListEntity.ItemBean> {

        private OnItemClickListener onItemClickListener;

        public ListAdapter(OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }

        @Override
        protected BaseViewHolder getViewHolder(View itemView) {
            return new ViewHolder(itemView, onItemClickListener);
        }

        @Override
        protected int layoutId() {
            return R.layout.item_real_thing_order;
        }

        /**
         * One order card showing the first goods line, the status text and a row of action buttons
         * chosen by status.
         */
        private static class ViewHolder extends BaseViewHolder<OrderListEntity.ItemBean> {
            private TextView
                    orderStatusTextView, orderNo, goodsNameTextView, goodsDescriptionTextView, goodsPriceTextView,
                    goodsNumberTextView, totalTextView;
            private ImageView goodsIconView;

            private OrderActionLayout bottomActionLayout;

            ViewHolder(View itemView, final OnItemClickListener onItemClickListener) {
                super(itemView);
                orderStatusTextView = itemView.findViewById(R.id.orderStatusTextView);
                orderNo = itemView.findViewById(R.id.orderNo);
                goodsIconView = itemView.findViewById(R.id.goodsIconView);
                goodsNameTextView = itemView.findViewById(R.id.goodsNameTextView);
                goodsDescriptionTextView = itemView.findViewById(R.id.goodsDescriptionTextView);
                goodsPriceTextView = itemView.findViewById(R.id.goodsPriceTextView);
                goodsNumberTextView = itemView.findViewById(R.id.goodsNumberTextView);
                totalTextView = itemView.findViewById(R.id.totalTextView);

                // The position is read at click time rather than at construction, because the same
                // holder is rebound to other rows as the list scrolls.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClickListener.onItemClick(getAdapterPosition());
                    }
                });

                bottomActionLayout = itemView.findViewById(R.id.bottomActionLayout);
                // Maps the action code of the pressed button to the matching listener method; the
                // codes are the same ones bindData adds below.
                bottomActionLayout.setOnOrderActionClickListener(new OrderActionLayout.OnOrderActionClickListener() {
                    @Override
                    public void onActionClick(int action) {
                        if (action == OrderHelper.ACTION_CANCEL) {
                            onItemClickListener.onCancelItem(getAdapterPosition());
                        } else if (action == OrderHelper.ACTION_PAY) {
                            onItemClickListener.onPayItem(getAdapterPosition());
                        } else if (action == OrderHelper.ACTION_CONFIRM_ORDER) {
                            onItemClickListener.onConfirmItem(getAdapterPosition());
                        } else if (action == OrderHelper.ACTION_DELETE) {
                            onItemClickListener.onDeleteItemClick(getAdapterPosition());
                        } else if (action == OrderHelper.ACTION_VIEW_LOGISTICS) {
                            onItemClickListener.onLogisticsItemClick(getAdapterPosition());
                        }
                    }
                });
            }

            @Override
            protected void bindData(OrderListEntity.ItemBean data) {
                orderNo.setText(data.getOrderNo());
                orderStatusTextView.setText(OrderHelper.getOrderStatusText(data.getStatus()));
                // Only the first goods line of an order is displayed; when Lists.size reports no
                // lines, every goods field is blanked.
                OrderListEntity.ItemBean.GoodsOrderDetailListBean goodsOrderDetailListBean = Lists.size(data
                        .getGoodsOrderDetailList()) == 0 ? null : data.getGoodsOrderDetailList().get(0);
                if (goodsOrderDetailListBean != null) {
                    goodsNameTextView.setText(goodsOrderDetailListBean.getGoodsName());
                    goodsPriceTextView.setText(StringConvert.chinaMoneyText(goodsOrderDetailListBean.getMoney()));
                    goodsNumberTextView.setText(String.valueOf(goodsOrderDetailListBean.getAmount()));
                    // Example: amount 2, total 58.00 and fare 8 give "共2件商品 合计: ¥ 58.00（含运费¥8）";
                    // the count is the first line's amount, not a sum over all lines.
                    totalTextView.setText(String.format("共%s件商品 合计: ¥ %s（含运费¥%s）",
                            goodsOrderDetailListBean.getAmount(), data.getTotalMoney(),
                            data.getFare()));
                    OrderListEntity.ItemBean.GoodsOrderDetailListBean.GoodsInfo goodsInfo = goodsOrderDetailListBean
                            .getGoods();
                    // The url may hold several images separated by ";", and only the first is
                    // loaded, e.g. "a.jpg;b.jpg" loads "a.jpg"; an empty url shows the
                    // placeholder.
                    if (!TextUtils.isEmpty(goodsInfo.getUrl())) {
                        if (goodsInfo.getUrl().contains(";")) {
                            String[] images = goodsInfo.getUrl().split(";");
                            ImageUtil.load(images[0]).placeholder(R.drawable.ic_default).on(goodsIconView);
                        } else {
                            ImageUtil.load(goodsInfo.getUrl()).placeholder(R.drawable.ic_default).on(goodsIconView);
                        }
                    } else {
                        ImageUtil.load(null).placeholder(R.drawable.ic_default).on(goodsIconView);
                    }
                    goodsDescriptionTextView.setText(goodsInfo.getSecondTitle());
                } else {
                    // Holders are reused, so each field is cleared explicitly; otherwise a
                    // recycled card would keep the previous order's goods.
                    goodsNameTextView.setText(null);
                    goodsPriceTextView.setText(null);
                    goodsNumberTextView.setText(null);
                    totalTextView.setText(null);
                    ImageUtil.load(null).placeholder(R.drawable.ic_default).on(goodsIconView);
                    goodsDescriptionTextView.setText(null);
                }
                //20待付款 40待发货 60待收货 80已完成
                bottomActionLayout.clear();
                // The action row was cleared above for the same reuse reason. Cancelled orders get
                // delete, orders awaiting payment get cancel and pay, orders awaiting receipt get
                // confirm; waiting-delivery, completed and any unknown status get no buttons.
                String orderStatus = data.getStatus();
                if (OrderHelper.TYPE_CANCEL.equals(orderStatus)) {
                    bottomActionLayout.addActionDefaultButton(OrderHelper.ACTION_DELETE, "删除订单");
                } else if (OrderHelper.TYPE_PAY.equals(orderStatus)) {
                    bottomActionLayout.addActionDefaultButton(OrderHelper.ACTION_CANCEL, "取消订单");
                    bottomActionLayout.addActionAttractiveButton(OrderHelper.ACTION_PAY, "立即支付");
                } else if (OrderHelper.TYPE_WAIT_DELIVERY.equals(orderStatus)) {
                } else if (OrderHelper.TYPE_RECEIVE.equals(orderStatus)) {
                    bottomActionLayout.addActionDefaultButton(OrderHelper.ACTION_CONFIRM_ORDER, "确认收货");
                } else if (OrderHelper.TYPE_COMPLETE.equals(orderStatus)) {
                }
            }
        }
    }
}
