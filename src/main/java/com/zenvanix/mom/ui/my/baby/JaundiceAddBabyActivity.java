/*
 * Lets the user create or edit a baby record: it collects photo, name, sex, gestational age, birth
 * date and birth weight through pickers, then submits them in one addOrEditBaby call. initView
 * reads the launch extras: an optional id and mother, or a JSON baby that pre-fills some fields.
 * Any resulting id triggers getJaundiceBabyInfo, which overwrites the form with server data. A
 * picked photo is uploaded through QiniuHelper, and only a successful upload sets imgUrl. saveBaby
 * validates the form, sends the request, broadcasts "action_jaundice_change", sets result 10 and
 * closes.
 */
package com.zenvanix.mom.ui.my.baby;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.Gson;
import com.library.utils.ImageUtil;
import com.library.utils.ToastUtil;
import com.zenvanix.mom.R;
import com.zenvanix.mom.api.ApiClient;
import com.zenvanix.mom.api.CommonObserver;
import com.zenvanix.mom.api.HttpRequest;
import com.zenvanix.mom.base.BaseActivity;
import com.zenvanix.mom.beans.BabyEntity;
import com.zenvanix.mom.beans.JaundiceBabyEntity;
import com.zenvanix.mom.beans.PersonEntity;
import com.zenvanix.mom.utils.ImagePickHelper;
import com.zenvanix.mom.utils.QiniuHelper;
import com.zenvanix.mom.utils.TimeFormatUtil;
import com.zenvanix.mom.utils.UriUtil;
import com.zenvanix.mom.utils.ViewUtil;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.zhihu.matisse.Matisse;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class JaundiceAddBabyActivity extends BaseActivity implements View.OnClickListener {

    /**
     * onActivityResult replaces mother only when this request code returns with RESULT_OK.
     */
    public static final int SELECT_MOTHER_CODE = 1005;

    private ImageView ivImg;
    private Button btnPic;
    private EditText etSex;
    private EditText etName;
    private EditText etWeight;
    private EditText etAge;
    private EditText etBirthday;
    private Button btnSave;

    /**
     * Set from server data or from a successful upload (QINIU_HOST + key); saveBaby refuses to
     * submit while it is null.
     */
    private String imgUrl;

    /**
     * Bare numeric strings with the unit suffix stripped, set by the age picker or the server; a
     * null fetusWeek blocks saving, fetusDay is not checked.
     */
    private String fetusWeek;
    private String fetusDay;
    /**
     * Filled only from the JSON extra; saveBaby reads the visible text fields instead of these.
     */
    private String babySex;
    private String babyBirth;

    /**
     * Null means a new baby; when set it is sent with the save request and put in the change
     * broadcast.
     */
    private String babyId;
    /**
     * Taken from the mother (passed in or picked) when saving; null when there is none.
     */
    private String motherId;

    /**
     * Comes from the "mother" extra or a returned mother selection and may stay null.
     */
    private PersonEntity mother;

    public static Intent newInstance(Context context) {
        return new Intent(context, JaundiceAddBabyActivity.class);
    }
    public static Intent newInstance(Context context,String id) {
        Intent intent= new Intent(context, JaundiceAddBabyActivity.class);
        intent.putExtra("babyId",id);
        return intent;
    }
    /**
     * Expects a Gson-serialized BabyEntity under the "babbydata" key, which initView uses to
     * pre-fill name, sex and birthday.
     */
    public  static Intent newInstance1(Context context,String babyJson){
        Intent intent= new Intent(context, JaundiceAddBabyActivity.class);
        intent.putExtra("babbydata",babyJson);
        return intent;
    }
    public static Intent newInstance(Context context, String babyId, PersonEntity mother) {
        Intent intent= new Intent(context, JaundiceAddBabyActivity.class);
        intent.putExtra("babyId",babyId);
        intent.putExtra("mother",mother);
        return intent;
    }

    @Override
    public int layoutId() {
        return R.layout.activity_jaundice_add_baby;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        ivImg=bindView(R.id.iv_img);
        btnPic=bindView(R.id.btn_pic,this);
        etSex=bindView(R.id.et_sex,this);
        etName=bindView(R.id.et_name);
        etAge=bindView(R.id.et_age,this);
        etBirthday=bindView(R.id.et_birthday,this);
        etWeight=bindView(R.id.et_weight,this);
        btnSave=bindView(R.id.btn_save,this);
         // Read before the JSON branch, which may overwrite it with the parsed entity's id; for
         // example, JSON with id 7 leaves babyId as "7".
         babyId=getIntent().getStringExtra("babyId");
         mother=(PersonEntity) getIntent().getSerializableExtra("mother");
        String babyJson=getIntent().getStringExtra("babbydata");
         if (babyJson==null){
             setTitle("添加宝宝");
         }else {
             setTitle("修改宝宝");
            BabyEntity babyEntity=new Gson().fromJson(babyJson,BabyEntity.class);
             if (babyEntity!=null){
                 // Concatenating with "" turns the id into a String so it can drive the non-null
                 // check below.
                 babyId=babyEntity.getId()+"";
                 etName.setText(babyEntity.getName());
                 babySex=babyEntity.getBabySex();
                 // The sex codes are "1" and "2"; any other value, including null, shows the third
                 // label.
                 if (TextUtils.equals(babyEntity.getBabySex(),"1")){
                     etSex.setText("男");
                 }else
                 if (TextUtils.equals(babyEntity.getBabySex(),"2"))
                 {
                     etSex.setText("女");
                 }else
                     etSex.setText("未知");
                 babyBirth=babyEntity.getBabyBirthday();
                 etBirthday.setText(TimeFormatUtil.paseDateFormat2(babyBirth));
             }
         }

    // Any id, from the extra or the JSON, switches to the edit title and loads server data, which
    // replaces the pre-filled fields.
    if (babyId!=null){
        setTitle("编辑宝宝");
        getBabyInfo();
          }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_sex:
                showPickSex();
                break;
            case R.id.et_age:
                showPickAge();
                break;
            case R.id.et_weight:
                showPickWeight();
                break;
            case R.id.et_birthday:
                showBirthdayPick();
                break;
            case R.id.btn_pic:
                ImagePickHelper.with(this).pickSinglePicture();
                break;
            case R.id.btn_save:
                saveBaby();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns null data, so neither branch runs and the form is unchanged.
        if(data == null){
            return;
        }
        // request code 1: single picture picked via ImagePickHelper
        if(requestCode == 1){
            List<Uri> list = Matisse.obtainResult(data);
            if(list == null || list.size() == 0){
                return;
            }
            // Only the first Uri is used because the picker was opened for a single picture.
            String path = UriUtil.getPathFromUri(list.get(0));
            // The local file is previewed at once, before the upload result arrives.
            ImageUtil.load(path).placeholder(R.mipmap.iv_default).on(ivImg);
            QiniuHelper.getInstance().uploadImg(path, new UpCompletionHandler() {
                @Override
                public void complete(String key, ResponseInfo info, JSONObject response) {
                    // On failure the preview falls back to the previous imgUrl, which is null if
                    // nothing was uploaded yet, and imgUrl itself is left unchanged.
                    if(info.isOK()){
                        imgUrl = QiniuHelper.QINIU_HOST + key;
                        btnPic.setText("重新上传");
                    }else{
                        ToastUtil.showToast("图片上传失败");
                        ImageUtil.load(imgUrl).placeholder(R.mipmap.iv_default).on(ivImg);
                    }
                }
            });
        }else if(requestCode == SELECT_MOTHER_CODE && resultCode == RESULT_OK){
            mother = (PersonEntity) data.getSerializableExtra("mother");
        }
    }

    private void getBabyInfo() {
        HttpRequest.with(this).request(ApiClient.getInstance().getApiService().getJaundiceBabyInfo(babyId), new CommonObserver<JaundiceBabyEntity>() {
            @Override
            protected void onSuccess(JaundiceBabyEntity dataEntity, String errorCode, String errorMsg) {
                // imgUrl is restored from the server, so an edit can be saved without uploading a
                // new photo.
                imgUrl = dataEntity.getHeadUrl();
                ImageUtil.load(imgUrl).placeholder(R.mipmap.iv_default).on(ivImg);
                btnPic.setText("重新上传");
                etName.setText(dataEntity.getName());
                etSex.setText(idToSex(dataEntity.getBabySex()));
                fetusWeek = dataEntity.getFetusWeek();
                fetusDay = dataEntity.getFetusDay();
                // With fetusWeek "38", fetusDay "0" gives "38周" and fetusDay "3" gives "38周3天";
                // the picker uses the same format.
                etAge.setText(fetusWeek+"周"+(("0".equals(fetusDay))?"":(fetusDay+"天")));
                etBirthday.setText(dataEntity.getBabyBirthday());
                etWeight.setText(dataEntity.getBirthWeight());
            }

            @Override
            protected void onError(String errorCode, String errorMsg) throws Exception {
                super.onError(errorCode, errorMsg);
                ToastUtil.showToast(errorMsg);
            }
        });
    }

    private void saveBaby(){
        // Checks run in form order, and the first failure toasts its message and returns without
        // sending anything.
        String name = etName.getText().toString();
        String sex = etSex.getText().toString();
        String birthday = etBirthday.getText().toString();
        String weight = etWeight.getText().toString();

        if(imgUrl == null){
            ToastUtil.showToast("请选择宝宝图片");
            return;
        }
        if(name.isEmpty()){
            ToastUtil.showToast("请输入宝宝乳名");
            return;
        }
        if(sex.isEmpty()){
            ToastUtil.showToast("请选择宝宝性别");
            return;
        }
        if(fetusWeek == null){
            ToastUtil.showToast("请选择宝宝胎龄");
            return;
        }
        if(birthday.isEmpty()){
            ToastUtil.showToast("请选择出生日期");
            return;
        }
        if(weight.isEmpty()){
            ToastUtil.showToast("请选择宝宝体重");
            return;
        }

        // Disabled so repeated taps cannot send duplicate requests; only onError re-enables it,
        // because success finishes the activity.
        btnSave.setEnabled(false);
        // Read at save time, so a mother chosen after launch is used.
        motherId = mother == null ? null : mother.getId();

        HttpRequest.with(this)
                .request(ApiClient.getInstance().getApiService().addOrEditBaby(babyId,motherId, imgUrl, name, sexToId(sex), birthday, weight, fetusWeek, fetusDay), new CommonObserver<String>() {

                    @Override
                    protected void onSuccess(String dataEntity, String errorCode, String errorMsg) {
                        // On success the server's message is shown.
                        ToastUtil.showToast(errorMsg);
                        // Listeners receive the id only for edits; a new baby's broadcast carries
                        // no extra.
                        Intent intent = new Intent("action_jaundice_change");
                        if (babyId != null) {
                            intent.putExtra("id", babyId);
                        }
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        // 10 is what BabyManagerActivity and AddNurseActivity reload their lists on.
                        setResult(10);
                        finish();
                    }

                    @Override
                    protected void onError(String errorCode, String errorMsg) throws Exception {
                        super.onError(errorCode, errorMsg);
                        ToastUtil.showToast(errorMsg);
                        btnSave.setEnabled(true);
                    }
                });
    }

    /**
     * Inverse of idToSex: "男" gives "1", "女" gives "2", and any other text, such as the unknown
     * label, gives "3".
     */
    private String sexToId(String sex) {
        switch (sex) {
            case "男":
                return "1";
            case "女":
                return "2";
            default:
                return "3";
        }
    }

    /**
     * Any code other than "1" or "2", including "3", maps to the unknown label.
     */
    private String idToSex(String id) {
        switch (id) {
            case "1":
                return "男";
            case "2":
                return "女";
            default:
                return "未知";
        }
    }

    private void showPickSex() {
        ViewUtil.hideSoftInput(context);
        List<String> list = new ArrayList<>();
        list.add("男");
        list.add("女");

        OptionsPickerView optionsPickerView = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // options1 is the selected row index into the two-entry list.
                etSex.setText(list.get(options1));
            }
        }).setCancelColor(Color.GRAY).setSubmitColor(getResources().getColor(R.color.colorAccent)).build();

        optionsPickerView.setPicker(list);
        optionsPickerView.show();
    }

    private void showPickAge() {
        ViewUtil.hideSoftInput(context);
        List<String> weeks = new ArrayList<>();
        List<String> days = new ArrayList<>();
        // Offers weeks 30 to 40 inclusive (11 rows) and days 0 to 6.
        for (int i = 30; i < 41; i++) {
            weeks.add(i+"周");
        }
        for (int i = 0; i < 7; i++) {
            days.add(i+"天");
        }

        OptionsPickerView optionsPickerView = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // The suffix is stripped so only the number is stored and sent; for example "38周"
                // becomes "38".
                fetusWeek = weeks.get(options1).replace("周","");
                fetusDay = days.get(options2).replace("天","");
                etAge.setText(fetusWeek+"周"+(("0".equals(fetusDay))?"":(fetusDay+"天")));
            }
        }).setCancelColor(Color.GRAY).setSubmitColor(getResources().getColor(R.color.colorAccent)).build();

        // Weeks and days are independent columns, so every day can pair with every week; the third
        // column is unused.
        optionsPickerView.setNPicker(weeks, days, null);
        optionsPickerView.show();
    }

    private void showPickWeight() {
        ViewUtil.hideSoftInput(context);
        List<String> list = new ArrayList<>();

        // Produces 11 values from 2.0 to 7.0 in 0.5 steps ("2.0", "2.5", … "7.0"); 0.5 is exact in
        // float, so no rounding noise appears.
        float first = 2.0f;
        for (int i = 0; i < 11; i++) {
            list.add(String.valueOf(first));
            first += 0.5;
        }

        OptionsPickerView optionsPickerView = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // The chosen string is sent unchanged as the birth weight.
                etWeight.setText(list.get(options1));
            }
        }).setCancelColor(Color.GRAY).setSubmitColor(getResources().getColor(R.color.colorAccent)).setTitleText("选择宝宝体重(kg)").build();

        optionsPickerView.setPicker(list);
        optionsPickerView.show();
    }

    private void showBirthdayPick() {
        ViewUtil.hideSoftInput(this);

        // The range runs from ten years ago up to now, so future birth dates cannot be chosen.
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        startDate.add(Calendar.YEAR, -10);

        TimePickerView pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Whatever paseDateFormat3 produces becomes the birthday text that saveBaby
                // submits.
                String choiceDate = TimeFormatUtil.paseDateFormat3(date);
                etBirthday.setText(choiceDate);
            }
        }).setSubmitColor(Color.parseColor("#FFDA44")).setCancelColor(Color.GRAY).setRangDate(startDate, endDate).
                setType(new boolean[]{true, true, true, false, false, false}).build();
        pvTime.show();
    }
}
