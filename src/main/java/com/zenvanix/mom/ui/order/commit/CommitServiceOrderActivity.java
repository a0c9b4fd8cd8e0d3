/*
 * Builds and submits an order for one service item, then pays for it from the wallet balance or
 * through an app payment. The screen starts from a CommitOrderGoodsInfoDTO passed in the intent
 * and a default address fetched at start. The user then picks quantity, service date, coupon and
 * pay way, and each choice is kept in a field. Commit first creates the order on the server, then
 * doPay asks for payment of that order using payType and the password read at commit. App payments
 * finish through a broadcast to payResult, which syncs the order by payOrderId before opening the
 * order list.
 */
package com.zenvanix.mom.ui.order.commit;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.library.utils.ImageUtil;
import com.library.utils.ToastUtil;
import com.library.view.AskDialog;
import com.zenvanix.mom.R;
import com.zenvanix.mom.api.ApiClient;
import com.zenvanix.mom.api.CommonObserver;
import com.zenvanix.mom.api.HttpRequest;
import com.zenvanix.mom.api.param.CommitOrderParam;
import com.zenvanix.mom.base.BaseActivity;
import com.zenvanix.mom.beans.DeliveryAddressEntity;
import com.zenvanix.mom.beans.GoodsDetailEntity;
import com.zenvanix.mom.beans.OrderEntity;
import com.zenvanix.mom.beans.WxPayEntity;
import com.zenvanix.mom.receives.PayCallbackReceiver;
import com.zenvanix.mom.ui.my.address.AddressListActivity;
import com.zenvanix.mom.ui.my.coupon.SlectCouponActivity;
import com.zenvanix.mom.ui.my.setting.PayPwdSetActivity;
import com.zenvanix.mom.ui.order.list.ServiceOrderListActivity;
import com.zenvanix.mom.utils.AccountHelper;
import com.zenvanix.mom.utils.TimeFormatUtil;
import com.zenvanix.mom.utils.WeChatUtil;
import com.zenvanix.mom.view.FormItemView;
import com.zenvanix.mom.view.NumberCounter;
import com.zenvanix.mom.view.OrderAddressView;
import com.zenvanix.mom.view.dialog.GeneralDialogBuilder;
import com.zenvanix.mom.view.dialog.TimePickerBuilder;
import com.zenvanix.mom.view.dialog.core.DialogConsumer;
import com.zenvanix.mom.view.dialog.view.ChoicePayDialog;

import java.math.BigDecimal;
import java.util.Date;

import org.pelvovel.common.StringConvert;

public class CommitServiceOrderActivity extends BaseActivity implements PayCallbackReceiver.PayCallback {
    private OrderAddressView mAddressView;
    private ImageView goodsIconView;
    private TextView goodsNameTextView;
    private TextView goodsDescriptionTextView;
    private TextView goodsPriceTextView;
    private NumberCounter counterView;
    private FormItemView dateFormView;
    private FormItemView couponFormView;
    private FormItemView payWayFormView;
    private TextView commitPriceTextView;
    private TextView commitButton;
    /**
     * Holds the goods data and the live quantity. The counter listener writes into it, so the
     * commit checks and goodsInfo read the quantity from here, not from the view.
     */
    private CommitOrderGoodsInfoDTO mGoodsDetail;
    /**
     * Milliseconds since the epoch. It starts as the moment the screen opens, is replaced by the
     * date picker, and is sent to the server as a decimal string.
     */
    private long serviceTime;
    private DeliveryAddressEntity mDeliveryAddressEntity;
    /**
     * Either "wallet" or "APP". It selects the password checks at commit and the branch taken in
     * doPay's success handler.
     */
    private String payType = "wallet";
    /**
     * Stays null until the coupon screen returns a result, so an order can be created without a
     * coupon.
     */
    private String conponCodeId;//优惠券id
    /**
     * Set only on the app-payment branch of doPay and read later by goodsOrderCallbackSyn.
     */
    private String payOrderId;
    private PayCallbackReceiver payCallbackReceiver;
    private View root;
    private EditText etPwd;
    /**
     * Captured when commit is clicked, so doPay sends the value typed at that moment.
     */
    private String payPwd;

    /**
     * The DTO travels as a Serializable extra under "goodsDetail", the same key initView reads
     * back, so the two must change together.
     */
    public static Intent newIntent(Context context, GoodsDetailEntity goodsDetail, int count) {
        return new Intent(context, CommitServiceOrderActivity.class)
                .putExtra("goodsDetail", new CommitOrderGoodsInfoDTO(goodsDetail, count));
    }

