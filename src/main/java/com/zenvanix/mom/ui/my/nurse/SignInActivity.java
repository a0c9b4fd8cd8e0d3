/*
 * Collects the details of a contract with a nanny, checks them and sends them to the signing API.
 * The nanny and the apply id arrive as intent extras from newInstance, and initView reads them,
 * binds the views and pre-fills the form. Taps on the date, baby-count, hospital and address
 * fields open a month picker, bottom lists or the address list, and each choice is written back
 * into its field. The save button runs signIn, which reads every field, stops at the first failed
 * check, builds the request map and, on success, opens MyNurseActivity and closes this screen.
 */
package com.zenvanix.mom.ui.my.nurse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.library.utils.ImageUtil;
import com.library.utils.ToastUtil;
import com.zenvanix.mom.R;
import com.zenvanix.mom.api.ApiClient;
import com.zenvanix.mom.api.CommonObserver;
import com.zenvanix.mom.api.HttpRequest;
import com.zenvanix.mom.base.BaseActivity;
import com.zenvanix.mom.beans.DeliveryAddressEntity;
import com.zenvanix.mom.beans.NannyEntity;
import com.zenvanix.mom.helper.BottomSelectHelper;
import com.zenvanix.mom.ui.my.address.AddressListActivity;
import com.zenvanix.mom.utils.AccountHelper;
import com.zenvanix.mom.utils.RegUtil;
import com.zenvanix.mom.utils.TimeFormatUtil;
import com.zenvanix.mom.utils.ViewUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 和护工签约
 */
