/*
 * Builds and submits an order for one physical goods item, then pays for it either from the in-app
 * wallet with a payment password or through a WeChat payment. initView reads the goods snapshot
 * from the intent, fills the form, wires the listeners and fetches the default address. The commit
 * button checks the address, count, stock and password, creates the order on the server and passes
 * the returned order to doPay. A wallet payment finishes inside doPay's response. The other path
 * shows a dialog that starts the external payment and waits for a broadcast to payResult, which
 * then syncs the order with the server. The fields payType, payPwd, conponCodeId, payOrderId and
 * mDeliveryAddressEntity carry state between these asynchronous steps, and the receiver registered
 * in initView is unregistered in onDestroy.
 */
package com.zenvanix.mom.ui.order.commit;

import android.app.Activity;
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
import com.zenvanix.mom.ui.order.list.RealThingOrderListActivity;
import com.zenvanix.mom.utils.AccountHelper;
import com.zenvanix.mom.utils.WeChatUtil;
import com.zenvanix.mom.view.FormItemView;
import com.zenvanix.mom.view.NumberCounter;
import com.zenvanix.mom.view.OrderAddressView;
import com.zenvanix.mom.view.dialog.GeneralDialogBuilder;
import com.zenvanix.mom.view.dialog.core.DialogConsumer;
import com.zenvanix.mom.view.dialog.view.ChoicePayDialog;

import java.math.BigDecimal;

import org.pelvovel.common.StringConvert;

public class CommitRealThingOrderActivity extends BaseActivity implements PayCallbackReceiver.PayCallback {

    private View root;
    private OrderAddressView mAddressView;

    private ImageView goodsIconView;
    private TextView goodsNameTextView;
    private TextView goodsDescriptionTextView;
    private TextView goodsPriceTextView;
    private NumberCounter counterView;
    private FormItemView freightFormView;
    private FormItemView couponFormView;
    private FormItemView payWayFormView;

    private TextView commitPriceTextView;
    private TextView commitButton;
    /**
     * The default "wallet" matches the balance label set on payWayFormView and the visible
     * password row. The pay-way dialog switches it to "APP". It is sent to getPayInfo and checked
     * again when that response arrives.
     */
    private String payType = "wallet";
    /**
     * Serializable snapshot read from the intent. The counter listener changes its count, so the
     * commit request and the stock check always use the latest number.
     */
    private CommitOrderGoodsInfoDTO mGoodsDetail;
    /**
     * Stays null until the default address returns a non-null id or an address comes back from the
     * address list. Commit refuses to proceed while it is null.
     */
    private DeliveryAddressEntity mDeliveryAddressEntity;
    private EditText etPwd;
    /**
     * Captured from the password field only when commit is tapped. It is sent to getPayInfo
     * whatever payType is.
     */
    private String payPwd;
    private PayCallbackReceiver payCallbackReceiver;

    /**
     * Wraps the goods and the buy count in the DTO under the key "goodsDetail", the same key
     * initView reads back. Launching the activity without this extra leaves initView nothing to
     * read.
     */
    public static Intent newIntent(Context context, GoodsDetailEntity goodsDetail, int buyCount) {
        return new Intent(context, CommitRealThingOrderActivity.class)
                .putExtra("goodsDetail", new CommitOrderGoodsInfoDTO(goodsDetail, buyCount));
    }

