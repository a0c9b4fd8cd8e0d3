/*
 * Android screen that collects a caregiver request from a form and submits it as a key/value map
 * through saveOrUpdateDemand. initView binds the views, registers this activity as their click
 * listener and fills fixed option lists. onClick opens a date picker or a list picker, and each
 * selection writes a String field plus, for range options, a min/max pair. confirm checks the
 * required fields, leaves out unset optional ranges, and posts the map. The isLoadding flag is set
 * before the request and cleared in both callbacks, so repeated taps on confirm cannot start a
 * second request while one is in flight.
 */
package com.zenvanix.mom.ui.my.nurse;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.library.utils.ToastUtil;
import com.zenvanix.mom.R;
import com.zenvanix.mom.api.ApiClient;
import com.zenvanix.mom.api.CommonObserver;
import com.zenvanix.mom.api.HttpRequest;
import com.zenvanix.mom.base.BaseActivity;
import com.zenvanix.mom.beans.ScheduleEntity;
import com.zenvanix.mom.helper.SharPopHelper;
import com.zenvanix.mom.listener.OnItemClickListener;
import com.zenvanix.mom.ui.my.nurse.adapter.ExpectedDateAdapter;
import com.zenvanix.mom.utils.TimeFormatUtil;
import com.zenvanix.mom.utils.ViewUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReleaseNurseNeedActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_date;
    private TextView tv_addr;
    private TextView tv_ages;
    private TextView tv_home;
    private TextView tv_exp;
    private TextView tv_days;
    private TextView tv_confirm;

    /**
     * Keys passed to showOptionsPick; one value chooses both the list a picker shows and the field
     * its result writes.
     */
    private final int TYPE_DATE = 1;
    private final int TYPE_ADDR = 2;
    private final int TYPE_AGES = 3;
    private final int TYPE_HOME = 4;
    private final int TYPE_EXP = 5;

    private final int TYPE_BABBY_TYPE = 6;
    private final int TYPE_BABBY_NUM = 7;
    private final int TYPE_PRICE = 8;
    private final int TYPE_SERVICE_DAYS = 9;


    /**
     * Sent as dueDate and required by confirm; both the expected-date grid and the time picker
     * write it, and the later write wins.
     */
    private String date;
    private String addr;
    private String ages;
    private String home;
    /**
     * Has a value even if the experience picker is never opened, so confirm always sends moonExp.
     */
    private String exp = "1";

    private TextView babbyNums;
    private TextView tv_service_baby;
    private RadioGroup rg_babby;
    /**
     * Written both by the radio group ("1" or "2") and by the baby-type picker ("1" to "3");
     * whichever fires last decides what is sent.
     */
    private String babyType = "1";
    private TextView tv_money;

    /**
     * Filled once by initdata. Pickers report an index into these lists, so their order must match
     * the index cases in setAges, setBabyNum and setPrice and the codes built for exp and
     * babyType.
     */
    private List<String> serviceAddrs = new ArrayList<>();
    private List<String> homeAddrs = new ArrayList<>();
    private List<String> ageList = new ArrayList<>();
    private List<String> expList = new ArrayList<>();
    private List<String> babyTypeList = new ArrayList<>();
    private List<String> babyNumList = new ArrayList<>();
    private List<String> priceList = new ArrayList<>();
    private List<String> serviceDaysList = new ArrayList<>();

    private RecyclerView recyclerView;
    private ExpectedDateAdapter adapter;
    /**
     * True from just before the request is sent until one of its callbacks runs; confirm returns
     * at once while it is set.
     */
    private boolean isLoadding;

    /**
     * Range bounds derived from picker indices. They are null until a picker is used, and an empty
     * string means no bound; confirm sends a bound only when it is neither.
     */
    private String moonAgeMin;
    private String moonAgeMax;
    private String minBabyNum;
    private String maxBabyNum;
    private String minPrice;
    private String maxPrice;
    /**
     * Chooses what happens after a successful submit: open the list screen, or return result 10
     * and close.
     */
    private boolean isFromMy;

    public static Intent newInstance(Context context) {
        return new Intent(context, ReleaseNurseNeedActivity.class);
    }
    /**
     * Stores the flag under "isFromMy"; initView reads it back with false as the default, which is
     * what the one-argument overload yields.
     */
    public static Intent newInstance(Context context,boolean isFromMy) {
        Intent intent = new Intent(context, ReleaseNurseNeedActivity.class);
        intent.putExtra("isFromMy",isFromMy);
        return intent;
    }

    /**
     * BaseActivity inflates this layout, and every id passed to bindView in initView must exist in
     * it.
     */
    @Override
    public int layoutId() {
        return R.layout.ac_release_nurse_need;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        isFromMy = getIntent().getBooleanExtra("isFromMy",false);
        setTitle("发布需求");
        setRightViewText("分享");
        setRightViewVisible(true);
        // The right title-bar action opens a share popup built from a page name and two texts,
        // anchored on the ll_parent view.
        setRightViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharPopHelper.with(context).setParams("postWant.html").setContents("发布需求","姐妹们快来一起发布需求吧").show(bindView(R.id.ll_parent));
            }
        });
        rg_babby = bindView(R.id.rg_babby);
        recyclerView = bindView(R.id.recycler);
        // Four columns per row for the expected-date grid.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        adapter = new ExpectedDateAdapter();
        recyclerView.setAdapter(adapter);
        // Loads the adapter's entries before the click listener below reads them through
        // getDataList.
        adapter.setAllData();
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Clears every entry before marking the tapped one, so at most one entry is
                // selected at a time.
                for (ScheduleEntity scheduleEntity : adapter.getDataList()) {
                    scheduleEntity.setSelect(false);
                }
                adapter.getDataList().get(position).setSelect(true);
                adapter.notifyDataSetChanged();
                String data = adapter.getDataList().get(position).getData();

                StringBuilder builder = new StringBuilder(data);
                // Inserts a hyphen after the fourth character of the entry's value and appends a
                // fixed day and time, producing the same dueDate string shape. tv_date is not
                // updated by this path.
                date = builder.insert(4, "-").toString() + "-01 01:01:00";

            }
        });
        // The two-argument bindView is given this activity as the listener, so taps on these views
        // reach onClick.
        babbyNums = bindView(R.id.babbyNums, this);
        tv_date = bindView(R.id.tv_date, this);
        tv_addr = bindView(R.id.tv_addr, this);
        tv_ages = bindView(R.id.tv_ages, this);
        tv_home = bindView(R.id.tv_home, this);
        tv_exp = bindView(R.id.tv_exp, this);
        tv_days = bindView(R.id.tv_days, this);
        tv_confirm = bindView(R.id.tv_confirm, this);
        tv_service_baby = bindView(R.id.tv_service_baby, this);
        tv_money = bindView(R.id.tv_money, this);

        // Fills the option lists. They are only appended to, so calling this again would duplicate
        // every entry.
        initdata();

        // "1" for the single option, "2" for any other checked id.
        rg_babby.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId ==R.id.rbSingle){
                    babyType = "1";
                }else{
                    babyType = "2";
                }
            }
        });

    }

    /**
     * The display texts here double as values: addr and home are sent exactly as chosen, and the
     * service-day text is sent with 天 stripped.
     */
    private void initdata() {

        serviceAddrs.add("福州");
        serviceAddrs.add("龙岩");
        serviceAddrs.add("南平");
        serviceAddrs.add("宁德");
        serviceAddrs.add("莆田");
        serviceAddrs.add("泉州");
        serviceAddrs.add("三明");
        serviceAddrs.add("厦门");
        serviceAddrs.add("漳州");

        homeAddrs.add("闽南");
        homeAddrs.add("闽北");
        homeAddrs.add("闽东");
        homeAddrs.add("闽西");
        homeAddrs.add("闽中");
        homeAddrs.add("不限");


        expList.add("1年");
        expList.add("2年");
        expList.add("3年");
        expList.add("4年");
        expList.add("5年");
        expList.add("不限");

        ageList.add("29岁以下");
        ageList.add("30到45岁");
        ageList.add("46岁以上");
        ageList.add("不限");

        babyTypeList.add("单胞胎");
        babyTypeList.add("双胞胎");
        babyTypeList.add("多胞胎");

        babyNumList.add("10个以下");
        babyNumList.add("11个到30个");
        babyNumList.add("30个以上");
        babyNumList.add("不限");

        priceList.add("1000到3000元");
        priceList.add("3000到5000元");
        priceList.add("5000到8000元");
        priceList.add("8000到10000元");

        serviceDaysList.add("1天");
        serviceDaysList.add("3天");
        serviceDaysList.add("7天");
        serviceDaysList.add("26天");
        serviceDaysList.add("42天");
        serviceDaysList.add("53天");
    }


    @Override
    public void onClick(View v) {
        // Closes the soft keyboard before any picker opens or the form is submitted.
        ViewUtil.hideSoftInput(this);
        switch (v.getId()) {
            case R.id.babbyNums://胎数
                showOptionsPick(TYPE_BABBY_TYPE);
                break;
            case R.id.tv_date://预产期
                showTimePick();
                break;
            case R.id.tv_addr://服务地址
                showOptionsPick(TYPE_ADDR);
                break;
            case R.id.tv_days://服务天数
                showOptionsPick(TYPE_SERVICE_DAYS);
                break;
            case R.id.tv_ages://月嫂年龄
                showOptionsPick(TYPE_AGES);
                break;
            case R.id.tv_exp://月嫂经验
                showOptionsPick(TYPE_EXP);
                break;
            case R.id.tv_home://月嫂籍贯
                showOptionsPick(TYPE_HOME);
                break;

            case R.id.tv_service_baby: //服务胎数
                showOptionsPick(TYPE_BABBY_NUM);
                break;
            case R.id.tv_money: //价格
                showOptionsPick(TYPE_PRICE);
                break;
            // Submit button; all validation happens inside confirm.
            case R.id.tv_confirm:
                confirm();
                break;
        }
    }

    private void showTimePick() {
        // The Date from the picker is converted to the string form stored in date, and that string
        // is formatted again by the same helper for the label.
        TimePickerView timePickerView = new TimePickerBuilder(ReleaseNurseNeedActivity.this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                ReleaseNurseNeedActivity.this.date = TimeFormatUtil.paseDateFormat2(date);
                tv_date.setText(TimeFormatUtil.paseDateFormat2(ReleaseNurseNeedActivity.this.date));
            }
        }).setSubmitColor(Color.parseColor("#FFDA44"))//确定按钮文字颜色
                .setCancelColor(Color.GRAY)//取消按钮文字颜色
                .setType(new boolean[]{true, true, true, false, false, false})// 只显示年月日
                .build();

        timePickerView.show();

    }


    private void showOptionsPick(final int type) {
        // The listener captures type, so one builder serves all eight lists; options1 indexes the
        // list chosen for that type below.
        OptionsPickerView optionsPickerView = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {

                // The label itself is stored as ages, which confirm only checks for presence; the
                // numeric bounds that are sent come from setAges.
                if (type == TYPE_AGES) {
                    ages = ageList.get(options1);
                    setAges(options1);
                    tv_ages.setText(ages);
                } else if (type == TYPE_ADDR) { //服务地址
                    addr = serviceAddrs.get(options1);
                    tv_addr.setText(addr);
                } else if (type == TYPE_HOME) { //月嫂籍贯
                    home = homeAddrs.get(options1);
                    tv_home.setText(home);
                } else if (type == TYPE_EXP) { //月嫂经验
                    // Sent as the entry's code, as the default "1" is: 0 gives "1" (1年) up to 5
                    // giving "6" (不限).
                    exp = (options1 + 1) + "";
                    tv_exp.setText(expList.get(options1));
                } else if (type == TYPE_BABBY_TYPE) { //胎数
                    // Index 0 gives "1" and index 2 gives "3", following babyTypeList order.
                    babyType = (options1 + 1) + "";
                    babbyNums.setText(babyTypeList.get(options1));
                } else if (type == TYPE_BABBY_NUM) {//服务胎数
                    setBabyNum(options1);
                    tv_service_baby.setText(babyNumList.get(options1));
                } else if (type == TYPE_PRICE) { //价格
                    setPrice(options1);
                    tv_money.setText(priceList.get(options1));
                } else if (type == TYPE_SERVICE_DAYS) { //服务天数
                    tv_days.setText(serviceDaysList.get(options1));
                }

            }
        }).build();

        // The list is attached after build() and before show(), matching the type captured by the
        // listener above.
        if (type == TYPE_ADDR) {
            optionsPickerView.setPicker(serviceAddrs);
        } else if (type == TYPE_HOME) {
            optionsPickerView.setPicker(homeAddrs);
        } else if (type == TYPE_AGES) {
            optionsPickerView.setPicker(ageList);
        } else if (type == TYPE_EXP) {
            optionsPickerView.setPicker(expList);
        } else if (type == TYPE_BABBY_TYPE) {
            optionsPickerView.setPicker(babyTypeList);
        } else if (type == TYPE_BABBY_NUM) {
            optionsPickerView.setPicker(babyNumList);
        } else if (type == TYPE_PRICE) {
            optionsPickerView.setPicker(priceList);
        } else if (type == TYPE_SERVICE_DAYS) {
            optionsPickerView.setPicker(serviceDaysList);

        }

        optionsPickerView.show();
    }

    /**
     * Turns an ageList index into bounds. For example, index 1 gives "30" and "45", and index 2
     * gives a minimum of "46" with no maximum, so confirm sends only moonAgeMin.
     */
    private void setAges(int index) {
        switch (index) {
            case 0:
                moonAgeMin = "0";
                moonAgeMax = "29";
                break;

            case 1:
                moonAgeMin = "30";
                moonAgeMax = "45";
                break;

            case 2:
                moonAgeMin = "46";
                moonAgeMax = "";
                break;

            // The unrestricted option clears both bounds, so neither age key is sent.
            case 3:
                moonAgeMin = "";
                moonAgeMax = "";
                break;

        }

    }

    /**
     * Same scheme as setAges for the number of babies cared for. Index 2 has only a minimum and
     * index 3 clears both. The indices follow the order of babyNumList.
     */
    private void setBabyNum(int index) {
        if (index == 0) {
            minBabyNum = "0";
            maxBabyNum = "10";
        } else if (index == 1) {
            minBabyNum = "11";
            maxBabyNum = "30";
        } else if (index == 2) {
            minBabyNum = "31";
            maxBabyNum = "";
        } else if (index == 3) {
            minBabyNum = "";
            maxBabyNum = "";
        }
    }

    /**
     * Returns early during an in-flight request, then stops at the first missing required value
     * with a toast.
     */
    private synchronized void confirm() {
        if (isLoadding) {
            return;
        }

        // Taken from the label, so it is empty until a service-day option has been picked.
        String serviceDays = tv_days.getText().toString().trim();

        if (TextUtils.isEmpty(date)) {
            ToastUtil.showToast("请选择预产期");
            return;
        }

        if (TextUtils.isEmpty(addr)) {
            ToastUtil.showToast("请选择服务地址");
            return;
        }

        if (TextUtils.isEmpty(date)) {
            ToastUtil.showToast("请选择预产期");
            return;
        }


        if (TextUtils.isEmpty(serviceDays)) {
            ToastUtil.showToast("请输入服务天数");
            return;
        }

        if (TextUtils.isEmpty(ages)) {
            ToastUtil.showToast("请选择月嫂年龄区间");
            return;
        }

        if (TextUtils.isEmpty(home)) {
            ToastUtil.showToast("请选择月嫂家乡");
            return;
        }


        // Required values are always present. exp and babyType always have a value because of
        // their defaults.
        Map<String, String> map = new HashMap<>();
        map.put("dueDate", date);  //预产期
        map.put("addr", addr); //服务地址
        map.put("moonAddr", home); //月嫂籍贯
        // exp starts as "1". Once the experience picker is used, it holds the chosen entry's code,
        // e.g. "3" for "3年".
        map.put("moonExp", exp); //月嫂经验
        map.put("babyType", babyType); //胎数

        // Each optional bound is added only when set, so a cleared or never-chosen range adds no
        // key at all.
        if (!TextUtils.isEmpty(moonAgeMin)) {
            map.put("moonAgeMin", moonAgeMin); //月嫂年龄最小值
        }

        if (!TextUtils.isEmpty(moonAgeMax)) {
            map.put("moonAgeMax", moonAgeMax); //月嫂年龄最大值
        }
        // The label is stripped of its unit, so "42天" is sent as "42".
        map.put("serviceDay", serviceDays.replace("天", ""));

        if (!TextUtils.isEmpty(minBabyNum)) {
            map.put("takecareBabyMin", minBabyNum);
        }

        if (!TextUtils.isEmpty(maxBabyNum)) {
            map.put("takecareBabyMax", maxBabyNum);
        }

        if (!TextUtils.isEmpty(minPrice)) {
            map.put("costMin", minPrice);
        }

        if (!TextUtils.isEmpty(maxPrice)) {
            map.put("costMax", maxPrice);
        }

        // Set before the call, so taps during the request are ignored by the check at the top.
        isLoadding = true;
        showLoading();
        HttpRequest.with(this).request(ApiClient.getInstance().getApiService().saveOrUpdateDemand(map), new CommonObserver<Object>() {
            @Override
            protected void onSuccess(Object result, String code, String message) throws Exception {
                isLoadding = false;
                hideLoading();
                // When opened with isFromMy, this screen stays on the back stack beneath the list
                // screen it starts.
                if(isFromMy){
                    startActivity(NurseNeedActivity.newInstance(context));
                } else {
                    ToastUtil.showToast("需求已发布");
                    setResult(10);
                    finish();
                }
            }

            @Override
            protected void onError(String code, String message) throws Exception {
                isLoadding = false;
                hideLoading();
                ToastUtil.showToast(message);
            }
        });
    }

    /**
     * Maps a priceList index to bounds, e.g. index 2 gives "5000" and "8000". No index clears the
     * bounds, so once a price is chosen both cost keys are always sent.
     */
    public void setPrice(int index) {
        switch (index) {
            case 0:
                minPrice = "1000";
                maxPrice = "3000";
                break;

            case 1:
                minPrice = "3000";
                maxPrice = "5000";
                break;
            case 2:

                minPrice = "5000";
                maxPrice = "8000";
                break;
            case 3:
                minPrice = "8000";
                maxPrice = "10000";
                break;

        }

    }
}