    @Override
    public int layoutId() {
        return R.layout.ac_commit_service_order;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // onDestroy unregisters this receiver without a check, so it must be registered each time
        // the screen is created.
        initPayReceiver();
        // The screen must be started through newIntent. The goods fields below are read with no
        // null check.
        mGoodsDetail = (CommitOrderGoodsInfoDTO) getIntent().getSerializableExtra("goodsDetail");

        root = findViewById(R.id.root);
        mAddressView = (OrderAddressView) findViewById(R.id.addressView);
        goodsIconView = (ImageView) findViewById(R.id.goodsIconView);
        goodsNameTextView = (TextView) findViewById(R.id.goodsNameTextView);
        goodsDescriptionTextView = (TextView) findViewById(R.id.goodsDescriptionTextView);
        goodsPriceTextView = (TextView) findViewById(R.id.goodsPriceTextView);
        counterView = (NumberCounter) findViewById(R.id.counterView);
        dateFormView = (FormItemView) findViewById(R.id.dateFormView);
        couponFormView = (FormItemView) findViewById(R.id.couponFormView);
        payWayFormView = (FormItemView) findViewById(R.id.payWayFormView);
        commitPriceTextView = (TextView) findViewById(R.id.commitPriceTextView);
        commitButton = (TextView) findViewById(R.id.commitButton);
        etPwd = bindView(R.id.et_pwd);
        setTitle("填写订单");
        if (!TextUtils.isEmpty(mGoodsDetail.getImageUrl())) {
            // The image value may list several URLs separated by ";" and only the first is shown.
            // For example, "a.jpg;b.jpg" loads "a.jpg".
            if (mGoodsDetail.getImageUrl().contains(";")) {
                ImageUtil.load(mGoodsDetail.getImageUrl().split(";")[0]).placeholder(R.drawable.ic_default).on(goodsIconView);
            } else {
                ImageUtil.load(mGoodsDetail.getImageUrl()).placeholder(R.drawable.ic_default).on(goodsIconView);
            }
        }

        goodsNameTextView.setText(mGoodsDetail.getGoodsName());
        goodsDescriptionTextView.setText(mGoodsDetail.getGoodsDescription());
        goodsPriceTextView.setText(StringConvert.chinaMoneyText(mGoodsDetail.getGoodsPrice()));
        counterView.setCurrentNumber(mGoodsDetail.getCount());
        // The first total uses the count passed in through newIntent.
        commitPriceTextView.setText(StringConvert.chinaMoneyText(calcTotalPrice(mGoodsDetail.getCount())));

        // The service date defaults to now until the user picks one.
        serviceTime = System.currentTimeMillis();
        dateFormView.setValueText(TimeFormatUtil.paseDateFormat3(serviceTime));

        counterView.setOnNumberChangeListener(new NumberCounter.OnNumberChangeListener() {
            @Override
            public void onNumberChange(int number, boolean isLegal) {
                // The new number is stored in the DTO so the zero and stock checks at commit see
                // it, and the total is recomputed from it.
                counterView.setCurrentNumber(number);
                mGoodsDetail.setCount(number);
                commitPriceTextView.setText(StringConvert.chinaMoneyText(calcTotalPrice(mGoodsDetail.getCount())));
            }
        });

        mAddressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the current address id, or null when none is set. Request code 1 is
                // matched in onActivityResult.
                startActivityForResult(AddressListActivity.newInstance(CommitServiceOrderActivity.this,
                        mDeliveryAddressEntity != null ? mDeliveryAddressEntity.getId() : null), 1);
            }
        });

        dateFormView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The boolean array turns on only the first three picker columns. The picked Date
                // replaces serviceTime and the shown text.
                new TimePickerBuilder(CommitServiceOrderActivity.this)
                        .setType(new boolean[]{true, true, true, false, false, false})
                        .setOnTimeSelectListener(new TimePickerBuilder.OnTimeSelectedListener() {
                            @Override
                            public void onTimeSelect(Date date) {
                                serviceTime = date.getTime();
                                dateFormView.setValueText(TimeFormatUtil.paseDateFormat3(date));
                            }
                        }).show();
            }
        });

        couponFormView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picked coupon id and its hint text come back through onActivityResult.
                startActivityForResult(SlectCouponActivity.newInstance(context), 10);
            }
        });

        // This label matches the default payType of "wallet".
        payWayFormView.setValueText("余额");
        payWayFormView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new GeneralDialogBuilder(CommitServiceOrderActivity.this)
                        .source(new ChoicePayDialog().setOnPayWayResultListener(new ChoicePayDialog.OnPayWayResultListener() {
                            @Override
                            public void onPayWayResult(int payWay) {
                                // Way 1 switches to app payment and hides the password row, since
                                // only wallet payment checks a password. Way 0 switches back and
                                // shows the row. Any other value leaves the state as it is.
                                if (payWay == 1) {
                                    payType = "APP";
                                    payWayFormView.setValueText("微信");
                                    bindView(R.id.ll_pwd).setVisibility(View.GONE);
                                } else if (payWay == 0) {
                                    payType = "wallet";
                                    payWayFormView.setValueText("余额");
                                    bindView(R.id.ll_pwd).setVisibility(View.VISIBLE);
                                }
                            }
                        }))
                        .forParam(new DialogConsumer<GeneralDialogBuilder>() {
                            @Override
                            public void accept(GeneralDialogBuilder builder) {
                                builder.putAllBundle(new Bundle());
                            }
                        })
                        .show();
            }
        });

        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order: address set, quantity above zero, quantity within stock.
                // The first one that fails shows a toast and no request is sent. For example,
                // count 3 with stock 2 stops at the stock message.
                if (mDeliveryAddressEntity == null) {
                    ToastUtil.showToast("请填写收货地址");
                    return;
                } else if (mGoodsDetail.getCount() <= 0) {
                    ToastUtil.showToast("购买数量不能为0");
                    return;
                } else if (mGoodsDetail.getCount() > mGoodsDetail.getStock()) {
                    ToastUtil.showToast("商品库存不足");
                    return;
                }

                payPwd = etPwd.getText().toString();
                // Wallet payment needs a pay password on the account, and if there is none, show()
                // offers to set one. It also needs a typed password. The app path skips both
                // checks.
                if (TextUtils.equals(payType, "wallet")) {
                    if (TextUtils.isEmpty(AccountHelper.getUserInfo().getPayPassword())) {
                        show();
                        return;
                    } else if (TextUtils.isEmpty(payPwd)) {
                        ToastUtil.showToast("请输入支付密码");
                        return;
                    }
                }
                // The server takes goods as "id,count". For example, id 15 with count 2 becomes
                // "15,2".
                String goodsInfo = mGoodsDetail.getId() + "," + mGoodsDetail.getCount();
                // The loading indicator stays up through order creation and into doPay. It is
                // hidden by either error handler or by doPay's success handler.
                showLoading();
                HttpRequest.with(CommitServiceOrderActivity.this)
                        .request(ApiClient.getInstance().getSecondApiService().createOrUpdateOrder(new CommitOrderParam(
                                mDeliveryAddressEntity.getId(),
                                conponCodeId,
                                String.valueOf(serviceTime),
                                goodsInfo
                        )), new CommonObserver<OrderEntity>() {
                            @Override
                            protected void onSuccess(OrderEntity data, String code, String message) throws Exception {
                                // Payment is requested only after the server returns the created
                                // order, whose id doPay sends.
                                doPay(data);
                            }

                            @Override
                            protected void onError(String code, String message) throws Exception {
                                ToastUtil.showToast(message);
                                hideLoading();
                            }
                        });
            }
        });

        // The default address loads in the background. A result with a null id is stored as null,
        // so the commit check still asks the user for an address.
        HttpRequest.with(this)
                .request(ApiClient.getInstance().getSecondApiService().getDefaultAddress(), new CommonObserver<DeliveryAddressEntity>() {
                    @Override
                    protected void onSuccess(DeliveryAddressEntity data, String code, String message) {
                        mDeliveryAddressEntity = data.getId() == null ? null : data;
                        if (mDeliveryAddressEntity != null) {
                            updateAddress(mDeliveryAddressEntity);
                        }
                    }
                });
    }

    /**
     * Asks whether to pay the new order now and cannot be cancelled. The left button opens the
     * order list and closes this screen. The right button starts the app payment, whose outcome
     * arrives later in payResult.
     */
    private void show(final WxPayEntity wxPayEntity) {
        final AskDialog dialog = AskDialog.with(context);
        dialog.setParams("提示", "订单提交成功，是否立即支付？").setCancelAble(false).setButtonContent("稍后支付", "立即支付")
                .setOnleftClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(ServiceOrderListActivity.newInstance(context));
                        finish();
                    }
                }).setOnRightClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                WeChatUtil.doPay(wxPayEntity);
            }
        }).show();
    }

    /**
     * Shown when wallet payment is chosen but the account has no pay password. The right button
     * opens password setup while this screen stays open, so the user can return and commit again.
     */
    private void show() {
        final AskDialog dialog = AskDialog.with(context);
        dialog.setParams("提示", "您还未设置支付密码，是否前往设置？").setCancelAble(false).setButtonContent("取消", "立即前往")
                .setOnRightClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        startActivity(PayPwdSetActivity.newInstance(context));
                    }
                }).show();
    }

    private void updateAddress(DeliveryAddressEntity entity) {
        mAddressView.setInformation(entity.getConsignee(), entity.getPhone(), entity.getFullAddress());
    }

    /**
     * Multiplies the unit price by the count with BigDecimal and returns its plain string. For
     * example, price 20 and count 3 give "60", and count 0 gives "0".
     */
    private String calcTotalPrice(int count) {
        return new BigDecimal(mGoodsDetail.getGoodsPrice()).multiply(new BigDecimal(count)).toString();
    }

    private void doPay(OrderEntity orderEntity) {
        // The order id is turned into a string, and payPwd is sent on both paths.
        HttpRequest.with(this).request(ApiClient.getInstance().getSecondApiService().getPayInfo(
                orderEntity.getId() + "", payType, "mother", payPwd
        ), new CommonObserver<JsonObject>() {
            @Override
            protected void onSuccess(JsonObject data, String code, String message) {
                hideLoading();
                // The wallet response carries "success" and "msg". A success of "0" means the
                // payment failed: msg is shown and the user stays on this screen. Any other value
                // counts as paid and opens the order list.
                if (TextUtils.equals(payType, "wallet")) {
                    String msg = data.get("msg").getAsString();
                    if (TextUtils.equals("0", data.get("success").getAsString())) {
                        ToastUtil.showToast(msg);
                    } else {
                        ToastUtil.showToast("支付成功");
                        startActivity(ServiceOrderListActivity.newInstance(context));
                        finish();
                    }
                } else {
                    // On the app path the response is read as a WxPayEntity. Its goods order id is
                    // kept for the sync after the payment broadcast.
                    WxPayEntity wxPayEntity = new Gson().fromJson(data, WxPayEntity.class);
                    payOrderId = wxPayEntity.getGoodsOrderId();
                    hideLoading();
                    show(wxPayEntity);
                }
            }

            @Override
            protected void onError(String code, String message) throws Exception {
                ToastUtil.showToast(message);
                hideLoading();
            }
        });
    }

    /**
     * 初始化接收器
     */
    private void initPayReceiver() {
        //创建微信支付接收器
        payCallbackReceiver = new PayCallbackReceiver();
        //创建意图Filter
        IntentFilter intentFilter = new IntentFilter();
        // Only broadcasts with action "PAY_ACTION" reach payResult, so the sender of the payment
        // result must use the same string.
        intentFilter.addAction("PAY_ACTION");
        //把当前Activity设置为回调监听者
        payCallbackReceiver.setWxCallback(this);
        //注册微信支付接收器
        registerReceiver(payCallbackReceiver, intentFilter);
    }

    @Override
    public void payResult(String result) {
        // A result containing "成功" triggers the server sync. Any other result goes straight to the
        // order list.
        if (result.contains("成功")) {
            goodsOrderCallbackSyn();
        } else {
            startActivity(ServiceOrderListActivity.newInstance(context));
            finish();
        }
    }

    /**
     * Reports the finished payment of payOrderId to the server. On success it opens the order list
     * and closes this screen. On error it only hides loading, so the user stays here.
     */
    public void goodsOrderCallbackSyn() {
        showLoading();
        HttpRequest.with(this)
                .request(ApiClient.getInstance().getApiService().goodsOrderCallbackSyn(payOrderId, "mother"), new CommonObserver<Object>() {

                    @Override
                    protected void onSuccess(Object data, String code, String message) throws Exception {
                        startActivity(ServiceOrderListActivity.newInstance(context));
                        finish();
                    }

                    @Override
                    protected void onError(String code, String message) throws Exception {
                        hideLoading();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initPayReceiver.
        unregisterReceiver(payCallbackReceiver);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The address list returns the chosen entry as the Serializable extra "address".
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (data != null) {
                mDeliveryAddressEntity = (DeliveryAddressEntity) data.getSerializableExtra("address");
                if (mDeliveryAddressEntity != null) {
                    updateAddress(mDeliveryAddressEntity);
                }
            }
        } else if (resultCode == 10) {
            if (data == null) {
                return;
            }
            conponCodeId = data.getStringExtra("couponId");
            String hint = data.getStringExtra("hint");
            couponFormView.setValueText(hint);
        }
    }
}