    @Override
    public int layoutId() {
        return R.layout.ac_commit_real_thing_order;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        mGoodsDetail = (CommitOrderGoodsInfoDTO) getIntent().getSerializableExtra("goodsDetail");

        root = findViewById(R.id.root);
        mAddressView = findViewById(R.id.addressView);
        goodsIconView = findViewById(R.id.goodsIconView);
        goodsNameTextView = findViewById(R.id.goodsNameTextView);
        goodsDescriptionTextView = findViewById(R.id.goodsDescriptionTextView);
        goodsPriceTextView = findViewById(R.id.goodsPriceTextView);
        counterView = findViewById(R.id.counterView);
        freightFormView = findViewById(R.id.freightFormView);
        couponFormView = findViewById(R.id.couponFormView);
        payWayFormView = findViewById(R.id.payWayFormView);
        commitPriceTextView = findViewById(R.id.commitPriceTextView);
        commitButton = findViewById(R.id.commitButton);
        etPwd = bindView(R.id.et_pwd);
        setTitle("填写订单");
        // 填充数值
        if (!TextUtils.isEmpty(mGoodsDetail.getImageUrl())) {
            // Several image URLs can be joined by ';' and only the first is shown, so
            // "a.jpg;b.jpg" loads "a.jpg". An empty URL skips loading and leaves the view as laid
            // out.
            if (mGoodsDetail.getImageUrl().contains(";")) {
                ImageUtil.load(mGoodsDetail.getImageUrl()
                        .split(";")[0])
                        .placeholder(R.drawable.ic_default)
                        .on(goodsIconView);
            } else {
                ImageUtil.load(mGoodsDetail.getImageUrl())
                        .placeholder(R.drawable.ic_default)
                        .on(goodsIconView);
            }
        }
        goodsNameTextView.setText(mGoodsDetail.getGoodsName());
        goodsDescriptionTextView.setText(mGoodsDetail.getGoodsDescription());
        goodsPriceTextView.setText(StringConvert.chinaMoneyText(mGoodsDetail.getGoodsPrice()));
        counterView.setCurrentNumber(mGoodsDetail.getCount());
        // The first total shown is the unit price times the count passed to newIntent.
        commitPriceTextView.setText(StringConvert.chinaMoneyText(calcTotalPrice(mGoodsDetail.getCount())));

        // 设置点击事件
        counterView.setOnNumberChangeListener(new NumberCounter.OnNumberChangeListener() {
            @Override
            public void onNumberChange(int number, boolean isLegal) {
                // Stores the number whatever isLegal says. The zero and stock limits are only
                // enforced when commit is tapped.
                counterView.setCurrentNumber(number);
                mGoodsDetail.setCount(number);
                commitPriceTextView.setText(StringConvert.chinaMoneyText(calcTotalPrice(number)));
            }
        });
        mAddressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 1 is answered in onActivityResult. The current address id, or null,
                // is passed so the list can receive the existing choice.
                startActivityForResult(AddressListActivity.newInstance(CommitRealThingOrderActivity.this,
                        mDeliveryAddressEntity == null ? null : mDeliveryAddressEntity.getId()), 1);
            }
        });
        couponFormView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 10. The coupon result is handled in onActivityResult by matching
                // the result code.
                startActivityForResult(SlectCouponActivity.newInstance(context), 10);
            }
        });
        payWayFormView.setValueText("余额");
        payWayFormView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new GeneralDialogBuilder(CommitRealThingOrderActivity.this)
                        .source(
                                new ChoicePayDialog().setOnPayWayResultListener(
                                        new ChoicePayDialog.OnPayWayResultListener() {
                                            @Override
                                            public void onPayWayResult(int payWay) {
                                                // payWay 1 selects the "APP" payment and hides the
                                                // password row, and 0 restores the wallet and shows
                                                // the row again. Any other value leaves payType and
                                                // the form unchanged.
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
                                        })
                        )
                        .forParam(new DialogConsumer<GeneralDialogBuilder>() {
                            @Override
                            public void accept(GeneralDialogBuilder builder) {
                                // The dialog builder receives an empty bundle, so ChoicePayDialog
                                // gets no extra arguments.
                                builder.putAllBundle(new Bundle());
                            }
                        })
                        .show();
            }
        });
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in order: address, count, stock, then password. Each failure
                // shows a toast and returns before the loading indicator appears.
                if (mDeliveryAddressEntity == null) {
                    ToastUtil.showToast("请填写收货地址");
                    return;
                }
                if (mGoodsDetail.getCount() <= 0) {
                    ToastUtil.showToast("购买数量不能为0");
                    return;
                }
                // A count of 5 against a stock of 3 is rejected here.
                if (mGoodsDetail.getCount() > mGoodsDetail.getStock()) {
                    ToastUtil.showToast("商品库存不足");
                    return;
                }
                payPwd = etPwd.getText().toString();
                if (TextUtils.equals(payType, "wallet")) {
                    // When the account has no stored payment password, the wallet path opens the
                    // set-password prompt and submits nothing. The user must tap commit again
                    // after setting one.
                    if (TextUtils.isEmpty(AccountHelper.getUserInfo().getPayPassword())) {
                        show();
                        return;
                    } else {
                        if (TextUtils.isEmpty(payPwd)) {
                            ToastUtil.showToast("请输入支付密码");
                            return;
                        }
                    }
                }
                // Sent as "id,count", so goods id 12 bought 3 times gives "12,3".
                String goodsInfo = mGoodsDetail.getId() + "," + mGoodsDetail.getCount();
                // On success the loading indicator stays visible because doPay continues the flow.
                // It is hidden on the error paths or inside doPay's response.
                showLoading();
                HttpRequest.with(CommitRealThingOrderActivity.this)
                        .request(ApiClient.getInstance().getSecondApiService().createOrUpdateOrder(new CommitOrderParam(
                                mDeliveryAddressEntity == null ? null : mDeliveryAddressEntity.getId(),
                                conponCodeId,
                                goodsInfo)), new CommonObserver<OrderEntity>() {

                            @Override
                            protected void onSuccess(OrderEntity data, String code, String msg) throws Exception {
                                doPay(data);
                            }

                            @Override
                            protected void onError(String code, String msg) throws Exception {
                                ToastUtil.showToast(msg);
                                hideLoading();
                            }
                        });
            }
        });

        HttpRequest.with(this)
                .request(ApiClient.getInstance().getSecondApiService().getDefaultAddress(), new CommonObserver<DeliveryAddressEntity>() {
                    @Override
                    protected void onSuccess(DeliveryAddressEntity data, String code, String msg) {
                        // The server marks "no default address" with an entity whose id is null.
                        // That case is treated as no address, and the address view is left
                        // untouched.
                        mDeliveryAddressEntity = data.getId() == null ? null : data;
                        if (mDeliveryAddressEntity != null) {
                            updateAddress(mDeliveryAddressEntity);
                        }
                    }

                    @Override
                    protected void onError(String code, String msg) throws Exception {
                        ToastUtil.showToast(msg);
                    }
                });
        // Registered at the end of setup so the payment result broadcast reaches payResult while
        // this screen exists.
        initPayReceiver();
    }

    /**
     * Non-cancelable prompt. The right button dismisses it and opens PayPwdSetActivity, and this
     * screen stays open.
     */
    private void show() {
        AskDialog dialog = AskDialog.with(context);
        dialog.setParams("提示", "您还未设置支付密码，是否前往设置？")
                .setCancelAble(false)
                .setButtonContent("取消", "立即前往")
                .setOnRightClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        startActivity(PayPwdSetActivity.newInstance(context));
                    }
                })
                .show();
    }

    private void updateAddress(DeliveryAddressEntity entity) {
        mAddressView.setInformation(
                entity.getConsignee(),
                entity.getPhone(),
                entity.getFullAddress());
    }

    private String calcTotalPrice(int count) {
        // The price times the count is computed in BigDecimal and returned as its plain string for
        // chinaMoneyText. A count of 0 yields zero.
        BigDecimal price = new BigDecimal(mGoodsDetail.getGoodsPrice());
        return price.multiply(new BigDecimal(count)).toString();
    }

    /**
     * 请求实物支付信息
     */
    private void doPay(OrderEntity data) {
        // Requests payment for the created order with the order id as text, the chosen payType,
        // the literal "mother" and the password captured at commit.
        HttpRequest.with(this)
                .request(ApiClient.getInstance().getSecondApiService().getPayInfo(data.getId() + "", payType, "mother", payPwd),
                        new CommonObserver<JsonObject>() {
                            @Override
                            protected void onSuccess(JsonObject data, String code, String msg) {
                                // For a wallet payment a "success" of "0" means failure: the
                                // server's msg is shown, loading is hidden and the user stays on
                                // the form. Any other value counts as paid, and the order list
                                // opens on tab 2 before this screen finishes.
                                if (TextUtils.equals(payType, "wallet")) {
                                    String resultMsg = data.get("msg").getAsString();
                                    if (TextUtils.equals("0", data.get("success").getAsString())) {
                                        ToastUtil.showToast(resultMsg);
                                        hideLoading();
                                    } else {
                                        ToastUtil.showToast("支付成功");
                                        startActivity(RealThingOrderListActivity.newIntent(context, 2));
                                        finish();
                                    }
                                } else {
                                    // For any other payType the whole response is parsed as
                                    // WxPayEntity. Its goods order id is kept in payOrderId for
                                    // goodsOrderCallbackSyn after the payment broadcast.
                                    WxPayEntity wxPayEntity = new Gson().fromJson(data, WxPayEntity.class);
                                    payOrderId = wxPayEntity.getGoodsOrderId();
                                    hideLoading();
                                    show(wxPayEntity);
                                }
                            }

                            @Override
                            protected void onError(String code, String msg) throws Exception {
                                ToastUtil.showToast(msg);
                                hideLoading();
                            }
                        });
    }

    /**
     * Non-cancelable dialog. "Pay later" opens the order list on tab 0 and finishes. "Pay now"
     * dismisses it and hands the entity to WeChatUtil.doPay, whose outcome returns through the
     * PAY_ACTION broadcast.
     */
    private void show(WxPayEntity payEntity) {
        AskDialog dialog = AskDialog.with(context);
        dialog.setParams("提示", "订单提交成功，是否立即支付？")
                .setCancelAble(false)
                .setButtonContent("稍后支付", "立即支付")
                .setOnleftClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(RealThingOrderListActivity.newIntent(context, 0));
                        finish();
                    }
                })
                .setOnRightClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        WeChatUtil.doPay(payEntity);
                    }
                })
                .show();
    }

    /**
     * Shows the same dialog with the same two actions as show(WxPayEntity).
     */
    private void showPasswordDialog(WxPayEntity payEntity) {
        AskDialog dialog = AskDialog.with(context);
        dialog.setParams("提示", "订单提交成功，是否立即支付？")
                .setCancelAble(false)
                .setButtonContent("稍后支付", "立即支付")
                .setOnleftClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(RealThingOrderListActivity.newIntent(context, 0));
                        finish();
                    }
                })
                .setOnRightClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        WeChatUtil.doPay(payEntity);
                    }
                })
                .show();
    }

    /**
     * Listens for the "PAY_ACTION" broadcast with this activity as the callback. It must stay
     * paired with the unregister call in onDestroy.
     */
    private void initPayReceiver() {
        payCallbackReceiver = new PayCallbackReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("PAY_ACTION");
        payCallbackReceiver.setWxCallback(this);
        registerReceiver(payCallbackReceiver, intentFilter);
    }

    @Override
    public void payResult(String result) {
        // A result text containing the success marker triggers the server sync. Any other text
        // opens the order list on tab 1 and finishes.
        if (result.contains("成功")) {
            goodsOrderCallbackSyn();
        } else {
            startActivity(RealThingOrderListActivity.newIntent(context, 1));
            finish();
        }
    }

    /**
     * Set only in doPay's non-wallet branch, before the payment dialog appears, so it is in place
     * when payResult calls the sync.
     */
    private String payOrderId;

    /**
     * 微信支付成功后后台回调通知同步通知
     */
    public void goodsOrderCallbackSyn() {
        // On success the order list opens on tab 0 and the screen finishes. On error loading is
        // hidden and the user stays here without a message.
        showLoading();
        HttpRequest.with(this)
                .request(ApiClient.getInstance().getApiService().goodsOrderCallbackSyn(payOrderId, "mother"),
                        new CommonObserver<Object>() {

                            @Override
                            protected void onSuccess(Object data, String code, String msg) throws Exception {
                                startActivity(RealThingOrderListActivity.newIntent(context, 0));
                                finish();
                            }

                            @Override
                            protected void onError(String code, String msg) throws Exception {
                                hideLoading();
                            }
                        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the receiver registered by initPayReceiver.
        unregisterReceiver(payCallbackReceiver);
    }

    /**
     * Coupon id returned from SlectCouponActivity. It stays null when no coupon is chosen and is
     * sent in CommitOrderParam.
     */
    private String conponCodeId;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The address branch needs request code 1 with RESULT_OK. The address view is refreshed
        // only when the "address" extra is non-null.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                mDeliveryAddressEntity = (DeliveryAddressEntity) data.getSerializableExtra("address");
                if (mDeliveryAddressEntity != null) {
                    updateAddress(mDeliveryAddressEntity);
                }
            }
        } else if (resultCode == 10) {
            if (data == null) return;
            conponCodeId = data.getStringExtra("couponId");
            String hint = data.getStringExtra("hint");
            couponFormView.setValueText(hint);
        }
    }
}
