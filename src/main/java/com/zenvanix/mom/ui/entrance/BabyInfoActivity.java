/*
 * Collects a baby's nickname, sex and birth date, submits them, and then moves to the main screen.
 * Taps on the confirm button and on the birth-date row go through onClick. The radio group reports
 * sex changes to onCheckedChanged, and the date picker writes the chosen date into birth. saveBaby
 * reads these three inputs and stops at the first missing one with a prompt. It sends the request
 * only when all three are set, and on success this activity is replaced by MainActivity.
 */
package com.zenvanix.mom.ui.entrance;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.library.utils.ToastUtil;
import com.zenvanix.mom.R;
import com.zenvanix.mom.api.ApiClient;
import com.zenvanix.mom.api.CommonObserver;
import com.zenvanix.mom.api.HttpRequest;
import com.zenvanix.mom.base.BaseActivity;
import com.zenvanix.mom.ui.main.MainActivity;
import com.zenvanix.mom.utils.TimeFormatUtil;
import com.zenvanix.mom.utils.ViewUtil;

import java.util.Date;

/**
 * 妈妈宝宝信息界面
 */
public class BabyInfoActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private EditText tvBabyName;

    private TextView tvBabyBirth;

    /**
     * Server code for the chosen sex, "1" for boy and "2" for girl. It stays null until a radio
     * button is checked, and saveBaby treats that as not chosen.
     */
    private String babySex;
    private String sex;
    /**
     * Formatted birth date, set only by the picker callback. The same string is both shown on
     * screen and sent to the server.
     */
    private String birth;

    public static Intent newInstance(Context context) {

        return new Intent(context, BabyInfoActivity.class);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        setLeftViewVisible(false);
        setTitle(R.string.module_activity_identity_mom_title);
        tvBabyName = bindView(R.id.tv_baby_name, this);
        RadioGroup rgSex = bindView(R.id.rg_sex);
        bindView(R.id.tv_confirm, this);


        tvBabyBirth = bindView(R.id.tv_baby_birth);
        bindView(R.id.ll_baby_birth, this);

        rgSex.setOnCheckedChangeListener(this);
    }

    @Override
    public int layoutId() {
        return R.layout.module_activity_identity_mom;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.tv_confirm:

                saveBaby();

                break;

            case R.id.ll_baby_birth:
                showTimePick();
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // Any id other than the two buttons leaves the previous choice in place.
        switch (checkedId) {
            case R.id.rb_boy:

                babySex = "1";
                sex = getString(R.string.sex_boy);

                break;
            case R.id.rb_girl:
                babySex = "2";
                sex = getString(R.string.sex_girl);

                break;
        }

    }

    /**
    * @desc 上传妈妈宝宝信息
    */
    private void saveBaby() {
        String babyName = tvBabyName.getText().toString().trim();

        // The checks run in the order name, sex, date, and only the first one that fails is
        // reported.
        if (TextUtils.isEmpty(babyName)) {

            ToastUtil.showToast("请输入宝宝乳名");
        } else if (TextUtils.isEmpty(babySex)) {

            ToastUtil.showToast("请选择宝宝性别");
        } else if (TextUtils.isEmpty(birth)) {

            ToastUtil.showToast("请选择宝宝出生日期");
        } else {
            // Apart from the name, date and sex code, the request sends fixed values: empty
            // strings in the first and third positions and the literal mother label before the
            // date.
            HttpRequest.with(this)
                    .request(ApiClient.getInstance().getApiService()
                                    .saveBaby("", babyName, "", "妈妈", birth, babySex),
                            new CommonObserver<String>() {
                                @Override
                                protected void onSuccess(String data, String code, String message) throws Exception {
                                    // Calling finish after starting MainActivity removes this
                                    // screen from the back stack, so pressing back on the main
                                    // screen does not return here.
                                    startActivity(MainActivity.newInstance(context));
                                    finish();
                                }

                                @Override
                                protected void onError(String code, String message) throws Exception {
                                    ToastUtil.showToast(message);
                                }
                            });
        }
    }

    /**
    * @desc 显示时间选择器
    */
    private void showTimePick() {
        //隐藏软键盘
        ViewUtil.hideSoftInput(this);

        TimePickerView pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {

                // The picker type set below offers only year, month and day, so the user never
                // chooses the time part of the date.
                birth = TimeFormatUtil.paseDateFormat3(date);
                tvBabyBirth.setText(birth);
            }
        })
                .setSubmitColor(Color.parseColor("#FFDA44"))//确定按钮文字颜色
                .setCancelColor(Color.GRAY)//取消按钮文字颜色
                .setType(new boolean[]{true, true, true, false, false, false})// 只显示年月日
                .build();
        pvTime.show();
    }
}
