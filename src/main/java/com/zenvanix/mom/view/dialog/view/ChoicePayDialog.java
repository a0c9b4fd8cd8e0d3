/*
 * A bottom dialog listing three pay ways, indexed 0 for balance, 1 for WeChat Pay and 2 for
 * Alipay, each with a tick view at the same index in tickViews. onCreate reads the preselected
 * index from the arguments, and onViewCreated binds the rows and shows that tick. A row click
 * moves the tick through setSelectedItem, reports the index to the listener and dismisses. Cancel
 * dismisses without calling the listener.
 */
package com.zenvanix.mom.view.dialog.view;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvanix.mom.R;
import com.zenvanix.mom.view.dialog.core.DialogDesignHelper;

public class ChoicePayDialog extends DialogFragment {
    private LinearLayout balancePayItemView;
    private LinearLayout wechatPayItemView;
    private LinearLayout alipayItemView;
    private TextView cancelButton;

    /**
     * Tick views in pay-way order; the index given to setSelectedItem and the listener selects
     * from this array.
     */
    private View[] tickViews;

    /**
     * Index of the ticked pay way, or -1 when none is ticked.
     */
    private int mType = -1;

    /**
     * Optional; when null, row clicks still move the tick and dismiss but report nothing.
     */
    private OnPayWayResultListener onPayWayResultListener;

    public ChoicePayDialog setOnPayWayResultListener(OnPayWayResultListener onPayWayResultListener) {
        this.onPayWayResultListener = onPayWayResultListener;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle is called here because it takes effect only before the dialog itself is
        // created.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialogStyle);

        Bundle arguments = getArguments();
        if (arguments != null) {
            // The "type" argument preselects a tick; it must be -1 or 0 to 2, or the tick lookup
            // indexes out of range.
            mType = arguments.getInt("type", -1);
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_choice_pay, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        balancePayItemView = (LinearLayout) view.findViewById(R.id.balancePayItemView);
        wechatPayItemView = (LinearLayout) view.findViewById(R.id.wechatPayItemView);
        alipayItemView = (LinearLayout) view.findViewById(R.id.alipayItemView);

        cancelButton = (TextView) view.findViewById(R.id.cancelButton);

        // Array order fixes the index mapping that every click handler below uses: 0 balance, 1
        // WeChat Pay, 2 Alipay.
        tickViews = new View[] {
                view.findViewById(R.id.balancePayTickView),
                view.findViewById(R.id.wechatPayTickView),
                view.findViewById(R.id.alipayTickView)
        };

        balancePayItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tick moves first, then the listener hears the index, then the dialog closes;
                // the other two rows keep the same order.
                setSelectedItem(0);
                if (onPayWayResultListener != null)
                    onPayWayResultListener.onPayWayResult(0);
                dismiss();
            }
        });

        wechatPayItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSelectedItem(1);
                if (onPayWayResultListener != null)
                    onPayWayResultListener.onPayWayResult(1);
                dismiss();
            }
        });

        alipayItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSelectedItem(2);
                if (onPayWayResultListener != null)
                    onPayWayResultListener.onPayWayResult(2);
                dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // The preselected pay way shows its tick; with -1 nothing shows.
        if (mType != -1) {
            tickViews[mType].setVisibility(View.VISIBLE);
        }
    }

    /**
     * Moves the tick to type. From none it only shows the new tick; otherwise it hides the old
     * tick and shows the new one, and choosing the current index does nothing. Example: with mType
     * 0 and type 2, tick 0 is hidden, tick 2 is shown and mType becomes 2.
     */
    private void setSelectedItem(int type) {
        if (mType == -1 && type != -1) {
            tickViews[type].setVisibility(View.VISIBLE);
            this.mType = type;
        } else if (mType != type) {
            tickViews[mType].setVisibility(View.GONE);
            tickViews[type].setVisibility(View.VISIBLE);
            mType = type;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // DialogDesignHelper.bottom gets the context and the dialog here, once the dialog has been
        // created.
        DialogDesignHelper.bottom(getContext(), getDialog());
    }

    /**
     * Receives the chosen pay-way index, 0 to 2 in tickViews order.
     */
    public interface OnPayWayResultListener {
        void onPayWayResult(int type);
    }
}
