/*
 * Sets a due date, either picked directly or worked out from the start of the last period, and
 * saves it to the profile. Both rows open the same date picker, and a type code tells them apart.
 * Each pick updates the dates on screen and the shared maternal field. setIdentity sends maternal.
 * It then returns result code 10 to the caller when opened with isFromMy, and otherwise opens the
 * main screen. getChildbirth reads the displayed dates and prefers the direct due date over the
 * calculated one.
 */
package com.zenvanix.mom.ui.entrance;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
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

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 孕期信息界面
 */
public class IdentityPregnantActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvChildbirth;
    private TextView tvCalChildbirth;
    private TextView tvPeriod;

    /**
     * Type codes passed to showTimePick to tell which row opened the picker.
     */
    private final int TYPE_CHILDBIRTH = 1;
    private final int TYPE_PERIOD     = 2;

    /**
     * True when the caller expects a result back rather than a move to the main screen.
     */
    private boolean isFromMy;

    public static Intent newInstance(Context context, boolean isFromMy) {

        Intent i = new Intent(context, IdentityPregnantActivity.class);
        i.putExtra("isFromMy",isFromMy);
        return i;
    }

    /**
     * 初始化界面
     */
    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        setTitle(R.string.module_activity_identity_pregnant_title);
        // Defaults to false when the extra is missing, which takes the main-screen route.
        isFromMy = getIntent().getBooleanExtra("isFromMy",false);
        tvChildbirth = bindView(R.id.tv_childbirth);
        tvCalChildbirth = bindView(R.id.tv_cal_childbirth);
        tvPeriod = bindView(R.id.tv_period);

        bindView(R.id.btn_experience, this);
        bindView(R.id.ll_childbirth, this);
        bindView(R.id.ll_period, this);
    }


    /**
    * @desc 绑定布局
    */
    @Override
    public int layoutId() {
        return R.layout.module_activity_identity_pregnant;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ll_childbirth:
                showTimePick(TYPE_CHILDBIRTH);
                break;

            case R.id.ll_period:
                showTimePick(TYPE_PERIOD);
                break;

            case R.id.btn_experience:

                setIdentity();

                break;
        }
    }

    /**
    * @desc 显示时间选择器
    */
    private void showTimePick(final int type){
        //隐藏软键盘
        ViewUtil.hideSoftInput(this);

        TimePickerView pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                String time = TimeFormatUtil.paseDateFormat3(date);
                // The last date picked gives the due date that is sent, as digits only: the
                // childbirth date itself, or the period date's due date (280 days on).
                maternal = time.replaceAll("-", "");
                if (type == TYPE_CHILDBIRTH) {
                    tvChildbirth.setText(time);
                } else {
                    tvPeriod.setText(time);
                    Calendar childbirth = Calendar.getInstance();
                    childbirth.setTime(date);
                    // Calendar carries the sum across month and year ends, so a period date in
                    // December gives a due date in the following year.
                    childbirth.add(Calendar.DAY_OF_YEAR, 280);
                    tvCalChildbirth.setText(TimeFormatUtil.paseDateFormat3(childbirth.getTime()));
                    // Reading back the formatted text instead of the Calendar keeps the same
                    // string format as a direct pick. It also replaces the value assigned above.
                    maternal = tvCalChildbirth.getText().toString().replaceAll("-", "");
                }
            }
        })
                .setSubmitColor(Color.parseColor("#FFDA44"))//确定按钮文字颜色
                .setCancelColor(Color.GRAY)//取消按钮文字颜色
                .setType(new boolean[]{true, true, true, false, false, false})// 只显示年月日
                .build();
        pvTime.show();
    }

    private String maternal;

    public void setIdentity() {
        // maternal is null until a date is picked, so an untouched screen stops here with a prompt
        // and sends no request.
        if (TextUtils.isEmpty(maternal)){
            ToastUtil.showToast("请设置预产期");
            return;
        }
        // Both callback paths call hideLoading, which pairs with this call.
        showLoading();
        Map<String, String> params = new HashMap<>();
        params.put("maternal", maternal);
        HttpRequest.with(this)
                .request(ApiClient.getInstance().getApiService().setUserData(params),
                        new CommonObserver<String>() {
                            @Override
                            protected void onSuccess(String data, String code, String message) throws Exception {
                                hideLoading();
                                if (isFromMy){
                                    // The caller receives result code 10 with no data intent
                                    // attached.
                                    IdentityPregnantActivity.this.setResult(10);
                                    finish();
                                }else {
                                    startActivity(MainActivity.newInstance(context));
                                    finish();
                                }
                            }

                            @Override
                            protected void onError(String code, String message) throws Exception {
                                hideLoading();
                                ToastUtil.showToast(message);
                            }
                        });
    }
    /**
     * 获取添加或修改后的预产期
     */

    public String getChildbirth() {
        // The direct due date is returned whenever its row has text. Otherwise the calculated date
        // is returned only if a period date was set, and null when neither date was picked.
        String birth = tvChildbirth.getEditableText().toString();
        String period = tvPeriod.getEditableText().toString();
        if (!TextUtils.isEmpty(birth)) {
            return birth;
        }
        if (!TextUtils.isEmpty(period)) {
            return tvCalChildbirth.getText().toString();
        }
        return null;
    }
}
