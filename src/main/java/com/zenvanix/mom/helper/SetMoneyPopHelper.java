/*
 * Shows a full-screen bottom popup with one text field for an amount and hands the trimmed text to
 * a result listener. It uses the same layout and styling as the pay password popup but keeps that
 * layout's default title and input type. Cancel closes the popup. Confirm rejects an empty entry
 * with a toast, otherwise closes the popup and passes the string on, unparsed.
 */
package com.zenvanix.mom.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.library.utils.GradientDrawableHelper;
import com.library.utils.ToastUtil;
import com.zenvanix.mom.R;

public class SetMoneyPopHelper implements View.OnClickListener {
    private Activity        context;
    private PopupWindow     mPop;
    private OnResultListener resultListener;
    private EditText        etContent;

    private SetMoneyPopHelper(Activity activity) {
        init(activity);
    }

    public interface OnResultListener {
        void onResult(String money);
    }

    public SetMoneyPopHelper setResultListener(OnResultListener resultListener) {
        this.resultListener = resultListener;
        return this;
    }

    public static SetMoneyPopHelper with(Activity activity) {
        return new SetMoneyPopHelper(activity);
    }

    @SuppressLint("WrongConstant")
    private void init(Activity activity) {
        context = activity;
        View contentView = context.getLayoutInflater().inflate(R.layout.layout_edit_pop, null);
        // The popup starts non-focusable; `setFocusable(true)` below is what lets the amount field
        // get the keyboard.
        mPop = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
        mPop.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
        mPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mPop.setFocusable(true);
        etContent = contentView.findViewById(R.id.et_content);
        // White rounded background with a grey border for the input, applied in code through
        // `GradientDrawableHelper`.
        GradientDrawableHelper.whit(etContent)
                .setColor(R.color.white)
                .setCornerRadius(10)
                .setStroke(1, R.color.color_999999);
        GradientDrawableHelper.whit(contentView.findViewById(R.id.ll_content))
                .setColor(R.color.white);
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        contentView.findViewById(R.id.tv_confirm).setOnClickListener(this);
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
                // Only blank input is rejected here; the text is passed on as typed, so callers
                // must parse and check the number themselves.
                String content = etContent.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.showToast("请输入金额");
                    return;
                }
                mPop.dismiss();
                // `resultListener` has no null check, so `setResultListener` must be called before
                // the popup is shown.
                resultListener.onResult(content);
                break;
        }
    }
}
