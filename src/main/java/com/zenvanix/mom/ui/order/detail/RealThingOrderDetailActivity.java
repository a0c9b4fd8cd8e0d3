/*
 * Shows one physical-goods order and lets the user act on it according to its status. The order
 * arrives as a serialized OrderDetailEntity extra built by newIntent, and updateView renders it.
 * Each action button leads to a server request through HttpRequest with a CommonObserver. On
 * success the local entity's status is changed and updateView runs again, so the buttons follow
 * the new status. A PayCallbackReceiver registered in initView and unregistered in onDestroy
 * passes payment results to payResult, and the isChanged flag records any successful change so
 * that leaving the screen reports RESULT_OK to the caller.
 */
package com.zenvanix.mom.ui.order.detail;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.library.utils.ImageUtil;
import com.library.utils.ToastUtil;
import com.library.view.AskDialog;
import com.zenvanix.mom.R;
import com.zenvanix.mom.api.ApiClient;
import com.zenvanix.mom.api.CommonObserver;
import com.zenvanix.mom.api.HttpRequest;
import com.zenvanix.mom.api.constants.OrderHelper;
import com.zenvanix.mom.base.BaseActivity;
import com.zenvanix.mom.beans.ConfirmOrderEntity;
import com.zenvanix.mom.beans.OrderDetailEntity;
import com.zenvanix.mom.beans.OrderListEntity;
import com.zenvanix.mom.beans.WxPayEntity;
import com.zenvanix.mom.helper.PayPasswordPopHelper;
import com.zenvanix.mom.receives.PayCallbackReceiver;
import com.zenvanix.mom.utils.WeChatUtil;
import com.zenvanix.mom.view.FormItemView;
import com.zenvanix.mom.view.OrderActionLayout;
import com.zenvanix.mom.view.OrderAddressView;
import com.zenvanix.mom.view.dialog.GeneralDialogBuilder;
import com.zenvanix.mom.view.dialog.core.DialogConsumer;
import com.zenvanix.mom.view.dialog.view.ChoicePayDialog;

import org.pelvovel.common.StringConvert;

public class RealThingOrderDetailActivity extends BaseActivity implements PayCallbackReceiver.PayCallback {

    private OrderAddressView addressView;

    private ImageView goodsIconView;

    private TextView goodsNameTextView;

    private TextView goodsDescriptionTextView;

    private TextView goodsPriceTextView;

    private TextView goodsNumberTextView;

    private FormItemView freightFormView;

    private FormItemView couponFormView;

    private FormItemView totalMoneyFormView;

    private OrderActionLayout mActionButtonLayout;

    /**
     * Single source of what the screen shows; handlers change its status in place and then call
     * updateView, so the entity and the views stay in step without reloading the order.
     */
    private OrderDetailEntity orderDetailEntity;

    private PayCallbackReceiver payCallbackReceiver;

    /**
     * Set true after a successful cancel, receipt confirmation or payment; read by the title-bar
     * back handler and onBackPressed to decide whether to return RESULT_OK. Deletion does not use
     * it and sets the result itself.
     */
    private boolean isChanged = false;

    /**
     * Converts a list item into the detail entity and stores it under the key "orderDetail", which
     * initView reads back with getSerializableExtra; the two keys must match or the entity read
     * back would be null.
     */
    public static Intent newIntent(Context context, OrderListEntity.ItemBean itemBean) {
        return new Intent(context, RealThingOrderDetailActivity.class)
                .putExtra("orderDetail", new OrderDetailEntity(itemBean));
    }

