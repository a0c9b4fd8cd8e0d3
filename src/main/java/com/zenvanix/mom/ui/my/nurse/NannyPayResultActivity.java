/*
 * Shows the payment result screen; its one registered button opens the coupon screen with the
 * argument "3" and closes this screen.
 */
package com.zenvanix.mom.ui.my.nurse;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.zenvanix.mom.R;
import com.zenvanix.mom.base.BaseActivity;
import com.zenvanix.mom.ui.my.coupon.GetCouponActivity;

public class NannyPayResultActivity extends BaseActivity implements View.OnClickListener {

    public static Intent newInstance(Context context) {
        return new Intent(context, NannyPayResultActivity.class);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        setTitle("付款结果");
        bindView(R.id.tv_invite, this);
    }

    @Override
    public void onClick(View v) {
        // Only tv_invite is registered, so any click here opens the coupon screen and finishes
        // this one.
        startActivity(GetCouponActivity.newInstance(context, "3"));
        finish();
    }

    @Override
    public int layoutId() {
        return R.layout.ac_pay_result;
    }

}
