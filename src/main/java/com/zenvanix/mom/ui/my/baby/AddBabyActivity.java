/*
 * Form for adding or editing a baby's name, sex and birth date, which are saved to the server. An
 * edit is opened with the baby serialised as JSON, and the form is filled from it. The selected
 * sex and date are held in string fields that the pickers update. saveBaby checks those fields
 * before sending. After a successful save the screen closes with result code 10.
 */
package com.zenvanix.mom.ui.my.baby;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.Gson;
import com.library.utils.ToastUtil;
import com.zenvanix.mom.R;
import com.zenvanix.mom.api.ApiClient;
import com.zenvanix.mom.api.CommonObserver;
import com.zenvanix.mom.api.HttpRequest;
import com.zenvanix.mom.base.BaseActivity;
import com.zenvanix.mom.beans.BabyEntity;
import com.zenvanix.mom.utils.TimeFormatUtil;
import com.zenvanix.mom.utils.ViewUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@Deprecated
public class AddBabyActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Id sent with the save request. It is taken from the "babbyId" extra but replaced by the id
     * inside the JSON when JSON is given.
     */
    private String babbyId = null;

    public static Intent newInstance(Context context, String id) {
        Intent intent = new Intent(context, AddBabyActivity.class);
        intent.putExtra("babbyId", id);
        return intent;
    }

    /**
     * Passes a BabyEntity serialised as JSON under "babbydata".
     */
    public static Intent newInstance1(Context context, String babyJson) {
        Intent intent = new Intent(context, AddBabyActivity.class);
        intent.putExtra("babbydata", babyJson);
        return intent;
    }

    @Override
    public int layoutId() {
        return R.layout.ac_add_baby;
    }

    private EditText etName;
    private TextView tvBirth, tvDate,tvSex;
    /**
     * Values actually sent to the server. The text views only show them: babySex holds a code such
     * as "1", and babyBirth holds a formatted date string.
     */
    private String babyBirth, babySex;

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        babbyId = getIntent().getStringExtra("babbyId");
        String jsonString = getIntent().getStringExtra("babbydata");
        // The title is picked from whether JSON was passed: no JSON gives "添加宝宝", JSON gives
        // "修改宝宝".
        if (jsonString == null) {
            setTitle("添加宝宝");
        } else {
            setTitle("修改宝宝");
        }
        // Gson returns null for a null string, so with no JSON extra detailEntity stays null and
        // the form starts empty.
        BabyEntity detailEntity = (new Gson().fromJson(jsonString, BabyEntity.class));

        etName = bindView(R.id.et_name);
        tvSex = bindView(R.id.tv_sex, this);
        tvBirth = bindView(R.id.tv_birth, this);
        tvDate = bindView(R.id.tv_date, this);
        bindView(R.id.tv_save, this);
        if (detailEntity != null) {
            // The id is turned into a string by concatenation, so whatever type getId returns ends
            // up as text in the request.
            babbyId = "" + detailEntity.getId();
            etName.setText(detailEntity.getName());
            babySex = detailEntity.getBabySex();
            // Sex codes map "1" to 男 and "2" to 女. Any other code, "3" included, shows 未知, while
            // babySex keeps the raw code.
            if (TextUtils.equals(detailEntity.getBabySex(), "1")) {
                tvSex.setText("男");
            } else if (TextUtils.equals(detailEntity.getBabySex(), "2")) {
                tvSex.setText("女");
            } else {
                tvSex.setText("未知");
            }
            // The stored birthday is kept raw for saving but shown through paseDateFormat2. A
            // picked date is stored and shown in one format instead.
            babyBirth = detailEntity.getBabyBirthday();
            tvBirth.setText(TimeFormatUtil.paseDateFormat2(babyBirth));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both date views open the same picker, and it always writes into tvBirth.
            case R.id.tv_date:
            case R.id.tv_birth:
                showTimePick();
                break;
            case R.id.tv_save:
                saveBaby();
                break;
            case R.id.tv_sex:
                showPickSex();
                break;
        }
    }

    /**
     * 出生日期选择
     */
    private void showTimePick() {
        // The soft keyboard from the name field is hidden before the picker opens, so the picker
        // is not covered.
        ViewUtil.hideSoftInput(this);
        TimePickerView pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                babyBirth = TimeFormatUtil.paseDateFormat3(date);
                tvBirth.setText(babyBirth);
            }
        }).
                setSubmitColor(Color.parseColor("#FFDA44"))
                .setCancelColor(Color.GRAY)
                .setType(new boolean[]{true, true, true, false, false, false})
                .build();
        pvTime.show();
    }

    private void showPickSex() {
        ViewUtil.hideSoftInput(this);
        // The list order sets the codes. For example, picking index 1 (女) gives babySex "2", and
        // index 2 (未知) gives "3".
        final List<String> list=new ArrayList<>();
        list.add("男");
        list.add("女");
        list.add("未知");

        OptionsPickerView optionsPickerView = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                tvSex.setText(list.get(options1));
                babySex=""+(options1+1);
            }
        }).build();

        optionsPickerView.setPicker(list);
        optionsPickerView.show();
    }

    /**
     * The checks run in the order name, sex, date. The first one that fails shows its prompt and
     * stops, so at most one prompt appears per tap.
     */
    private void saveBaby() {
        // The name is trimmed first, so a name made only of spaces counts as empty.
        String name = etName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showToast("请输入宝宝乳名");
            return;
        }
        if (TextUtils.isEmpty(babySex)) {
            ToastUtil.showToast("请选择宝宝性别");
            return;
        }
        if (TextUtils.isEmpty(babyBirth)) {
            ToastUtil.showToast("请选择预产期");
            return;
        }
        // Two of the request's arguments are always sent as empty strings. babbyId may be null
        // when adding a new baby.
        HttpRequest.with(this).request(ApiClient.getInstance().getApiService().saveBaby(babbyId, name, "", "", babyBirth, babySex), new CommonObserver<String>() {
            @Override
            protected void onSuccess(String data, String code, String msg) throws Exception {
                ToastUtil.showToast(data);
                // Result code 10 is the value BabyManagerActivity checks before reloading its
                // list.
                setResult(10);
                finish();
            }

            @Override
            protected void onError(String code, String msg) throws Exception {
                ToastUtil.showToast(msg);
            }
        });

    }
}
