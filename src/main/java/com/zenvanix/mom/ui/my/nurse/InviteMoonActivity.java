/*
 * Lets the user invite the nanny passed in the intent to an interview for a given demand: it shows
 * her avatar and name, collects a date, an interview type and an address or contact, and posts
 * them to the server. initView reads the extras, binds the views and wires three radio groups that
 * keep msType, address and isOhterAddress current as the user picks. inviteMoon2View reads that
 * state, validates it by isNewVersion and msType, and sends the request. The date is set only by
 * the time picker callback, so no invite goes out before a date is picked; on success the screen
 * returns result code 10 and closes.
 */
package com.zenvanix.mom.ui.my.nurse;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.library.utils.GradientDrawableHelper;
import com.library.utils.ImageUtil;
import com.library.utils.ToastUtil;
import com.zenvanix.mom.R;
import com.zenvanix.mom.api.ApiClient;
import com.zenvanix.mom.api.CommonObserver;
import com.zenvanix.mom.api.HttpRequest;
import com.zenvanix.mom.base.BaseActivity;
import com.zenvanix.mom.beans.NannyEntity;
import com.zenvanix.mom.utils.TimeFormatUtil;
import com.zenvanix.mom.utils.ViewUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 功能描述:邀请面试
 */
public class InviteMoonActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The entity goes in under "moon" and is read back in initView with getSerializableExtra;
     * demandId is passed unchanged into the invite request.
     */
    public static Intent newInstance(Context context, NannyEntity entity, String demandId) {
        Intent intent = new Intent(context, InviteMoonActivity.class);
        intent.putExtra("moon", entity);
        intent.putExtra("demandId", demandId);
        return intent;
    }

    private NannyEntity entity;
    private TextView tvName;
    private ImageView ivImage;
    private TextView tvDate, tvInvite, tvCancel;
    private EditText etContact, etAddress;
    /**
     * date holds the request form of the picked day, while tvDate shows a display form; address
     * and contact are re-read from their inputs at submit time in some branches.
     */
    private String date, address, contact, demandId, msType;
    private LinearLayout llOldScene, llNewScene;
    private EditText etSceneAddress;
    private TextView tvPlatformAddress;
    //面试类型（10：线下现场面，20：线上qq面）
    private final String TYPE_SENCE = "10";
    private final String TYPE_VEDIO = "20";
    /**
     * True only while rbAddress5 is checked in rgAddress; it tells the old-version submit path to
     * take the address from etAddress.
     */
    private boolean isOhterAddress;

    /**
     * Set just before the request and cleared in both callbacks, so repeated taps on invite send
     * only one request at a time.
     */
    private boolean isLoading;
    //true 使用新版面试的页面
    private boolean isNewVersion = true;

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        setTitle("邀请面试");
        // msType starts as the on-site type, so a submit without touching rgType is sent as an
        // on-site interview.
        msType = TYPE_SENCE;
        // entity is dereferenced in initData and inviteMoon2View without a null check, so the
        // activity must be started with a non-null entity.
        entity = (NannyEntity) getIntent().getSerializableExtra("moon");
        demandId = getIntent().getStringExtra("demandId");
        tvName = bindView(R.id.tvMoonName);
        ivImage = bindView(R.id.ivImage);
        tvDate = bindView(R.id.tvDate);
        etContact = bindView(R.id.etContact);
        etAddress = bindView(R.id.etAddress);
        etSceneAddress = bindView(R.id.et_scene_address);
        tvPlatformAddress = bindView(R.id.tv_platform_address);
        llOldScene = bindView(R.id.llOldScene);
        llNewScene = bindView(R.id.llNewScene);
        bindView(R.id.tv_protocol, this);
        tvInvite = bindView(R.id.tvInvite, this);
        tvCancel = bindView(R.id.tvCancel, this);
        GradientDrawableHelper.whit(tvCancel).setColor(R.color.white);
        LinearLayout llInviteTime = bindView(R.id.llInviteTime);
        llInviteTime.setOnClickListener(this);
        // Runs after tvName and ivImage are bound because it writes into them.
        initData();

        // With isNewVersion true, the old scene block and the cancel button are hidden and the new
        // scene block and protocol row are shown.
        llOldScene.setVisibility(isNewVersion ? View.GONE : View.VISIBLE);
        llNewScene.setVisibility(isNewVersion ? View.VISIBLE : View.GONE);
        bindView(R.id.ll_protocol).setVisibility(isNewVersion ? View.VISIBLE : View.GONE);
        bindView(R.id.tvCancel).setVisibility(isNewVersion ? View.GONE : View.VISIBLE);

        RadioGroup rgType = bindView(R.id.rgType);
        rgType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // contact is cleared on every type switch; the old-version submit re-reads it from
                // etContact for video interviews anyway.
                contact = "";
                if (checkedId == R.id.rbScene) {
                    msType = TYPE_SENCE;
                    llNewScene.setVisibility(!isNewVersion ? View.GONE : View.VISIBLE);
                    etContact.setVisibility(isNewVersion ? View.GONE : View.GONE);
                } else {
                    msType = TYPE_VEDIO;
                    // In the new layout a video interview hides the scene block with INVISIBLE, so
                    // its space is kept, and the submit sends a fixed contact text instead of
                    // etContact.
                    llNewScene.setVisibility(isNewVersion ? View.INVISIBLE : View.GONE);
                    etContact.setVisibility(isNewVersion ? View.GONE : View.VISIBLE);
                }
            }
        });
        RadioGroup rgSceneType = bindView(R.id.rgSceneType);
        rgSceneType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Which of these two views is visible is what inviteMoon2View checks later to
                // decide where the on-site address comes from.
                if (checkedId == R.id.rbSelf) {
                    etSceneAddress.setVisibility(View.VISIBLE);
                    tvPlatformAddress.setVisibility(View.GONE);
                } else {
                    etSceneAddress.setVisibility(View.GONE);
                    tvPlatformAddress.setVisibility(View.VISIBLE);
                }
            }
        });
        RadioGroup rgAddress = bindView(R.id.rgAddress);
        RadioButton rbAddress1 = bindView(R.id.rbAddress1);
        // address is seeded from the first option's label so the old flow has an address even if
        // rgAddress is never changed.
        address = rbAddress1.getText().toString();
        rgAddress.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Looks up the checked button so its label can be copied into address.
                RadioButton rb = bindView(checkedId);
                if (checkedId == R.id.rbAddress5) {
                    etAddress.setVisibility(View.VISIBLE);
                    // Picking rbAddress5 clears address; the old-version submit then fills it from
                    // etAddress and rejects it when empty.
                    address = "";
                    isOhterAddress = true;
                } else {
                    isOhterAddress = false;
                    etAddress.setVisibility(View.GONE);
                    address = rb.getText().toString();
                }
            }
        });
    }

    private void initData() {
        // Loads the head image as a circle, showing the default avatar while loading or when the
        // URL yields nothing.
        ImageUtil.load(entity.getHeadUrl()).isCircle().placeholder(R.mipmap.default_avatar).on(ivImage);
        tvName.setText(entity.getName());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_protocol:
                showProtocol();
                break;
            case R.id.tvInvite:
                inviteMoon2View();
                break;
            case R.id.tvCancel:
                finish();
                break;
            case R.id.llInviteTime:
                showTimePick();
                break;
        }
    }

    private void showTimePick() {
        ViewUtil.hideSoftInput(context);
        // The picker range runs from now to one month ahead, and the boolean array shows only
        // year, month and day.
        Calendar minCal = Calendar.getInstance();
        Calendar maxCal = Calendar.getInstance();
        maxCal.add(Calendar.MONTH, 1);
        new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The display text goes through paseDateFormat2 twice, first from the Date and
                // then from the string it produced, while date gets the paseDateFormat8 form that
                // is sent as auditionTime.
                String dayStr = TimeFormatUtil.paseDateFormat2(date);
                InviteMoonActivity.this.date = TimeFormatUtil.paseDateFormat8(date);
                dayStr = TimeFormatUtil.paseDateFormat2(dayStr);
                tvDate.setText(dayStr);
            }
        }).setSubmitColor(Color.parseColor("#FFDA44"))//确定按钮文字颜色
                .setCancelColor(Color.GRAY)//取消按钮文字颜色
                .setRangDate(minCal, maxCal)//起始终止年月日设定
                .setType(new boolean[]{true, true, true, false, false, false}) // 只显示年月日
                .build().show();
    }

    private void showProtocol() {
        new AlertDialog.Builder(this)
                .setMessage("为了方便联系，约面试成功后，双方自动交换手机联系方式，同时你将自动获得对方的月嫂名片\n\n如因故无法按时面试，请提前和月嫂沟通")
                .setPositiveButton(R.string.module_common_action_confirm, null).show();
    }

    /**
     * 邀请月嫂面试
     */
    private void inviteMoon2View() {
        // Checks run in order: date, then type-specific fields; each failed check shows a toast
        // and returns before isLoading is set, so the user can correct the input and submit again.
        if (isLoading) return;
        Map<String, String> request = new HashMap<>();
        request.put("demandId", demandId);
        request.put("moonId", entity.getUserId());
        if (TextUtils.isEmpty(date)) {
            ToastUtil.showToast("请选择面试时间");
            return;
        }
        request.put("auditionTime", date);
        request.put("auditionType", msType);
        if (!isNewVersion) {
            if (TextUtils.equals(TYPE_VEDIO, msType)) {
                contact = etContact.getText().toString();
                if (TextUtils.isEmpty(contact)) {
                    ToastUtil.showToast("请输入qq号码");
                    return;
                }
                request.put("auditionContact", contact);
            }
            if (isOhterAddress) {
                address = etAddress.getText().toString();
                if (TextUtils.isEmpty(address)) {
                    ToastUtil.showToast("请输入面试地址");
                    return;
                }
            }
        }
        if (isNewVersion) {
            // On-site in the new layout: a visible etSceneAddress must be non-empty, otherwise the
            // platform address text is used as shown.
            if (TextUtils.equals(TYPE_SENCE, msType)) {
                if (etSceneAddress.getVisibility() == View.VISIBLE) {
                    address = etSceneAddress.getText().toString();
                    if (address.isEmpty()) {
                        ToastUtil.showToast("请输入面试地址");
                        return;
                    }
                } else {
                    address = tvPlatformAddress.getText().toString();
                }
            } else {
                // For a video interview a fixed text is sent as the contact and address keeps
                // whatever value it last held.
                request.put("auditionContact", "视频面试");
            }
        }
        // auditionAddr is sent for every interview type, carrying the current value of address.
        request.put("auditionAddr", address);
        showLoading();
        isLoading = true;
        HttpRequest.with(this).request(ApiClient.getInstance()
                .getApiService().inviteMoon2View(request), new CommonObserver<Object>() {
            @Override
            protected void onSuccess(Object resp, String code, String message) throws Exception {
                isLoading = false;
                initData();
                hideLoading();
                // Result code 10 tells the calling screen that the invite was accepted.
                setResult(10);
                finish();
            }

            @Override
            protected void onError(String code, String message) throws Exception {
                // Clearing the flag on error lets the user tap invite again after reading the
                // server message.
                isLoading = false;
                ToastUtil.showToast(message);
                hideLoading();
            }
        });
    }

    @Override
    public int layoutId() {
        return R.layout.ac_invite_moon;
    }
}
