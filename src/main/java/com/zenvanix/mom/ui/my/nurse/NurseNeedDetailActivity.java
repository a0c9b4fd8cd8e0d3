/*
 * Shows a read-only summary of one nursing demand, parsed from the JSON the detail screen sends.
 * The avatar and name come from the logged-in user held by AccountHelper, not from the demand
 * itself, while the contact, price, nanny age, hometown and baby-care fields come from the demand.
 * A share button builds a link path and text from the demand's id, name and due date, and opens
 * the share popup anchored to the page's root layout.
 */
package com.zenvanix.mom.ui.my.nurse;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.library.utils.ImageUtil;
import com.zenvanix.mom.R;
import com.zenvanix.mom.base.BaseActivity;
import com.zenvanix.mom.beans.NursingListEntity;
import com.zenvanix.mom.beans.UserInfoEntity;
import com.zenvanix.mom.helper.SharPopHelper;
import com.zenvanix.mom.utils.AccountHelper;

public class NurseNeedDetailActivity extends BaseActivity {

    private String status;
    private String demandId;
    private NursingListEntity.ListBean entity;
    private TextView tv_babbyNum;
    private ImageView ivImage;
    private TextView tvName;
    private TextView tvMobile;
    private TextView tvAddress;
    private TextView tvBabys;
    private TextView tvBirth;
    private TextView tvMoney;
    private TextView tvNannyAge;
    private TextView tvNannyAddress;
    private TextView tv_nanny_exp;


    /**
     * data must be the Gson JSON of a NursingListEntity.ListBean, because initView parses it
     * before it reads any field.
     */
    public static Intent newInstance(Context context, String data, String status, String demandId) {
        Intent intent = new Intent(context, NurseNeedDetailActivity.class);
        intent.putExtra("data", data);
        intent.putExtra("status", status);
        intent.putExtra("demandId", demandId);
        return intent;
    }

    @Override
    public int layoutId() {
        return R.layout.ac_nurse_need_detail;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        setTitle("护理详情");

        String data = getIntent().getStringExtra("data");
        entity = new Gson().fromJson(data, NursingListEntity.ListBean.class);

        status = getIntent().getStringExtra("status");
        demandId = getIntent().getStringExtra("demandId");

        tv_babbyNum = bindView(R.id.tv_babbyNum);
        ivImage = bindView(R.id.iv_image);
        tvName = bindView(R.id.tv_name);
        tvMobile = bindView(R.id.tv_mobile);
        tvAddress = bindView(R.id.tv_address);
        tv_nanny_exp = bindView(R.id.tv_nanny_exp);

        tvBabys = bindView(R.id.tv_babynum);
        tvMoney = bindView(R.id.tv_money);
        tvNannyAge = bindView(R.id.tv_nanny_age);
        tvNannyAddress = bindView(R.id.tv_nanny_address);
        tvBirth = bindView(R.id.tv_birth);

        bindView(R.id.tv_share, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A relative page path carrying the demand id, passed to SharPopHelper as its
                // params.
                String url = "demand.html?demandId=" + entity.getId();
                String title = entity.getName() + "找月嫂";
                String content = "预产期" + entity.getDueDate();
                SharPopHelper.with(context).setParams(url).setContents(title, content).show(bindView(R.id.ll_parent));

            }
        });


        // The header shows the current account, so this screen assumes the mother viewing it is
        // the one who published the demand.
        UserInfoEntity userInfo = AccountHelper.getUserInfo();

        ImageUtil.load(userInfo.getHeadUrl()).placeholder(R.mipmap.default_avatar).isCircle().on(ivImage);
        // An empty name still shows the "(妈妈)" suffix on its own.
        if (TextUtils.isEmpty(userInfo.getName())) {
            tvName.setText("(妈妈)");
        } else {
            tvName.setText(userInfo.getName() + "(妈妈)");
        }
        tvMobile.setText(entity.getPhone());
        tvAddress.setText(entity.getAddr());

        // tvBabys shows the number of service days, e.g. 26 becomes "26天".
        tvBabys.setText(entity.getServiceDay() + "天");
        tvBirth.setText(entity.getDueDate());

        // Same price rule as the detail screen, but with spaces around the dash, e.g. "5000 -
        // 8000元".
        if (entity.getCostMax() == 0) {
            tvMoney.setText("面议");
        } else {
            tvMoney.setText(entity.getCostMin() + " - " + entity.getCostMax() + "元");
        }

        tv_babbyNum.setText(entity.getBabyNum());

        // A max of 100 means no limit, and min 0 is tested before max 0. For example, min 0 with
        // max 45 gives "45岁以下" and min 30 with max 0 gives "30岁以上".
        if (entity.getMoonAgeMax() == 100) {

            tvNannyAge.setText("年龄     不限");
        } else if (entity.getMoonAgeMin() == 0) {
            tvNannyAge.setText("年龄     " + entity.getMoonAgeMax() + "岁以下");

        } else if (entity.getMoonAgeMax() == 0) {

            tvNannyAge.setText("年龄     " + entity.getMoonAgeMin() + "岁以上");
        } else {
            tvNannyAge.setText("年龄     " + entity.getMoonAgeMin() + " - " + entity.getMoonAgeMax() + "岁");
        }


        tvNannyAddress.setText("家乡     " + entity.getMoonAddr());
        // An empty takecareBabyMax shows no limit. Otherwise both bounds are shown, e.g. min 1 and
        // max 2 give "1个 - 2个".
        if (TextUtils.isEmpty(entity.getTakecareBabyMax())) {
            tv_nanny_exp.setText("护理宝宝数     不限");
        } else {
            tv_nanny_exp.setText("护理宝宝数     " + entity.getTakecareBabyMin() + "个 - " + entity.getTakecareBabyMax() + "个");
        }

    }

}
