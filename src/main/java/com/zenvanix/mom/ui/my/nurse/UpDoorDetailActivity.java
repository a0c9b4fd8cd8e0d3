/*
 * Shows one home-service order. It reads the order id from the launching intent, fetches the order
 * detail and fills the mother and nanny cards, status, service period, price, baby list and both
 * evaluations. The fetch runs once from initView and again whenever an activity started from here
 * returns, so a newly written evaluation appears. Tapping the mother-evaluation view opens
 * EvaluateActivity only while that view is empty. The contact view dials the nanny phone cached by
 * the last successful load.
 */
package com.zenvanix.mom.ui.my.nurse;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.library.utils.ImageUtil;
import com.library.utils.ToastUtil;
import com.zenvanix.mom.R;
import com.zenvanix.mom.api.ApiClient;
import com.zenvanix.mom.api.CommonObserver;
import com.zenvanix.mom.api.HttpRequest;
import com.zenvanix.mom.base.BaseActivity;
import com.zenvanix.mom.beans.EvaluateEntity;
import com.zenvanix.mom.beans.UpdoorOrderDetailEntity;
import com.zenvanix.mom.ui.my.baby.adapter.BabyListAdapter;
import com.zenvanix.mom.utils.TimeFormatUtil;
import com.zenvanix.mom.utils.Utils;

public class UpDoorDetailActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView recyclerView;
    private BabyListAdapter adapter;
    private ImageView ivAvatar, iv_moon_avatar;
    private TextView tvName, tvMoonName, tvMobile, tvStatus, tvServiceDate, tvServiceRange, tvMoney, tvMomEvaluate, tvNannyEvaluate;

    /**
     * Read from the "orderId" extra that newInstance writes, then sent with every detail request
     * and passed to EvaluateActivity.
     */
    private String orderId;

    /**
     * Refreshed by each successful detail load and null until the first one finishes; the contact
     * button passes whatever value it holds to Utils.callPhone.
     */
    private String moonPhone;


    public static Intent newInstance(Context context, String id) {
        Intent intent = new Intent(context, UpDoorDetailActivity.class);
        intent.putExtra("orderId", id);
        return intent;
    }

    @Override
    public int layoutId() {
        return R.layout.ac_updoor_detail;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        setTitle("详情");
        orderId = getIntent().getStringExtra("orderId");
        recyclerView = bindView(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new BabyListAdapter();
        recyclerView.setAdapter(adapter);
        ivAvatar = bindView(R.id.iv_avatar);
        iv_moon_avatar = bindView(R.id.iv_moon_avatar);
        tvName = bindView(R.id.tv_name);
        tvMoonName = bindView(R.id.tv_moon_name);
        tvMobile = bindView(R.id.tv_code);
        tvStatus = bindView(R.id.tv_status);
        tvServiceDate = bindView(R.id.tv_service_time);
        tvServiceRange = bindView(R.id.tv_time_range);
        tvMoney = bindView(R.id.tv_money);
        // The activity itself listens here, so taps on the mother evaluation go to onClick below.
        tvMomEvaluate = bindView(R.id.tv_mom_evaluate, this);
        tvNannyEvaluate = bindView(R.id.tv_nanny_evaluate);
        bindView(R.id.tv_contact, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.callPhone(context, moonPhone);
            }
        });
        getOrderDetail();
    }

    private void getOrderDetail() {
        // The request is bound to this activity. On success the baby hint and list are updated
        // before initData fills the rest; on failure only a toast with the server message appears.
        HttpRequest.with(this).request(ApiClient.getInstance().getApiService().getOrder(orderId), new CommonObserver<UpdoorOrderDetailEntity>() {
            @Override
            protected void onSuccess(UpdoorOrderDetailEntity data, String code, String message) throws Exception {
                // No babies hides the hint; one or more shows it.
                bindView(R.id.tv_baby_hint).setVisibility(data.getBabies().size() == 0 ? View.GONE : View.VISIBLE);
                adapter.setDataList(data.getBabies());
                initData(data);
            }

            @Override
            protected void onError(String code, String message) throws Exception {
                ToastUtil.showToast(message);
            }
        });
    }

    /**
     * 初始化数据
     * @param data
     */
    private void initData(UpdoorOrderDetailEntity data) {
        ImageUtil.load(data.getMotherPicUrl())
                .isCircle().placeholder(R.mipmap.default_avatar).on(ivAvatar);

        ImageUtil.load(data.getMoonPicUrl())
                .isCircle().placeholder(R.mipmap.default_avatar).on(iv_moon_avatar);
        moonPhone = data.getMoonPhone();
        tvName.setText(data.getMotherName() + "(妈妈)");
        tvMoonName.setText(data.getMoonName() + "(月嫂)");
        tvMobile.setText(data.getMotherPhone());
        tvStatus.setText(getStatusType(data.getStatus()));
        tvServiceDate.setText("服务时间：" + TimeFormatUtil.paseDateFormat2(data.getStartDate()) + "~" + TimeFormatUtil.paseDateFormat2(data.getEndDate()));
        // The day count comes from getTwoDataSub on the same start and end values shown in the
        // date line above.
        tvServiceRange.setText("共" + TimeFormatUtil.getTwoDataSub(data.getStartDate(), data.getEndDate()) + "天");
        // TextUtils.isEmpty treats null as empty too, so a missing total shows as "0元" instead of
        // a bare unit.
        tvMoney.setText(TextUtils.isEmpty(data.getTotalMoney()) ? "0元" : data.getTotalMoney() + "元");
        // Appraisals of type "1" fill the mother evaluation and every other type fills the nanny
        // one; when several land in the same view, the last one in the list wins. The mother text
        // set here is what onClick checks to block a second evaluation.
        for (EvaluateEntity evaluateEntity : data.getAppraisals()) {
            if (TextUtils.equals("1", evaluateEntity.getType())) {
                tvMomEvaluate.setText(evaluateEntity.getContent());
            } else {
                tvNannyEvaluate.setText(evaluateEntity.getContent());
            }
        }
    }

    // Maps an order status code to its display text
    private String getStatusType(String status) {
        // Codes are compared as strings, so "80" maps to the in-service text while any unlisted
        // code gives an empty string.
        switch (status) {
            case "12":
                return "已取消";
            case "11":
                return "拒绝邀请";
            case "70":
                return "待上户";
            case "80":
                return "上户中";
            case "60":
                return "交易完成";
            case "50":
                return "已付款";
            case "40":
                return "待付款";
            default:
                return "";

        }
    }

    @Override
    public void onClick(View view) {
        // A non-empty mother evaluation means the order was already rated, so the tap does
        // nothing.
        if (tvMomEvaluate.getText().length() > 0) {
            return;
        }
        // The nanny name passed on still carries the "(月嫂)" suffix added in initData.
        Intent intent = EvaluateActivity.newInstance(context, orderId,tvMoonName.getText().toString());
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The detail is reloaded for every result, whatever the request or result code, so backing
        // out of the evaluation screen also triggers a fetch.
        getOrderDetail();
    }
}