    @Override
    public int layoutId() {
        return R.layout.ac_real_thing_order_detail;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {

        // The receiver is registered before anything else so that broadcasts with action
        // "PAY_ACTION" can reach payResult; onDestroy unregisters it, so the two calls must stay
        // paired.
        initPayReceiver();
        orderDetailEntity = (OrderDetailEntity) getIntent().getSerializableExtra("orderDetail");

        addressView = findViewById(R.id.addressView);
        goodsIconView = findViewById(R.id.goodsIconView);
        goodsNameTextView = findViewById(R.id.goodsNameTextView);
        goodsDescriptionTextView = findViewById(R.id.goodsDescriptionTextView);
        goodsPriceTextView = findViewById(R.id.goodsPriceTextView);
        goodsNumberTextView = findViewById(R.id.goodsNumberTextView);
        freightFormView = findViewById(R.id.freightFormView);
        couponFormView = findViewById(R.id.couponFormView);
        totalMoneyFormView = findViewById(R.id.totalMoneyFormView);


        mActionButtonLayout = findViewById(R.id.bottomActionButtonLayout);

        setTitle("订单详情");


        // All views must be looked up before this first render, since updateView writes to each of
        // them.
        updateView();

        // The title-bar back button mirrors onBackPressed: it sets RESULT_OK only when isChanged
        // is true, otherwise the caller gets the default result.
        setLeftViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isChanged) {
                    setResult(RESULT_OK);
                }
                finish();
            }
        });

        // Action codes come from the buttons that updateView adds. Cancel, confirm and delete each
        // ask for confirmation in a dialog first, pay opens the payment-method chooser, and a code
        // matching none of these branches does nothing.
        mActionButtonLayout.setOnOrderActionClickListener(new OrderActionLayout.OnOrderActionClickListener() {
            @Override
            public void onActionClick(int action) {

                if (action == OrderHelper.ACTION_CANCEL) {

                    showAskDialog();

                } else if (action == OrderHelper.ACTION_PAY) {

                    onPayOrder();

                } else if (action == OrderHelper.ACTION_CONFIRM_ORDER) {

                    onConfirmOrder();

                } else if (action == OrderHelper.ACTION_VIEW_LOGISTICS) {

                    onViewLogistics();

                } else if (action == OrderHelper.ACTION_DELETE){
                    onDeleteOrder();
                }
            }
        });
    }

    private void updateView() {

        // 收货地址
        addressView.setInformation(orderDetailEntity.getConsignee(),
                orderDetailEntity.getPhone(),
                orderDetailEntity.getFullAddress());

        // 只取第一张图
        if (!TextUtils.isEmpty(orderDetailEntity.getImageUrl())) {
            // For a semicolon-separated list only the first entry is loaded, e.g. "a.jpg;b.jpg"
            // loads "a.jpg"; a null or empty URL leaves the icon untouched.
            if (orderDetailEntity.getImageUrl().contains(";")) {
                ImageUtil.load(orderDetailEntity.getImageUrl().split(";")[0]).on(goodsIconView);
            } else {
                ImageUtil.load(orderDetailEntity.getImageUrl()).on(goodsIconView);
            }
        }

        goodsNameTextView.setText(orderDetailEntity.getGoodsName());

        goodsDescriptionTextView.setText(orderDetailEntity.getSecondTitle());

        // Unit price, freight and total are all formatted by StringConvert.chinaMoneyText, while
        // the quantity is shown as a plain number.
        goodsPriceTextView.setText(StringConvert.chinaMoneyText(orderDetailEntity.getGoodsPrice()));

        goodsNumberTextView.setText(String.valueOf(orderDetailEntity.getAmount()));

        freightFormView.setValueText(StringConvert.chinaMoneyText(orderDetailEntity.getFare()));

        totalMoneyFormView.setValueText(StringConvert.chinaMoneyText(orderDetailEntity.getTotalMoney()));


        // The buttons are rebuilt from scratch on every call, because updateView runs again after
        // each status change; clearing first keeps actions from the previous status from
        // remaining.
        mActionButtonLayout.clear();

        // Status to buttons: cancelled gets delete, awaiting payment gets cancel plus pay,
        // awaiting receipt gets confirm; any other status leaves the bar empty.
        String status = orderDetailEntity.getStatus();
        if (OrderHelper.TYPE_CANCEL.equals(status)) {
            mActionButtonLayout.addActionDefaultButton(OrderHelper.ACTION_DELETE, "删除订单");
        } else if (OrderHelper.TYPE_PAY.equals(status)) {

            mActionButtonLayout.addActionDefaultButton(OrderHelper.ACTION_CANCEL, "取消订单");
            mActionButtonLayout.addActionAttractiveButton(OrderHelper.ACTION_PAY, "立即支付");
        } else if (OrderHelper.TYPE_RECEIVE.equals(status)) {
            mActionButtonLayout.addActionDefaultButton(OrderHelper.ACTION_CONFIRM_ORDER, "确认收货");
        }
    }

    /**
     * Runs only after the user agrees in showAskDialog. On success the status is set locally to
     * cancelled instead of reloading the order, which leaves only the delete action; on error the
     * server message is shown and nothing changes.
     */
    private void cancelOrder() {
        HttpRequest.with(this).request(ApiClient.getInstance().getSecondApiService()
                .cancelOrder(orderDetailEntity.getId()), new CommonObserver<Object>() {
            @Override
            protected void onSuccess(Object data, String code, String message) throws Exception {
                ToastUtil.showToast("订单已取消");
                isChanged = true;
                orderDetailEntity.setStatus(OrderHelper.TYPE_CANCEL);
                updateView();
            }

            @Override
            protected void onError(String code, String message) throws Exception {
                ToastUtil.showToast(message);
            }
        });
    }

    /**
     * Payment-method codes from ChoicePayDialog: 1 starts the WeChat flow in wechatPay, 0 the
     * wallet flow in walletPay, and any other value does nothing. The dialog receives an empty
     * argument bundle.
     */
    private void onPayOrder() {
        new GeneralDialogBuilder(this).source(new ChoicePayDialog().setOnPayWayResultListener(new ChoicePayDialog.OnPayWayResultListener() {
            @Override
            public void onPayWayResult(int payWay) {
                if (payWay == 1) {
                    wechatPay();
                } else if (payWay == 0) {
                    walletPay();
                }
            }
        })).forParam(new DialogConsumer<GeneralDialogBuilder>() {
            @Override
            public void accept(GeneralDialogBuilder generalDialogBuilder) {
                generalDialogBuilder.putAllBundle(new Bundle());
            }
        })
                .show();
    }

    /**
     * The request is sent from the dialog's right button, and the dialog is dismissed right away
     * without waiting for the response. Success marks the order complete locally and redraws;
     * failure only shows the message.
     */
    private void onConfirmOrder() {
        final AskDialog askDialog = AskDialog.with(context);
        askDialog.setParams("提示", "是否确定收货?").setOnRightClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HttpRequest.with(RealThingOrderDetailActivity.this).request(ApiClient.getInstance().getSecondApiService()
                                .confirmOrder(orderDetailEntity.getId()),
                        new CommonObserver<ConfirmOrderEntity>() {
                            @Override
                            protected void onSuccess(ConfirmOrderEntity confirmOrderEntity, String code, String message) {
                                isChanged = true;
                                orderDetailEntity.setStatus(OrderHelper.TYPE_COMPLETE);
                                updateView();
                            }

                            @Override
                            protected void onError(String code, String message) throws Exception {
                                ToastUtil.showToast(message);
                            }
                        });
                askDialog.dismiss();
            }
        }).show();

    }

    /**
     * Deletion ends the screen instead of refreshing it: on success RESULT_OK is set and the
     * activity finishes, so the caller learns of the change even though isChanged is never set.
     */
    private void onDeleteOrder() {
        final AskDialog askDialog = AskDialog.with(context);
        askDialog.setParams("提示", "是否确定删除订单?").setOnRightClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HttpRequest.with(RealThingOrderDetailActivity.this).request(ApiClient.getInstance().getSecondApiService()
                                .deleteOrder(orderDetailEntity.getId()),
                        new CommonObserver<Object>() {
                            @Override
                            protected void onSuccess(Object data, String code, String message) throws Exception {
                                setResult(RESULT_OK);
                                finish();
                            }

                            @Override
                            protected void onError(String code, String message) throws Exception {
                                ToastUtil.showToast(message);
                            }
                        });
                askDialog.dismiss();
            }
        }).show();
    }

    private void onViewLogistics() {
        // TODO 查看物流
    }


    /**
     * Fetches payment parameters for this order, passing its id as text together with the fixed
     * values "APP" and "mother", and hands them to WeChatUtil.doPay. Nothing changes here on
     * success; the status moves only when payResult later receives the success text.
     */
    private void wechatPay() {
        HttpRequest.with(this).request(ApiClient.getInstance().getSecondApiService()
                .getPayInfo(orderDetailEntity.getId() + "", "APP", "mother"), new CommonObserver<WxPayEntity>() {
            @Override
            protected void onSuccess(WxPayEntity wxPayEntity, String code, String message) {
                WeChatUtil.doPay(wxPayEntity);
            }

            @Override
            protected void onError(String code, String message) throws Exception {
                ToastUtil.showToast(message);
            }
        });
    }

    private void initPayReceiver() {
        payCallbackReceiver = new PayCallbackReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("PAY_ACTION");
        payCallbackReceiver.setWxCallback(this);
        registerReceiver(payCallbackReceiver, intentFilter);
    }


    /**
     * Wallet payment also ends in payResult: this activity is handed to the helper as its
     * callback, along with the action bar view and the order id.
     */
    private void walletPay() {
        PayPasswordPopHelper.walletPay(this, mActionButtonLayout, orderDetailEntity.getId(), this);
    }

    /**
     * Shared by both payment paths. Only an exact match of the success text has any effect: the
     * order is then marked as awaiting server confirmation, the change is recorded and the screen
     * is redrawn. Any other result, null included, is ignored.
     */
    @Override
    public void payResult(String result) {
        if ("支付成功".equals(result)) {
            isChanged = true;
            ToastUtil.showToast("     订单提交成功");
            orderDetailEntity.setStatus(OrderHelper.TYPE_SERVER_CONFIRM);
            updateView();
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes the registration made in initView; without it the receiver would stay registered
        // after the activity is gone.
        super.onDestroy();
        unregisterReceiver(payCallbackReceiver);
    }

    /**
     * Confirmation for cancelling: the right button calls cancelOrder and closes the dialog at
     * once, before the request completes.
     */
    private void showAskDialog() {
        final AskDialog askDialog = AskDialog.with(context);
        askDialog.setParams("提示", "是否确定取消订单?").setOnRightClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelOrder();
                askDialog.dismiss();
            }
        }).show();
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed finishes the activity, so it is in place
        // when control returns to the caller.
        if (isChanged) {
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }
}
