/*
 * Collects a care-service request from single-choice grids and text fields, then submits it
 * through saveOrUpdateDemand. initView binds the views and calls initdata. initdata fills one
 * ExpectedDateAdapter grid and five NeedAdapter grids with ContentEntity options, whose value
 * strings are what gets sent. Every NeedAdapter grid routes taps to clickAction. confirm reads
 * each grid's checked value with getCheckData, splits range values such as "30-45" into bounds,
 * validates, builds the parameter map and posts it. isLoadding blocks repeat submits until a
 * callback arrives.
 */
package com.zenvanix.mom.ui.my.nurse;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.library.utils.GradientDrawableHelper;
import com.library.utils.ToastUtil;
import com.zenvanix.mom.R;
import com.zenvanix.mom.api.ApiClient;
import com.zenvanix.mom.api.CommonObserver;
import com.zenvanix.mom.api.HttpRequest;
import com.zenvanix.mom.base.BaseActivity;
import com.zenvanix.mom.beans.DeliveryAddressEntity;
import com.zenvanix.mom.beans.MulModel;
import com.zenvanix.mom.beans.ScheduleEntity;
import com.zenvanix.mom.helper.SharPopHelper;
import com.zenvanix.mom.listener.OnItemClickListener;
import com.zenvanix.mom.ui.my.PersonalInfoActivity;
import com.zenvanix.mom.ui.my.address.AddressListActivity;
import com.zenvanix.mom.ui.my.nurse.adapter.ExpectedDateAdapter;
import com.zenvanix.mom.ui.my.nurse.adapter.NeedAdapter;
import com.zenvanix.mom.utils.AccountHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发布需求新版
 */

public class ReleaseNurseNeedV2Activity extends BaseActivity implements View.OnClickListener {

    private NeedAdapter serviceAdapter;
    private NeedAdapter babyNumAdapter;
    private NeedAdapter ageAdapter;
    private NeedAdapter moonHomeAdapter;
    private EditText etAddress;
    /**
     * Set just before the request and cleared in both callbacks; while it is true, confirm returns
     * at once, so a double tap sends one request.
     */
    private boolean isLoadding;
    private EditText etMinPrice;
    private EditText etMaxPrice;
    private ExpectedDateAdapter adapter;

    /**
     * Stays null until a due-date cell is tapped; confirm refuses to submit while it is empty.
     */
    private String date;
    private NeedAdapter serviceBybyAdapter;
    /**
     * Read from the "isFromMy" extra and defaults to false; it decides what happens after a
     * successful post.
     */
    private boolean isFromMy;

    /**
     * Starts the screen without the extra, so isFromMy is false.
     */
    public static Intent newInstance(Context context) {
        return new Intent(context, ReleaseNurseNeedV2Activity.class);
    }

    public static Intent newInstance(Context context, boolean isFromMy) {
        Intent intent = new Intent(context, ReleaseNurseNeedV2Activity.class);
        intent.putExtra("isFromMy", isFromMy);
        return intent;
    }

