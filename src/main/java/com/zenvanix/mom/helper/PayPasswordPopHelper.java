/*
 * Collects a pay password in a full-screen bottom popup and hands the trimmed text to a result
 * listener. The static `walletPay` combines it with the account data and the API layer. If the
 * user has no pay password, it offers to open the setup screen. Otherwise it shows the popup and
 * sends the typed password with the order id in a `getPayInfo` request. The server reply decides
 * between showing its message and reporting success to the pay callback.
 */
package com.zenvanix.mom.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.library.utils.GradientDrawableHelper;
import com.library.utils.ToastUtil;
import com.library.view.AskDialog;
import com.zenvanix.mom.R;
import com.zenvanix.mom.api.ApiClient;
import com.zenvanix.mom.api.CommonObserver;
import com.zenvanix.mom.api.HttpRequest;
import com.zenvanix.mom.receives.PayCallbackReceiver;
import com.zenvanix.mom.ui.my.setting.PayPwdSetActivity;
import com.zenvanix.mom.utils.AccountHelper;

public class PayPasswordPopHelper implements View.OnClickListener {
    private Activity        context;
    private PopupWindow     mPop;
    private OnResultListener resultListener;
    private EditText        etContent;

    private PayPasswordPopHelper(Activity activity) {
        init(activity);
    }

    public interface OnResultListener {
        void onResult(String content);
    }

    public PayPasswordPopHelper setResultListener(OnResultListener resultListener) {
        this.resultListener = resultListener;
        return this;
    }

    public static PayPasswordPopHelper with(Activity activity) {
        return new PayPasswordPopHelper(activity);
    }

    /**
     * Pays an order with the balance as RealThingOrderFragment does: with no pay password set it
     * offers to set one, else it asks for the password and sends it with getPayInfo; once paid the
     * callback gets "支付成功", as after a WeChat payment.
     */
    public static void walletPay(final FragmentActivity activity, View parent, final String orderId,
                                 final PayCallbackReceiver.PayCallback callback) {
        // The stored user profile decides the flow; an empty pay password means no payment request
        // is ever sent.
        if (TextUtils.isEmpty(AccountHelper.getUserInfo().getPayPassword())) {
            final AskDialog dialog = AskDialog.with(activity);
            // The dialog cannot be cancelled, and the method returns right after showing it. The
            // right button closes the dialog and opens `PayPwdSetActivity`, while the payment
            // itself is not resumed.
            dialog.setParams("提示", "您还未设置支付密码，是否前往设置？")
                    .setCancelAble(false)
                    .setButtonContent("取消", "立即前往")
                    .setOnRightClick(v -> {
                        dialog.dismiss();
                        activity.startActivity(PayPwdSetActivity.newInstance(activity));
                    }).show();
            return;
        }
        // The request is built inside the result listener, so it fires only after the user
        // confirms a non-empty password.
        with(activity).setResultListener(password -> HttpRequest.with(activity).request(
                ApiClient.getInstance().getSecondApiService().getPayInfo(orderId, "wallet", "mother", password),
                new CommonObserver<JsonObject>() {
                    @Override
                    protected void onSuccess(JsonObject data, String code, String msg) {
                        // A `success` value of "0" shows the server's `msg`. Any other value shows
                        // a success toast and calls `payResult` on the callback.
                        if (TextUtils.equals("0", data.get("success").getAsString())) {
                            ToastUtil.showToast(data.get("msg").getAsString());
                        } else {
                            ToastUtil.showToast("支付成功");
                            callback.payResult("支付成功");
                        }
                    }

                    @Override
                    protected void onError(String code, String msg) {
                        // On a failed request the user sees only the error toast; the pay callback
                        // is not called.
                        ToastUtil.showToast(msg);
                    }
                })).show(parent);
    }

    @SuppressLint("WrongConstant")
    private void init(Activity activity) {
        context = activity;
        View contentView = context.getLayoutInflater().inflate(R.layout.layout_edit_pop, null);
        // The popup fills the screen and starts non-focusable; `setFocusable(true)` below is what
        // lets the EditText receive keyboard input.
        mPop = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
        mPop.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
        mPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mPop.setFocusable(true);
        etContent = contentView.findViewById(R.id.et_content);
        TextView tvTitle = contentView.findViewById(R.id.tvTitle);
        tvTitle.setText("支付密码");
        // The EditText gets a white background with rounded corners and a grey border, drawn
        // through `GradientDrawableHelper` rather than the layout.
        GradientDrawableHelper.whit(etContent)
                .setColor(R.color.white)
                .setCornerRadius(10)
                .setStroke(1, R.color.color_999999);
        GradientDrawableHelper.whit(contentView.findViewById(R.id.ll_content))
                .setColor(R.color.white);
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        contentView.findViewById(R.id.tv_confirm).setOnClickListener(this);
        // The password variation goes with the text class, so the typed pay password is masked.
        etContent.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    /**
     * `show` must come after `init`, which the private constructor guarantees; `parent` only
     * supplies the window to attach to.
     */
    public void show(View parent) {
        mPop.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                mPop.dismiss();
                break;
            case R.id.tv_confirm:
                // Surrounding spaces are trimmed. An empty entry shows a toast and leaves the
                // popup open so the user can retry.
                String content = etContent.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.showToast("请输入支付密码");
                    return;
                }
                mPop.dismiss();
                // `resultListener` is called without a null check, so `setResultListener` must be
                // set before the user confirms.
                resultListener.onResult(content);
                break;
        }
    }
}
