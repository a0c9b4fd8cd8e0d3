package com.zenvanix.mom.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.library.utils.GradientDrawableHelper;
import com.library.utils.ToastUtil;
import com.zenvanix.mom.R;

/**
 * Full-screen popup asking for a pay password; the result is reported only after a non-empty entry
 * is confirmed.
 */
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

    @SuppressLint("WrongConstant")
    private void init(Activity activity) {
        context = activity;
        View contentView = context.getLayoutInflater().inflate(R.layout.layout_edit_pop, null);
        // Created unfocusable, then made focusable below, so the edit text can take keyboard
        // input.
        mPop = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
        // The second soft input call replaces this one, so only the resize mode stays in effect.
        mPop.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
        mPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mPop.setFocusable(true);
        etContent = contentView.findViewById(R.id.et_content);
        TextView tvTitle = contentView.findViewById(R.id.tvTitle);
        tvTitle.setText("支付密码");
        GradientDrawableHelper.whit(etContent)
                .setColor(R.color.white)
                .setCornerRadius(10)
                .setStroke(1, R.color.color_999999);
        GradientDrawableHelper.whit(contentView.findViewById(R.id.ll_content))
                .setColor(R.color.white);
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        contentView.findViewById(R.id.tv_confirm).setOnClickListener(this);
        // The password variation is set without a text class, which affects how the platform
        // treats the input.
        etContent.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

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
                // Input is trimmed, so an entry of only spaces counts as empty and the popup stays
                // open.
                String content = etContent.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.showToast("请输入支付密码");
                    return;
                }
                // The popup is dismissed before the callback; a result listener must be set, since
                // it is called without a null check.
                mPop.dismiss();
                resultListener.onResult(content);
                break;
        }
    }
}
