/*
 * Shows one baby's jaundice page: a header with the baby's details, today's result and a list of
 * every record. The baby starts from the "baby" argument, is fetched again on each onResume and on
 * change broadcasts whose "id" matches, and each fetch replaces it, writes it back to the
 * arguments and redraws through initBaby. The test button first asks the server whether the colour
 * card has expired; "1" shows a tip dialog, anything else opens a WeChat mini program carrying the
 * baby id and the user token. A result broadcast makes only the visible page save the value,
 * refetch the baby and open the mini program again.
 */
package com.zenvanix.mom.ui.main.fragment.jaundice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.library.utils.ImageUtil;
import com.library.utils.ToastUtil;
import com.zenvanix.mom.R;
import com.zenvanix.mom.api.ApiClient;
import com.zenvanix.mom.api.CommonObserver;
import com.zenvanix.mom.api.HttpRequest;
import com.zenvanix.mom.base.BaseFragment;
import com.zenvanix.mom.beans.ColorCardEntity;
import com.zenvanix.mom.beans.JaundiceBabyEntity;
import com.zenvanix.mom.beans.JaundiceRecordEntity;
import com.zenvanix.mom.ui.goods.GoodsDetailActivity;
import com.zenvanix.mom.ui.main.fragment.jaundice.adapter.JaundiceTestAdapter;
import com.zenvanix.mom.ui.my.baby.JaundiceAddBabyActivity;
import com.zenvanix.mom.utils.AccountHelper;
import com.zenvanix.mom.utils.TimeFormatUtil;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class JaundiceTestFragment extends BaseFragment implements View.OnClickListener {

    private ImageView ivImg;
    private TextView tvName;
    private TextView tvAge;
    private TextView tvBirthday;
    private TextView tvWeight;
    private TextView tvValue;
    private Button btnTest;
    private RecyclerView rvList;
    private JaundiceTestAdapter adapter;
    private JaundiceBabyEntity baby;
    private LocalBroadcastManager localManager;
    private LocalBroadcastReceiver localReceiver;

    public static JaundiceTestFragment newInstance(JaundiceBabyEntity baby) {
        Bundle args = new Bundle();
        JaundiceTestFragment fragment = new JaundiceTestFragment();
        args.putSerializable("baby", baby);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_jaundice_testing;
    }

    @Override
    protected void initView() {
        super.initView();
        // Assumes the fragment was built through newInstance, which stores the baby under this
        // key.
        baby = (JaundiceBabyEntity) getArguments().getSerializable("baby");

        localManager = LocalBroadcastManager.getInstance(context);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_jaundice_change");
        intentFilter.addAction("action_jaundice_result");
        localReceiver = new LocalBroadcastReceiver();
        // One receiver handles both actions; onReceive tells them apart by the intent's action.
        localManager.registerReceiver(localReceiver, intentFilter);

        ivImg = bindView(R.id.iv_img);
        tvName = bindView(R.id.tv_name);
        tvAge = bindView(R.id.tv_age);
        tvBirthday = bindView(R.id.tv_birthday);
        tvWeight = bindView(R.id.tv_weight);
        tvValue = bindView(R.id.tv_value);
        btnTest = bindView(R.id.btn_test, this);
        bindView(R.id.btn_update_baby, this);
        bindView(R.id.btn_add_baby, this);

        rvList = bindView(R.id.rv_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        adapter = new JaundiceTestAdapter();
        rvList.setLayoutManager(layoutManager);
        rvList.setAdapter(adapter);

        // Draws the header and list from the argument copy at once; onResume then replaces it with
        // fresh server data.
        initBaby();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        localManager.unregisterReceiver(localReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume, so the page is refreshed whenever the user returns from an activity
        // started here.
        getBabyInfo();
    }

    private void getBabyInfo() {
        HttpRequest.with(this)
                .request(ApiClient.getInstance().getApiService().getJaundiceBabyInfo(baby.getId()), new CommonObserver<JaundiceBabyEntity>() {
                    @Override
                    protected void onSuccess(JaundiceBabyEntity babyInfo, String code, String msg) {
                        // Writing the fetched baby back into the arguments keeps the latest copy
                        // if the fragment is later recreated from them.
                        baby = babyInfo;
                        getArguments().putSerializable("baby", baby);
                        initBaby();
                    }

                    @Override
                    protected void onError(String code, String msg) throws Exception {
                        super.onError(code, msg);
                        ToastUtil.showToast(msg);
                    }
                });
    }

    /**
     * Redraws every bound view from the current baby and does nothing while it is null.
     */
    private void initBaby() {
        if (baby == null) {
            return;
        }
        ImageUtil.load(baby.getHeadUrl()).placeholder(R.mipmap.iv_default).on(ivImg);
        tvName.setText(baby.getName() + " " + idToSex(baby.getBabySex()));
        // The day part is left out when the fetus day is "0": week "38" and day "0" give "胎龄：
        // 38周", while day "3" gives "胎龄： 38周3天".
        tvAge.setText("胎龄： " + baby.getFetusWeek() + "周" + ("0".equals(baby.getFetusDay()) ? "" : baby.getFetusDay() + "天"));
        tvBirthday.setText("生日：" + baby.getBabyBirthday());
        tvWeight.setText("出生体重：" + baby.getBirthWeight() + "kg");

        // Only the first record is read, and it counts only when its measure day matches today's
        // date as formatted by paseDateFormat3; otherwise the value reads "尚未检测".
        if (baby.getJaundiceRecords() != null && baby.getJaundiceRecords().size() > 0) {
            JaundiceRecordEntity entity = baby.getJaundiceRecords().get(0);
            if (TimeFormatUtil.paseDateFormat3(new Date()).equals(entity.getMeasureDay())) {
                // Level "3" is red, "2" amber and "1" green, each followed by the measured value
                // in mg/dl; any other level shows a red "未记录！".
                if ("3".equals(entity.getValueLevel())) {
                    tvValue.setTextColor(Color.parseColor("#FF3030"));
                    tvValue.setText(entity.getMeasureValue() + "mg/dl 送医检查");
                } else if ("2".equals(entity.getValueLevel())) {
                    tvValue.setTextColor(Color.parseColor("#F5AC3A"));
                    tvValue.setText(entity.getMeasureValue() + "mg/dl 有风险");
                } else if ("1".equals(entity.getValueLevel())) {
                    tvValue.setTextColor(Color.parseColor("#09BA07"));
                    tvValue.setText(entity.getMeasureValue() + "mg/dl 安全");
                } else {
                    tvValue.setTextColor(Color.parseColor("#FF3030"));
                    tvValue.setText("未记录！");
                }
                // The test button's text is changed only here, when today's record exists.
                btnTest.setText("重新检测");
            } else {
                tvValue.setText("尚未检测");
                tvValue.setTextColor(Color.parseColor("#FF3030"));
            }
        } else {
            tvValue.setText("尚未检测");
            tvValue.setTextColor(Color.parseColor("#FF3030"));
        }

        // The records are copied into a new list for the adapter; when there are no records the
        // adapter gets an empty list.
        List<JaundiceRecordEntity> list = new ArrayList<>();
        if (baby.getJaundiceRecords() != null) {
            for (JaundiceRecordEntity entity : baby.getJaundiceRecords()) {
                list.add(entity);
            }
        }
        adapter.setDataList(list);
    }

    /**
     * Maps the sex code to a label: "1" gives "男孩", "2" gives "女孩", and any other code gives "未知".
     */
    private String idToSex(String id) {
        switch (id) {
            case "1":
                return "男孩";
            case "2":
                return "女孩";
            default:
                return "未知";
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_test:
                jaundiceMeasure();
                break;
            case R.id.btn_update_baby:
                startActivity(JaundiceAddBabyActivity.newInstance(context, baby.getId()));
                break;
            case R.id.btn_add_baby:
                startActivity(JaundiceAddBabyActivity.newInstance(context));
                break;
        }
    }

    /**
     * Builds the launch request for the mini program; its path passes the baby id and the account
     * token as query parameters, so both must be set before it is opened.
     */
    private void openMiniProgram() {
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id
        req.path = "pages/babyCheck/babyCheck?babyId=" + baby.getId() + "&token=" + AccountHelper.getToken();
        req.miniprogramType = 2;
        api.sendReq(req);
    }

    /**
     * Checks the colour card's expiry before testing: an expired value of "1" shows the tip
     * dialog, and any other value opens the mini program directly; failures only show the server
     * message.
     */
    private void jaundiceMeasure() {
        HttpRequest.with(this)
                .request(ApiClient.getInstance().getApiService().colorCardExpires(), new CommonObserver<ColorCardEntity>() {
                    @Override
                    protected void onSuccess(ColorCardEntity colorCard, String code, String msg) {
                        if ("1".equals(colorCard.getExpired())) {
                            showTipJaundice();
                        } else {
                            openMiniProgram();
                        }
                    }

                    @Override
                    protected void onError(String code, String msg) throws Exception {
                        super.onError(code, msg);
                        ToastUtil.showToast(msg);
                    }
                });
    }

    /**
     * Saves a measured value for this baby; on success it refetches the baby so the header and
     * list show the new record, then opens the mini program again.
     */
    private void saveJaundiceRecord(String value) {
        HttpRequest.with(this)
                .request(ApiClient.getInstance().getApiService().saveJaundiceRecord(baby.getId(), value), new CommonObserver<String>() {
                    @Override
                    protected void onSuccess(String o, String code, String msg) {
                        getBabyInfo();
                        openMiniProgram();
                    }

                    @Override
                    protected void onError(String code, String msg) throws Exception {
                        super.onError(code, msg);
                        ToastUtil.showToast(msg);
                    }
                });

    }

    /**
     * Builds a dialog with three buttons, and each button dismisses it after its own action: the
     * first still opens the mini program, the second opens a goods detail page and the third only
     * closes.
     */
    private void showTipJaundice() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_jaundice_tip, null);
        builder.setView(view);
        // With cancelling off, back presses and outside touches do not close it, so one of the
        // three buttons must be used.
        builder.setCancelable(false);
        Button btnOne = view.findViewById(R.id.btn_one);
        Button btnTwo = view.findViewById(R.id.btn_two);
        Button btnThree = view.findViewById(R.id.btn_three);
        final AlertDialog dialog = builder.create();
        btnOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMiniProgram();
                dialog.dismiss();
            }
        });
        btnTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(GoodsDetailActivity.newIntent(context,"88"));
                dialog.dismiss();
            }
        });
        btnThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    class LocalBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("action_jaundice_result".equals(intent.getAction())) {
                String value = intent.getStringExtra("value");
                // A result broadcast without a "value" extra is ignored. Every baby page receives
                // it, so only the page shown saves it, under its baby.
                if (value != null && getUserVisibleHint()) saveJaundiceRecord(value);
            } else {
                // A change broadcast refreshes only the page whose baby id equals the "id" extra;
                // without that extra nothing happens.
                String id = intent.getStringExtra("id");
                if (id != null && id.equals(baby.getId())) getBabyInfo();
            }
        }
    }

}