    @Override
    public int layoutId() {
        return R.layout.ac_release_nurse_need_v2;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        isFromMy = getIntent().getBooleanExtra("isFromMy", false);
        setTitle("发布需求");
        setRightViewText("分享");
        setRightViewVisible(true);
        setRightViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share button passes the page name and title texts to SharPopHelper and shows
                // it over ll_parent.
                SharPopHelper.with(context).setParams("postWant.html").setContents("发布需求", "姐妹们快来一起发布需求吧").show(bindView(R.id.ll_parent));
            }
        });
        bindView(R.id.tv_confirm, this);
        bindView(R.id.ivAddAddress, this);
        bindView(R.id.tvBuXian, this);
        etAddress = bindView(R.id.etAddress);
        etMinPrice = bindView(R.id.etMinPrice);
        etMaxPrice = bindView(R.id.etMaxPrice);
        GradientDrawableHelper.whit(etMinPrice).setColor(R.color.white);
        GradientDrawableHelper.whit(etMaxPrice).setColor(R.color.white);
        initdata();
    }

    private void initdata() {
        //预产期
        RecyclerView recyclerView = bindView(R.id.recycler);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        adapter = new ExpectedDateAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setAllData();
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Clears every cell and then marks the tapped one, so only one due date is
                // selected at a time.
                for (ScheduleEntity entity : adapter.getDataList()) {
                    entity.setSelect(false);
                }
                adapter.getDataList().get(position).setSelect(true);
                adapter.notifyDataSetChanged();
                String data = adapter.getDataList().get(position).getData();
                StringBuilder stringBuilder = new StringBuilder(data);
                // The insert index is "yyyyMM".indexOf("M"), which is 4, so "年" goes after the
                // fourth character and "月" is appended; for example, 202405 becomes 2024年05月, and
                // this string is sent as dueDate.
                date = stringBuilder.insert("yyyyMM".indexOf("M"), "年").toString()+"月";
            }
        });
        //服务时间
        List<MulModel> dayList = new ArrayList<>();
        // Values are the day counts sent as serviceDay; the first entry starts checked, so
        // getCheckData has a value even without a tap.
        dayList.add(new ContentEntity("1天", "1", 1, true));
        dayList.add(new ContentEntity("3天", "3", 1, false));
        dayList.add(new ContentEntity("7天", "7", 1, false));
        dayList.add(new ContentEntity("14天", "14", 1, false));
        dayList.add(new ContentEntity("26天", "26", 1, false));
        dayList.add(new ContentEntity("42天", "42", 1, false));
        dayList.add(new ContentEntity("52天", "52", 1, false));
        // Layout type 2 with an empty value: choosing it turns on the adapter's edit mode in
        // clickAction, and while the value stays empty, confirm stops at "请选择服务天数".
        dayList.add(new ContentEntity("其他", "", 2, false));
        RecyclerView recyclerDays = bindView(R.id.recyclerDays);
        recyclerDays.setLayoutManager(new GridLayoutManager(context, 4));
        serviceAdapter = new NeedAdapter();
        recyclerDays.setAdapter(serviceAdapter);
        serviceAdapter.setDataList(dayList);
        serviceAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                clickAction(serviceAdapter, position);
            }
        });
        //宝宝数量
        List<MulModel> babyNumList = new ArrayList<>();
        // Values 1, 2 and 3 are sent as babyType.
        babyNumList.add(new ContentEntity("单胞胎", "1", 1, true));
        babyNumList.add(new ContentEntity("双胞胎", "2", 1, false));
        babyNumList.add(new ContentEntity("多胞胎", "3", 1, false));
        RecyclerView recyclerBabyNum = bindView(R.id.recyclerBabyNum);
        recyclerBabyNum.setLayoutManager(new GridLayoutManager(context, 4));
        babyNumAdapter = new NeedAdapter();
        recyclerBabyNum.setAdapter(babyNumAdapter);
        babyNumAdapter.setDataList(babyNumList);
        babyNumAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                clickAction(babyNumAdapter, position);
            }
        });
        //想要的月嫂
        List<MulModel> ageList = new ArrayList<>();
        // Each value is a "min-max" range that confirm splits on "-"; an end of "null" is sent as
        // "0", so 46-null gives moonAgeMin 46 and moonAgeMax 0.
        ageList.add(new ContentEntity("不限", "0-100", 1, true));
        ageList.add(new ContentEntity("29岁以下", "0-29", 1, false));
        ageList.add(new ContentEntity("30-45岁", "30-45", 1, false));
        ageList.add(new ContentEntity("46岁以上", "46-null", 1, false));
        RecyclerView recyclerAges = bindView(R.id.recyclerAges);
        recyclerAges.setLayoutManager(new GridLayoutManager(context, 4));
        ageAdapter = new NeedAdapter();
        recyclerAges.setAdapter(ageAdapter);
        ageAdapter.setDataList(ageList);
        ageAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                clickAction(ageAdapter, position);
            }
        });
        //月嫂家乡
        List<MulModel> list = new ArrayList<>();
        // Value equals the label and is sent as moonAddr; 其他地区 has type 2 and an empty value, so
        // it fails the 月嫂家乡 check until a value is set.
        list.add(new ContentEntity("不限", "不限", 1, true));
        list.add(new ContentEntity("闽南", "闽南", 1, false));
        list.add(new ContentEntity("闽北", "闽北", 1, false));
        list.add(new ContentEntity("闽东", "闽东", 1, false));
        list.add(new ContentEntity("闽西", "闽西", 1, false));
        list.add(new ContentEntity("其他地区", "", 2, false));
        RecyclerView recyclerMoonHome = bindView(R.id.recyclerMoonHome);
        recyclerMoonHome.setLayoutManager(new GridLayoutManager(context, 4));
        moonHomeAdapter = new NeedAdapter();
        moonHomeAdapter.setNum(false);
        recyclerMoonHome.setAdapter(moonHomeAdapter);
        moonHomeAdapter.setDataList(list);
        moonHomeAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                clickAction(moonHomeAdapter, position);
            }
        });
        //服务宝宝数量
        List<MulModel> serviceBabyNum = new ArrayList<>();
        // "null-null" makes confirm omit both takecareBaby keys, while 31-null sends only
        // takecareBabyMin 31.
        serviceBabyNum.add(new ContentEntity("不限", "null-null", 1, true));
        serviceBabyNum.add(new ContentEntity("10个以下", "0-10", 1, false));
        serviceBabyNum.add(new ContentEntity("11-30个", "11-30", 1, false));
        serviceBabyNum.add(new ContentEntity("31个以上", "31-null", 1, false));
        RecyclerView recyclerServiceBybyNum = bindView(R.id.recyclerServiceBybyNum);
        recyclerServiceBybyNum.setLayoutManager(new GridLayoutManager(context, 4));
        serviceBybyAdapter = new NeedAdapter();
        recyclerServiceBybyNum.setAdapter(serviceBybyAdapter);
        serviceBybyAdapter.setDataList(serviceBabyNum);
        serviceBybyAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                clickAction(serviceBybyAdapter, position);
            }
        });
    }

    /**
     * Keeps single selection: it unchecks every entry, checks the tapped one, and turns edit mode
     * on only when the tapped entry's layout type is not 1. The casts hold because initdata fills
     * these lists only with ContentEntity.
     */
    private void clickAction(NeedAdapter adapter, int position) {
        MulModel entity = adapter.getDataList().get(position);
        for (MulModel model : adapter.getDataList()) {
            ContentEntity e = (ContentEntity) model;
            e.setCheck(false);
        }
        ((ContentEntity) entity).setCheck(true);
        if (entity.getLayoutType() == 1) {
            adapter.setEdit(false);
        } else {
            adapter.setEdit(true);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns the value of the first checked entry, or "" when none is checked; "" then trips the
     * matching validation toast in confirm.
     */
    private String getCheckData(NeedAdapter adapter) {
        for (MulModel model : adapter.getDataList()) {
            ContentEntity e = (ContentEntity) model;
            if (e.isCheck) {
                return e.getValue();
            }
        }
        return "";
    }

    private void confirm() {
        if (isLoadding) return;
        // With an empty profile name, a dialog offers PersonalInfoActivity and nothing is
        // submitted; the user has to tap confirm again afterwards.
        if (TextUtils.isEmpty(AccountHelper.getUserInfo().getName())) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("提示");
            builder.setMessage("请完善个人信息");
            builder.setNegativeButton("取消", null);

            builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startActivity(new Intent(ReleaseNurseNeedV2Activity.this, PersonalInfoActivity.class));
                }
            });
            builder.create().show();
            return;
        }

        String serviceDay = getCheckData(serviceAdapter);
        String babyType = getCheckData(babyNumAdapter);
        String serviceAddress = etAddress.getText().toString();
        String ageRange = getCheckData(ageAdapter);
        String moonAgeMin = "0";
        String moonAgeMax = "0";
        // Each age value holds exactly one "-", so both indexes exist; 不限 gives 0 and 100.
        String[] ages = ageRange.split("-");
        if (ages != null) {
            moonAgeMin = ages[0];
            moonAgeMax = ages[1];
        }
        String moonAddr = getCheckData(moonHomeAdapter);
        String minPrice = etMinPrice.getText().toString();
        String maxPrice = etMaxPrice.getText().toString();
        // An empty minimum paired with a maximum becomes "0". When both are given, they are
        // compared as integers; for example, 8000 and 6000 stops with a toast. Empty prices are
        // left out of the map below.
        if (TextUtils.isEmpty(minPrice)) {
            if (!TextUtils.isEmpty(maxPrice)) {
                minPrice = "0";
            }
        } else if (!TextUtils.isEmpty(minPrice)) {
            if (!TextUtils.isEmpty(maxPrice)) {
                if (Integer.parseInt(minPrice) > Integer.parseInt(maxPrice)) {
                    ToastUtil.showToast("价格下限不要高于价格上限");
                    return;
                }
            }
        }
        // Checks run in this order, and the first empty field shows its toast and ends the submit.
        if (TextUtils.isEmpty(date)) {
            ToastUtil.showToast("请选择预产期");
            return;
        }
        if (TextUtils.isEmpty(serviceDay)) {
            ToastUtil.showToast("请选择服务天数");
            return;
        }
        if (TextUtils.isEmpty(babyType)) {
            ToastUtil.showToast("请选择宝宝数量");
            return;
        }
        if (TextUtils.isEmpty(serviceAddress)) {
            ToastUtil.showToast("请选择服务地址");
            return;
        }
        if (TextUtils.isEmpty(moonAddr)) {
            ToastUtil.showToast("请选择月嫂家乡");
            return;
        }

        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("dueDate", date);
        paramMap.put("serviceDay", serviceDay);
        paramMap.put("babyType", babyType);
        paramMap.put("addr", serviceAddress);
        // An empty or "null" age bound is sent as "0" rather than left out.
        if (!TextUtils.isEmpty(moonAgeMin) && !TextUtils.equals(moonAgeMin, "null")) {
            paramMap.put("moonAgeMin", moonAgeMin);
        } else {
            paramMap.put("moonAgeMin", "0");
        }
        if (!TextUtils.isEmpty(moonAgeMax) && !TextUtils.equals(moonAgeMax, "null")) {
            paramMap.put("moonAgeMax", moonAgeMax);
        } else {
            paramMap.put("moonAgeMax", "0");
        }
        // The service-baby range is split the same way, but its "null" ends leave the key out
        // instead of sending "0".
        String[] babyNums = getCheckData(serviceBybyAdapter).split("-");
        String minBabyNum = null;
        String maxBabyNum = null;
        if (babyNums != null) {
            minBabyNum = babyNums[0];
            maxBabyNum = babyNums[1];
        }
        if (!TextUtils.isEmpty(minBabyNum) && !TextUtils.equals(minBabyNum, "null")) {
            paramMap.put("takecareBabyMin", minBabyNum);
        }
        if (!TextUtils.isEmpty(maxBabyNum) && !TextUtils.equals(maxBabyNum, "null")) {
            paramMap.put("takecareBabyMax", maxBabyNum);
        }
        paramMap.put("moonAddr", moonAddr);
        // moonExp is always sent as "1".
        paramMap.put("moonExp", "1");
        if (!TextUtils.isEmpty(minPrice) && !TextUtils.equals(minPrice, "null")) {
            paramMap.put("costMin", minPrice);
        }
        if (!TextUtils.isEmpty(maxPrice) && !TextUtils.equals(maxPrice, "null")) {
            paramMap.put("costMax", maxPrice);
        }

        showLoading();
        isLoadding = true;
        HttpRequest.with(this).request(ApiClient.getInstance().getApiService().saveOrUpdateDemand(paramMap), new CommonObserver<Object>() {
            @Override
            protected void onSuccess(Object result, String code, String message) throws Exception {
                isLoadding = false;
                hideLoading();
                // From the "my" entry, success opens NurseNeedActivity and keeps this screen;
                // otherwise it shows a toast, sets result code 10 and closes.
                if (isFromMy) {
                    startActivity(NurseNeedActivity.newInstance(context));
                } else {
                    ToastUtil.showToast("需求已发布");
                    setResult(10);
                    finish();
                }
            }

            @Override
            protected void onError(String code, String message) throws Exception {
                // On failure, the flag is cleared and the server message is shown, with the form
                // kept for another try.
                isLoadding = false;
                hideLoading();
                ToastUtil.showToast(message);
            }
        });
    }

    /**
     * One option cell: content is the label, value is the string confirm sends, and the layout
     * type (1 for fixed choices, 2 for "other") is stored through MulModel.
     */
    public class ContentEntity extends MulModel {
        private String content;
        private String value;
        private boolean isCheck;

        public ContentEntity(String content, String value, int layoutType, boolean isCheck) {
            this.content = content;
            this.value = value;
            this.isCheck = isCheck;
            setLayoutType(layoutType);
        }

        public boolean isCheck() {
            return isCheck;
        }

        public void setCheck(boolean check) {
            isCheck = check;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivAddAddress:
                // Request code 1 is the one onActivityResult matches.
                startActivityForResult(AddressListActivity.newInstance(context, null), 1);
                break;
            case R.id.tv_confirm:
                confirm();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for code 1 with data is used; the "address" extra replaces whatever is
        // in etAddress with its full address.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            DeliveryAddressEntity address = (DeliveryAddressEntity) data.getSerializableExtra("address");
            if (address != null) {
                etAddress.setText(address.getFullAddress());
            }
        }
    }
}
