package com.zenvanix.mom.helper;

import android.app.Activity;
import android.view.View;

import com.library.view.AskDialog;

/**
 * The app-update prompt: a title, the release notes, and "取消" and "立即更新" buttons ("立即更新"
 * alone when it can't be dismissed). Without a right-click listener the update button just closes
 * it; with one, the listener decides.
 */
public class UpdateDialog {
    private final AskDialog dialog;

    private UpdateDialog(Activity activity) {
        // Starts with both buttons; setCancelAble may take "取消" away again.
        dialog = AskDialog.with(activity).setButtonContent("取消", "立即更新");
    }

    public static UpdateDialog with(Activity activity) {
        return new UpdateDialog(activity);
    }

    /**
     * Whether back, a tap outside and "取消" close the dialog; without them "取消" is not shown.
     */
    public UpdateDialog setCancelAble(boolean cancelable) {
        // Both texts are set again so "立即更新" stays on the right while the left one changes.
        dialog.setCancelAble(cancelable).setButtonContent(cancelable ? "取消" : null, "立即更新");
        return this;
    }

    public UpdateDialog setParams(String title, String msg) {
        dialog.setParams(title, msg);
        return this;
    }

    public UpdateDialog setOnRightClick(View.OnClickListener listener) {
        dialog.setOnRightClick(listener);
        return this;
    }

    public void show() {
        dialog.show();
    }

    /**
     * Lets a right-click listener close the dialog once it has started the update.
     */
    public void dismiss() {
        dialog.dismiss();
    }
}
