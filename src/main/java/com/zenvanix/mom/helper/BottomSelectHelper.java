/*
 * Shows a bottom-anchored, full-width dialog that lists selectable items and reports the tapped
 * one. `with` builds the whole dialog at once, and the chained setters then fill in the title, the
 * list data and the listener before `show` displays it. A tapped row closes the dialog and
 * forwards its position and item to the caller's listener. The cancel and confirm buttons only
 * close the dialog.
 */
package com.zenvanix.mom.helper;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.zenvanix.mom.R;
import com.zenvanix.mom.adapter.BottomSelectAdapter;

import java.util.ArrayList;

public class BottomSelectHelper implements View.OnClickListener {
    /**
     * View references come from the inflated layout in `init`, so they are non-null as soon as
     * `with` returns.
     */
    RecyclerView recyclerView;
    Activity     activity;
    Dialog                dialog;
    OnItemClickListener   onItemClickListener;
    BottomSelectAdapter   adapter;
    Button                btnCancel;
    Button                btnConfirm;
    TextView              tvTitle;

    /**
     * Items reported to `OnItemClickListener` are typed as this interface, and `getShowName`
     * supplies their display text.
     */
    public interface BottomSelectBean {
        String getShowName();
    }

    public static BottomSelectHelper with(Activity activity) {
        return new BottomSelectHelper(activity);
    }

    private BottomSelectHelper(Activity activity) {
        this.activity = activity;
        init();
    }

    public BottomSelectHelper setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }

    private void init() {
        // The dialog and its views are created here in the constructor, so every setter can touch
        // them before `show` is called.
        dialog = new Dialog(activity, R.style.BottomDialogStyle);
        View contentView = View.inflate(activity, R.layout.pop_bottom_select, null);
        recyclerView = contentView.findViewById(R.id.rv_list);
        btnCancel = contentView.findViewById(R.id.btn_cancel);
        btnConfirm = contentView.findViewById(R.id.btn_confirm);
        tvTitle = contentView.findViewById(R.id.tv_title);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new BottomSelectAdapter(activity);
        recyclerView.setAdapter(adapter);
        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(true);
        // Full width, content height and bottom gravity make the dialog sit along the bottom edge
        // of the screen like a sheet.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.BOTTOM;
        window.setAttributes(layoutParams);
        btnCancel.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        // The anonymous listener reads the outer `onItemClickListener` field at click time, so
        // `setOnItemClickListener` may be called after `with`. The dialog is dismissed before the
        // callback runs, and a tap with no listener set just closes it.
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void OnItemClick(int position, BottomSelectBean bean) {
                dialog.dismiss();
                if (onItemClickListener != null) {
                    onItemClickListener.OnItemClick(position, bean);
                }
            }
        });
    }

    public BottomSelectHelper setTitle(String title) {
        tvTitle.setText(title);
        return this;
    }

    /**
     * The raw list is handed to the adapter as is; each element reaches the listener as a
     * `BottomSelectBean`.
     */
    public BottomSelectHelper setData(ArrayList dataList) {
        adapter.setData(dataList);
        return this;
    }

    /**
     * INVISIBLE rather than GONE keeps the buttons' space in the layout, so the sheet height does
     * not change.
     */
    public BottomSelectHelper hideOperations() {
        btnCancel.setVisibility(View.INVISIBLE);
        btnConfirm.setVisibility(View.INVISIBLE);
        return this;
    }

    public void show() {
        dialog.show();
    }

    public interface OnItemClickListener {
        void OnItemClick(int position, BottomSelectBean bean);
    }

    /**
     * Both buttons route here and only dismiss, so confirm reports no selection; results come only
     * from row taps.
     */
    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
