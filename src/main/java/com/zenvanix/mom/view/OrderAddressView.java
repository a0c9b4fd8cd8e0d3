/*
 * Inflates view_order_address into itself as a padded vertical column and keeps references to its
 * hint view and its information views. Until setInformation is first called, the layout decides
 * which of the two shows. setInformation fills the consignee, phone and address texts, hides the
 * hint and shows the information block.
 */
package com.zenvanix.mom.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvanix.mom.R;

import org.pelvovel.common.view.Dimens;

/**
 * The delivery address block of the order screens: consignee, phone and full address, or a hint
 * to pick one while none is set.
 */
public class OrderAddressView extends LinearLayout {

    private TextView hintTextView;
    private View infoLayout;
    private TextView consigneeTextView;
    private TextView phoneTextView;
    private TextView fullAddressTextView;

    public OrderAddressView(Context context) {
        super(context);
        init(context);
    }

    public OrderAddressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OrderAddressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Shared by all constructors. Inflating with this view as root attaches the layout's views
     * directly under this LinearLayout, so the findViewById lookups that follow find them here.
     * Done before inflating, the lookups would return null.
     */
    private void init(Context context) {
        setOrientation(VERTICAL);
        // 15dp padding on all four sides, converted to pixels for the screen density.
        int padding = Dimens.px(context, 15);
        setPadding(padding, padding, padding, padding);
        LayoutInflater.from(context).inflate(R.layout.view_order_address, this);
        hintTextView = (TextView) findViewById(R.id.orderAddressHintTextView);
        infoLayout = findViewById(R.id.orderAddressInfoLayout);
        consigneeTextView = (TextView) findViewById(R.id.orderAddressConsigneeTextView);
        phoneTextView = (TextView) findViewById(R.id.orderAddressPhoneTextView);
        fullAddressTextView = (TextView) findViewById(R.id.orderAddressFullAddressTextView);
    }

    /**
     * A null argument shows as empty text in its TextView. The hint is hidden on every call,
     * whatever the arguments are.
     */
    public void setInformation(String consignee, String phone, String fullAddress) {
        consigneeTextView.setText(consignee);
        phoneTextView.setText(phone);
        fullAddressTextView.setText(fullAddress);
        hintTextView.setVisibility(GONE);
        infoLayout.setVisibility(VISIBLE);
    }
}
