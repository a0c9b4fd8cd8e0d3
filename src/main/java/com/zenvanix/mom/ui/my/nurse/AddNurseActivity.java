/*
 * Screen for inviting a nanny. The nanny arrives as a JSON string in the intent and is parsed once
 * to fill the header and supply the user id for the request. The user's babies are loaded into a
 * checkable list, and start and end dates are picked with a date-only picker. The invite button
 * checks both dates and sends the create-order request with the checked babies and an optional
 * remark. Adding a baby opens another screen, and a return with result code 10 reloads the baby
 * list.
 */
package com.zenvanix.mom.ui.my.nurse;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.Gson;
import com.library.utils.ImageUtil;
import com.library.utils.ToastUtil;
import com.zenvanix.mom.R;
import com.zenvanix.mom.adapter.LineItemDivider;
import com.zenvanix.mom.api.ApiClient;
import com.zenvanix.mom.api.CommonObserver;
import com.zenvanix.mom.api.HttpRequest;
import com.zenvanix.mom.base.BaseActivity;
import com.zenvanix.mom.beans.BabyEntity;
import com.zenvanix.mom.beans.NannyEntity;
import com.zenvanix.mom.listener.OnItemClickListener;
import com.zenvanix.mom.ui.my.baby.JaundiceAddBabyActivity;
import com.zenvanix.mom.ui.my.baby.adapter.BabyListAdapter;
import com.zenvanix.mom.utils.TimeFormatUtil;
import com.zenvanix.mom.utils.ViewUtil;

import java.util.Date;
import java.util.List;

/**
 * 邀请月嫂
 */

public class AddNurseActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_avatar;
    private TextView tv_name;
    private TextView tv_code;
    private RecyclerView recyclerView;
    private BabyListAdapter adapter;
    private TextView tv_start;
    private TextView tv_end;
    private EditText et_other;
    private NannyEntity nannyEntity;
    /**
     * startDate and endDate stay null until the picker sets them; add() refuses to send while
     * either is empty.
     */
    private String startDate;
    private String endDate;
    /**
     * Tells showTimePick which field the chosen date fills.
     */
    private final int PICK_TYPE_START = 1;
    private final int PICK_TYPE_END = 2;

    /**
     * The caller passes the nanny already serialized as JSON; initView turns it back into a
     * NannyEntity.
     */
    public static Intent newInstance(Context context, String nannyEntity) {
        Intent intent = new Intent(context, AddNurseActivity.class);
        intent.putExtra("nannyEntity", nannyEntity);
        return intent;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        setTitle("添加月嫂");
        String nannyStr = getIntent().getStringExtra("nannyEntity");
        nannyEntity = new Gson().fromJson(nannyStr, NannyEntity.class);
        et_other = bindView(R.id.tv_other);
        iv_avatar = bindView(R.id.iv_avatar);
        bindView(R.id.iv_add, this);
        tv_name = bindView(R.id.tv_name);
        tv_code = bindView(R.id.tv_code);
        ImageUtil.load(nannyEntity.getHeadUrl()).placeholder(R.mipmap.default_avatar).isCircle().on(iv_avatar);
        tv_name.setText(nannyEntity.getName());
        tv_code.setText(nannyEntity.getPhone());
        bindView(R.id.tv_invite, this);
        tv_start = bindView(R.id.tv_start, this);
        tv_end = bindView(R.id.tv_end, this);
        recyclerView = bindView(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new LineItemDivider());
        adapter = new BabyListAdapter();
        // Checkboxes are shown because the checked babies become the invite's baby ids.
        adapter.setShowCheck(true);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Tapping a row toggles the check flag stored on that BabyEntity and redraws the
                // list; getCheckBaby later reads these flags.
                boolean isCheck = adapter.getDataList().get(position).isCheck();
                adapter.getDataList().get(position).setCheck(!isCheck);
                adapter.notifyDataSetChanged();
            }
        });
        getBabyList();
    }

    @Override
    public int layoutId() {
        return R.layout.ac_add_nurse;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_add://添加宝宝
                // Request code 10 is sent, but onActivityResult only checks the result code.
                startActivityForResult(JaundiceAddBabyActivity.newInstance(context, null), 10);
                break;
            case R.id.tv_start:
                showTimePick(PICK_TYPE_START);
                break;
            case R.id.tv_end:
                showTimePick(PICK_TYPE_END);
                break;
            case R.id.tv_invite:
                add();
                break;
        }
    }

    /**
     * 邀请
     */
    private void add() {
        //宝宝id
        String babyIds = adapter.getCheckBaby();
        // The remark is optional; an empty string is sent as is.
        String remark = et_other.getText().toString().trim();
        //开始时间
        if (TextUtils.isEmpty(startDate)) {
            ToastUtil.showToast("请选择开始日期");
            return;
        }
        //结束时间
        if (TextUtils.isEmpty(endDate)) {
            ToastUtil.showToast("请选择截止日期");
            return;
        }
        // A difference of zero or less from getTimesSub(start, end) rejects the pair.
        if (TimeFormatUtil.getTimesSub(startDate, endDate) <= 0) {
            ToastUtil.showToast("截至时间要大于开始时间");
            return;
        }
        // The loading indicator is hidden in both the success and the error callback, so it cannot
        // stay on screen.
        showLoading();
        HttpRequest.with(this)
                .request(ApiClient.getInstance().getApiService().createMoonOrder(nannyEntity.getUserId(),
                        startDate, endDate, babyIds, remark), new CommonObserver<Object>() {
                    @Override
                    protected void onSuccess(Object data, String code, String message) throws Exception {
                        hideLoading();
                        ToastUtil.showToast("已发起邀请");
                        // The screen closes only after the invite succeeds, with 10 so my nannies
                        // reload; on error the user stays here to retry.
                        setResult(10);
                        finish();
                    }

                    @Override
                    protected void onError(String code, String message) throws Exception {
                        hideLoading();
                        ToastUtil.showToast(message);
                    }
                });
    }

    /**
     * The server's list replaces the adapter's data. Failures fall through to the base observer's
     * handling with no message of their own.
     */
    private void getBabyList() {
        HttpRequest.with(this)
                .request(ApiClient.getInstance().getApiService().getAllBaby(), new CommonObserver<List<BabyEntity>>() {
                    @Override
                    protected void onSuccess(List<BabyEntity> data, String code, String message) throws Exception {
                        adapter.setDataList(data);
                    }

                    @Override
                    protected void onError(String code, String message) throws Exception {
                        super.onError(code, message);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return with result code 10 reloads the list, whichever request started it.
        if (resultCode == 10) {
            getBabyList();
        }
    }

    private void showTimePick(final int type) {
        // The keyboard is hidden first so it does not cover the picker.
        ViewUtil.hideSoftInput(this);
        TimePickerView pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Any value other than PICK_TYPE_START fills the end date.
                if (type == PICK_TYPE_START) {
                    startDate = TimeFormatUtil.paseDateFormat3(date);
                    tv_start.setText(startDate);
                } else {
                    endDate = TimeFormatUtil.paseDateFormat3(date);
                    tv_end.setText(endDate);
                }
            }
        }).setSubmitColor(Color.parseColor("#FFDA44"))
                .setCancelColor(Color.GRAY)
                .setType(new boolean[]{true, true, true, false, false, false})
                .build();
        pvTime.show();
    }


}