public class SignInActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivImage;
    private TextView tvName;
    private TextView tvMomPhone;
    private TextView tvMomName;
    private EditText etMomCno;
    private TextView tvDate;
    private TextView tvBabyNum;
    private EditText etHospital;
    private EditText etHouse;
    private EditText etServiceDay;
    private EditText etTotalPrice;
    private EditText etDeposit;
    private EditText etNeed;
    /**
     * The nanny being signed, read from the "nanny" extra in initView; its user id becomes moonId
     * in the request.
     */
    private NannyEntity entity;
    /**
     * Read from the "applyId" extra and sent as demandApplyId.
     */
    private String applyId;

    /**
     * The extra keys "nanny" and "applyId" must match the keys that initView reads back.
     */
    public static Intent newInstance(Context context, NannyEntity entity, String applyId) {
        Intent intent = new Intent(context, SignInActivity.class);
        intent.putExtra("nanny", entity);
        intent.putExtra("applyId", applyId);
        return intent;
    }

    @Override
    public int layoutId() {
        return R.layout.ac_signing;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        setTitle("签约");
        // entity is dereferenced straight away below, so a launch without the "nanny" extra fails
        // here rather than at signing.
        entity = (NannyEntity) getIntent().getSerializableExtra("nanny");
        applyId = getIntent().getStringExtra("applyId");
        ivImage = bindView(R.id.ivImage);
        tvName = bindView(R.id.tvName);
        tvMomPhone = bindView(R.id.tvMomPhone);
        tvMomName = bindView(R.id.tvMomName);
        etMomCno = bindView(R.id.etMomCno);
        // Passing this routes clicks on these four views to onClick; the other views are bound
        // without a listener.
        tvDate = bindView(R.id.tvDate, this);
        tvBabyNum = bindView(R.id.tvbabbyNum, this);
        etHospital = bindView(R.id.etHospital, this);
        etHouse = bindView(R.id.etHouse, this);
        etServiceDay = bindView(R.id.etServiceDay);
        etTotalPrice = bindView(R.id.etTotalPrice);
        etDeposit = bindView(R.id.etDeposit);
        etNeed = bindView(R.id.etNeed);

        // Loads the nanny's avatar cropped to a circle and shows the default avatar until it
        // arrives.
        ImageUtil.load(entity.getHeadUrl())
                .isCircle()
                .placeholder(R.mipmap.default_avatar)
                .on(ivImage);
        tvName.setText(entity.getName());
        tvMomPhone.setText(entity.getPhone());
        etMomCno.setText(entity.getIdcard());
        // The default label matches the first case in getBabyType, so babyCnt is "1" if the user
        // never opens the picker.
        tvBabyNum.setText("单胞胎");
        // Pre-filled with the current year and month, so the empty-date check in signIn only fails
        // if this text is cleared.
        tvDate.setText(TimeFormatUtil.parseYearAndMonth(new Date()));
        // Shows the nickname of the logged-in account, not the nanny's name.
        tvMomName.setText(AccountHelper.getUserInfo().getNickName());

        bindView(R.id.tv_save, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });
    }

    /**
     * 宝宝数量转换为接口的 babyCnt 值，未知时按单胞胎处理
     */
    private String getBabyType(String babyNum) {
        // babyNum comes from TextView text via toString, so it is never null and the String switch
        // cannot throw. Example: "双胞胎" gives "2"; any label outside the three cases falls through
        // to "1".
        switch (babyNum) {
            case "单胞胎":
                return "1";
            case "双胞胎":
                return "2";
            case "多胞胎":
                return "3";
        }
        return "1";
    }

    /**
     * 月嫂签约
     */
    private void signIn() {
        String moonCode = etMomCno.getText().toString();//身份证号码
        String hospital = etHospital.getText().toString();//'预计入住的医院',
        String addr = etHouse.getText().toString();//'家庭地址',
        String totalMoney = etTotalPrice.getText().toString();//'总价',
        String frontMoney = etDeposit.getText().toString();//'定金',
        String serviceDay = etServiceDay.getText().toString();//'服务天数',
        String need = etNeed.getText().toString();//'备注，准母婴的注意项',
        String startTime = tvDate.getText().toString();//'上户时间',
        String babyNum = tvBabyNum.getText().toString();//'宝宝数量',

        // The checks run in the order the messages appear; the first failure shows its toast and
        // returns, so each tap shows one message and sends nothing.
        if (TextUtils.isEmpty(moonCode)) {
            ToastUtil.showToast("请输入身份证号");
            return;
        } else if (!RegUtil.IDCardValidate(moonCode)) {
            ToastUtil.showToast("请输入正确的身份证号");
            return;
        }

        if (TextUtils.isEmpty(startTime)) {
            ToastUtil.showToast("请设置预产期");
            return;
        }

        if (TextUtils.isEmpty(hospital)) {
            ToastUtil.showToast("请设置出生医院");
            return;
        }

        if (TextUtils.isEmpty(addr)) {
            ToastUtil.showToast("请输入家庭地址");
            return;
        }

        if (TextUtils.isEmpty(serviceDay)) {
            ToastUtil.showToast("请输入服务天数");
            return;
        }

        if (TextUtils.isEmpty(totalMoney)) {
            ToastUtil.showToast("请输入总价");
            return;
        }

        if (TextUtils.isEmpty(frontMoney)) {
            ToastUtil.showToast("请输入定金");
            return;
        }

        // An empty remark is replaced with a placeholder so the remark value is never blank.
        if (TextUtils.isEmpty(need)) {
            need = "无";
        }

        // All values are sent as strings. Amounts and day counts are only checked for being
        // non-empty, not parsed.
        Map<String, String> map = new HashMap<>();
        map.put("demandApplyId", String.valueOf(applyId));
        map.put("moonId", entity.getUserId());
        map.put("hospitalAddr", hospital);
        map.put("moonCode", moonCode);
        map.put("addr",addr);
        map.put("totalMoney", totalMoney);
        map.put("frontMoney", frontMoney);
        map.put("serviceDay", serviceDay);
        map.put("remark", need);
        map.put("startTime", startTime);
        // The visible label is mapped to the code the API expects here, not at selection time.
        map.put("babyCnt", getBabyType(babyNum));

        // The loading indicator is hidden in both the success and the error callback.
        showLoading();

        HttpRequest.with(this)
                .request(ApiClient.getInstance().getApiService().signing(map),
                        new CommonObserver<Object>() {
                            @Override
                            protected void onSuccess(Object data, String code, String msg) throws Exception {
                                ToastUtil.showToast("签约成功");
                                hideLoading();
                                // After a successful signing the nurse list opens and this screen
                                // finishes, so Back does not return to the filled form.
                                startActivity(MyNurseActivity.newInstance(context));
                                finish();
                            }

                            @Override
                            protected void onError(String code, String msg) throws Exception {
                                hideLoading();
                                // Shows the server's message for the failure and leaves the form
                                // as it was for another try.
                                ToastUtil.showToast(msg);
                            }
                        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvDate:
                showTimePick();
                break;
            case R.id.tvbabbyNum:
                showSelectBaby();
                break;
            case R.id.etHospital:
                showSelectHospital();
                break;
            case R.id.etHouse:
                // Request code 1 must match the check in onActivityResult, which reads the chosen
                // address.
                startActivityForResult(AddressListActivity.newInstance(context, null), 1);
                break;
        }
    }

    /**
     * Wraps a baby-count label so BottomSelectHelper can show it through getShowName.
     */
    class BabyType implements BottomSelectHelper.BottomSelectBean {
        private String name;

        public BabyType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        @Override
        public String getShowName() {
            return name;
        }
    }

    /**
     * The three labels must match the case strings in getBabyType, or the choice is sent as "1".
     */
    private void showSelectBaby() {
        ArrayList<BabyType> data = new ArrayList<>();
        data.add(new BabyType("单胞胎"));
        data.add(new BabyType("双胞胎"));
        data.add(new BabyType("多胞胎"));

        BottomSelectHelper.with(context)
                .setTitle("选择宝宝数量")
                .hideOperations()
                .setData(data)
                .setOnItemClickListener(new BottomSelectHelper.OnItemClickListener() {
                    @Override
                    public void OnItemClick(int pos, BottomSelectHelper.BottomSelectBean bean) {
                        // Only the label is stored; it is turned into babyCnt when signIn runs.
                        tvBabyNum.setText(bean.getShowName());
                    }
                }).show();

    }

    /**
     * Same wrapper shape as BabyType, used for the hospital list.
     */
    class HospitalBean implements BottomSelectHelper.BottomSelectBean {
        private String name;

        public HospitalBean(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        @Override
        public String getShowName() {
            return name;
        }
    }

    /**
     * Fills the hospital edit text with a choice from the fixed list. The field stays editable, so
     * typed text is sent as-is.
     */
    private void showSelectHospital() {
        String[] data = getHospitalList();
        ArrayList<HospitalBean> list = new ArrayList<>();
        for (String s : data) {
            list.add(new HospitalBean(s));
        }

        BottomSelectHelper.with(context)
                .setTitle("选择出生医院")
                .hideOperations()
                .setData(list)
                .setOnItemClickListener(new BottomSelectHelper.OnItemClickListener() {
                    @Override
                    public void OnItemClick(int pos, BottomSelectHelper.BottomSelectBean bean) {
                        etHospital.setText(bean.getShowName());
                    }
                }).show();
    }

    private String[] getHospitalList() {
        // Each comma-separated piece becomes one option in the order given; pieces are not trimmed
        // or de-duplicated.
        return ("厦门大学附属中山医院,厦门市妇幼保健院,厦门市第一医院,厦门眼科中心,厦门眼科中心医院,厦门市仙岳医院,厦门中山医院,厦门市中医院,厦门市第三医院,厦门市精神卫生中心,中国人民解放军第一七四医院,厦门市同安区中医院,厦门市中西医结合医院厦门市湖里医院,厦门市同安区同民医院,厦门市中西医结合医院,厦门莲花医院,厦门市同安区医院,厦门大学医院,厦门市湖里医院,厦门市思明区人民医院,厦门市集美医院,厦门市思明区人民医院厦门市开元医院,厦门前埔医院,厦门市第一医院杏林分院,厦门仁安医院,厦门市集美区灌口医院,厦门市第二医院,厦门心脏中心,厦门天济医院,厦门医学高等专科学校附属第二医院厦门市集美医院,厦门市思明区中医骨伤科医院,厦门市开元区医院,厦门医学高等专科学校附属口腔医院厦门口腔医院,厦门市思明区妇产医院,厦门市杏林区医院,厦门市杏林区康复医疗中心,厦门市第一医院福建医科大学附属厦门市第一医院,厦门市同济医院,厦门市中山医院金榜分院,厦门市结核病防治所,厦门德真会齿科中心,厦门市同安区妇幼保健院,厦门市第二医院海沧医院,厦门市开元区妇幼保健所,厦门市交通医院,厦门第一医院杏林医学中心,厦门同安闽海医院,厦门市湖里区江头医院,厦门市二轻医院,厦门市第二医院鼓浪屿分院,厦门市同安区大嶝医院,厦门市鹭海医院,厦门市口腔医院,厦门思明修志夫整形外科门诊部,厦门市同安区皮肤病防治院,厦门海沧新阳医院,厦门市集美区妇幼保健站,厦门金尚医院,厦门铁路医院,厦门医学高等专科学校附属第二医院").split(",");
    }

    private void showTimePick() {
        // Hides the soft keyboard first so it does not cover the picker.
        ViewUtil.hideSoftInput(context);

        TimePickerView pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                tvDate.setText(TimeFormatUtil.parseYearAndMonth(date));
            }
        }).setSubmitColor(Color.parseColor("#FFDA44"))
                .setCancelColor(Color.GRAY)
                .setType(new boolean[]{true, true, false, false, false, false})
                .build();

        pvTime.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a confirmed result from the address list request is handled; a cancel leaves the
        // address text unchanged.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            // This local entity is the chosen delivery address and hides the nanny field inside
            // this block.
            DeliveryAddressEntity entity = (DeliveryAddressEntity) data.
                    getSerializableExtra("address");
            if (entity != null){
                etHouse.setText(entity.getFullAddress());
            }
        }
    }

}
