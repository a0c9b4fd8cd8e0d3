/*
 * Shows one coupon's details from a JSON copy of a CouponEntity.ListBean carried in the intent's
 * "data" extra, filling text views with its title, introduction, validity range, content, code,
 * explanation and use state. A QR image is built from the coupon code and placed into ivQrCode
 * when QrCodeUtil hands the bitmap to its callback.
 */
package com.zenvanix.mom.ui.my.coupon;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenvanix.mom.R;
import com.zenvanix.mom.base.BaseActivity;
import com.zenvanix.mom.beans.CouponEntity;
import com.zenvanix.mom.utils.QrCodeUtil;
import com.zenvanix.mom.utils.TimeFormatUtil;

public class CouponDetailActivity extends BaseActivity {

    private ImageView ivQrCode;

    /**
     * Callers pass a whole coupon serialized as JSON, which initView parses back into a ListBean.
     */
    public static Intent newInstance(Context context, String couponJson) {
        Intent intent = new Intent(context, CouponDetailActivity.class);
        intent.putExtra("data", couponJson);
        return intent;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        setTitle("详情");
        String data = getIntent().getStringExtra("data");
        // Callers must supply the "data" extra, since bean is dereferenced right below;
        // GetCouponActivity builds it by Gson-serializing a list item.
        CouponEntity.ListBean bean = new Gson().fromJson(data, CouponEntity.ListBean.class);
        TextView tvName = bindView(R.id.tv_name);
        TextView tvIntro = bindView(R.id.tv_intro);
        TextView tvDate = bindView(R.id.tv_date);
        TextView tvDes = bindView(R.id.tv_des);
        TextView tvCode = bindView(R.id.tv_code);
        TextView tvExp = bindView(R.id.tv_exp);
        TextView tvIsUse = bindView(R.id.tv_isuse);
        ivQrCode = bindView(R.id.iv_qr_code);
        tvName.setText(bean.getTitle());
        tvIntro.setText(bean.getIntroduce());
        tvDate.setText("有效期 " + TimeFormatUtil.paseDateFormat2(bean.getStartTime()) + " - " + TimeFormatUtil.paseDateFormat2(bean.getEndTime()));
        tvDes.setText(bean.getContent());
        tvCode.setText(bean.getCouponCode());
        tvExp.setText(bean.getExplanation());
        // An isUse of 0 shows the unused label; any other value, such as 1, shows the used label.
        tvIsUse.setText(bean.getIsUse() == 0 ? "未使用" : "已使用");
        // The displayed code text and the QR content both come from getCouponCode, so the two
        // always match.
        QrCodeUtil.createQrImage(bean.getCouponCode(), new QrCodeUtil.OnZxingResult() {
            @Override
            public void onResult(Bitmap bitmap) {
                ivQrCode.setImageBitmap(bitmap);
            }
        });
    }

    @Override
    public int layoutId() {
        return R.layout.ac_coupon_detail;
    }

}
