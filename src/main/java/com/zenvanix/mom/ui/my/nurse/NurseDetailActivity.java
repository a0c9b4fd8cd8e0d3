/*
 * Shows and manages one nursing demand the mother published. The demand arrives as JSON in the
 * intent and is drawn at once by setData, then reloaded from the server on every onResume through
 * getDetail, which also fills the list of applications below it. The pause/resume and stop buttons
 * confirm with a dialog, call the matching API, set the status on the shared listBean in place and
 * redraw. Any successful change sets isEdit, so leaving with back returns result code 10 to the
 * caller.
 */
package com.zenvanix.mom.ui.my.nurse;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.library.utils.ToastUtil;
import com.library.view.AskDialog;
import com.zenvanix.mom.R;
import com.zenvanix.mom.adapter.LineItemDivider;
import com.zenvanix.mom.api.ApiClient;
import com.zenvanix.mom.api.CommonObserver;
import com.zenvanix.mom.api.HttpRequest;
import com.zenvanix.mom.base.BaseActivity;
import com.zenvanix.mom.beans.NursingListEntity;
import com.zenvanix.mom.listener.OnItemClickListener;
import com.zenvanix.mom.ui.my.nurse.adapter.NurseApplyAdapter;

public class NurseDetailActivity extends BaseActivity implements View.OnClickListener {


    /**
     * The demand being shown. It is parsed from the intent, replaced by the server copy in
     * getDetail, and its status is changed in place by pause, resumeDemand and stopDemand.
     */
    private NursingListEntity.ListBean listBean;
    private TextView tv_pause;
    private TextView tv_stop;
    private TextView tvPrice;
    private RecyclerView recyclerView;
    private NurseApplyAdapter adapter;
    private TextView tv_title;
    private TextView tv_intro;
    private TextView tv_status;
    private TextView tv_td_num;
    private TextView tv_ll_num;
    /**
     * Becomes true after any successful pause, resume or stop. onBackPressed then returns result
     * code 10 instead of a plain back.
     */
    private boolean isEdit;
    /**
     * True when the status is "3". It is passed to the adapter in setData and to each application
     * page opened from the list.
     */
    private boolean isFinish;


    /**
     * The data extra must be the Gson JSON of a NursingListEntity.ListBean, because initView
     * parses it straight back into that type and reads it right away.
     */
    public static Intent newInstance(Context context, String data) {
        Intent intent = new Intent(context, NurseDetailActivity.class);
        intent.putExtra("data", data);
        return intent;
    }


    @Override
    public int layoutId() {
        return R.layout.ac_nurse_detail;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        setTitle("需求详情");

        String stringExtra = getIntent().getStringExtra("data");
        listBean = new Gson().fromJson(stringExtra, NursingListEntity.ListBean.class);

        // The status bar is made visible first. setData hides it again when the demand is in
        // neither status "1" nor status "2".
        bindView(R.id.ll_status).setVisibility(View.VISIBLE);
        tv_pause = bindView(R.id.tv_pause, this);
        tv_stop = bindView(R.id.tv_stop, this);
        tvPrice = bindView(R.id.tv_price);
        tv_title = bindView(R.id.tv_title1);
        tv_intro = bindView(R.id.tv_intro);
        tv_status = bindView(R.id.tv_status);
        tv_td_num = bindView(R.id.tv_td_num);
        tv_ll_num = bindView(R.id.tv_ll_num);

        // The status label starts hidden. Only setData's branch for statuses other than "1" and
        // "2" shows it.
        tv_status.setVisibility(View.GONE);


        recyclerView = bindView(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new LineItemDivider());

        adapter = new NurseApplyAdapter();

        // Set from the intent copy before setData runs, so the adapter gets the right flag on the
        // first draw.
        isFinish = TextUtils.equals(listBean.getStatus(), "3");
        adapter.setLifecycleOwner(this);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View holder, int position) {

                // isFinish is read when the item is tapped, so after a stop succeeds, later taps
                // pass true.
                startActivity(NurseWebActivity.newInstance(context, new Gson().toJson(adapter.getDataList().get(position)), isFinish));
            }
        });

        bindView(R.id.ll_demand).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String json = new Gson().toJson(listBean);
                // Sends the current listBean as JSON, with its status and id as separate extras.
                startActivity(NurseNeedDetailActivity.newInstance(NurseDetailActivity.this, json, listBean.getStatus(), listBean.getId() + ""));
            }
        });

        // Draws from the intent data straight away. onResume then fetches the server copy and
        // draws again.
        setData();


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after initView, so coming back from the
        // pages opened here reloads the detail and applications.
        getDetail();
    }

    /**
     * Fills the header from listBean and sets the buttons for its status. It runs after the first
     * parse and after each successful request, so it has to stay safe to call again.
     */
    private void setData() {
        tv_title.setText("预产期：" + listBean.getDueDate());

        // A costMax of 0 shows the negotiable label. Otherwise the range is shown, e.g. min 5000
        // and max 8000 become "5000-8000元".
        if (listBean.getCostMax() == 0) {
            tvPrice.setText("面议");
        } else {
            tvPrice.setText(listBean.getCostMin() + "-" + listBean.getCostMax() + "元");
        }

        String hometown = "";
        // Only the exact no-limit value gets the hometown prefix. Any other place gets the "人"
        // suffix, e.g. "湖南" becomes "湖南人".
        if ("不限".equals(listBean.getMoonAddr())) {
            hometown = "家乡" + listBean.getMoonAddr();
        } else {
            hometown = listBean.getMoonAddr() + "人";
        }

        String age = "";
        // A max of 100 means no age limit. Min 0 is tested before max 0, so min 0 with max 45
        // gives "45岁以下", min 30 with max 0 gives "30岁以上", and min 30 with max 45 gives "30岁到45岁".
        if (listBean.getMoonAgeMax() == 100) {
            age = "不限年龄";
        } else {
            if (listBean.getMoonAgeMin() == 0) {
                age = listBean.getMoonAgeMax() + "岁以下";
            } else if (listBean.getMoonAgeMax() == 0) {
                age = listBean.getMoonAgeMin() + "岁以上";
            } else {
                age = listBean.getMoonAgeMin() + "岁到" + listBean.getMoonAgeMax() + "岁";
            }
        }
        tv_intro.setText(hometown + " | " + age);


        tv_td_num.setText(listBean.getJoinCount() + "人投递");
        tv_ll_num.setText(listBean.getViewCount() + "人浏览");

        // Status "1" labels the button as pause and "2" as resume. Any other status gets the
        // finished layout: the status bar is hidden, the pause button is made invisible and the
        // finished label is shown.
        adapter.setFinish(isFinish);
        if (TextUtils.equals(listBean.getStatus(), "1")) {
            tv_pause.setText("暂停");
        } else if (TextUtils.equals(listBean.getStatus(), "2")) {
            tv_pause.setText("恢复");
        } else {
            bindView(R.id.ll_status).setVisibility(View.GONE);
            tv_pause.setVisibility(View.INVISIBLE);
            tv_stop.setBackgroundResource(0);
            tv_status.setVisibility(View.VISIBLE);
            tv_status.setText("已结束");
        }
    }

    //我发布的需求详情
    private void getDetail() {
        // Requests the demand by id. On success it replaces listBean, redraws the header and hands
        // the applications to the adapter. On error it only shows the message as a toast.
        HttpRequest.with(this).request(ApiClient.getInstance().getApiService().queryDemandApplyByMother(listBean.getId() + ""), new CommonObserver<NursingListEntity.ListBean>() {
            @Override
            protected void onSuccess(NursingListEntity.ListBean data, String code, String msg) throws Exception {
                listBean = data;
                setData();
                adapter.setDataList(data.getApplies());
            }

            @Override
            protected void onError(String code, String msg) throws Exception {
                ToastUtil.showToast(msg);
            }
        });
    }

    private void showDialog() {
        // The status is captured when the dialog is built, and the confirm button acts on that
        // captured value rather than re-reading listBean.
        final String status = listBean.getStatus();
        String content = null;
        if (TextUtils.equals(status, "1")) {
            content = "是否确定暂停发布需求？";
        } else if (TextUtils.equals(status, "2")) {
            content = "是否确定恢复发布需求？";
        }
        // content stays null unless the status is "1" or "2".
        final AskDialog askDialog = AskDialog.with(this).setParams("注意", content);
        askDialog.setOnRightClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askDialog.dismiss();
                if (TextUtils.equals(status, "1")) {
                    pause(listBean);
                } else if (TextUtils.equals(status, "2")) {
                    resumeDemand(listBean);
                }
            }
        });
        askDialog.show();
    }


    /**
     * Calls the suspend API. The passed demand is listBean itself, so setting status "2" on it
     * lets setData redraw the button as resume.
     */
    private void pause(final NursingListEntity.ListBean demand) {
        HttpRequest.with(this).request(ApiClient.getInstance().getApiService().suspendDemand(demand.getId() + ""), new CommonObserver<Object>() {

            @Override
            protected void onSuccess(Object data, String code, String msg) throws Exception {
                demand.setStatus("2");
                setData();
                isEdit = true;
            }

            @Override
            protected void onError(String code, String msg) throws Exception {
                ToastUtil.showToast(msg);
            }
        });
    }

    /**
     * Calls the resume API and, on success, sets status "1" so setData turns the button back to
     * pause.
     */
    private void resumeDemand(final NursingListEntity.ListBean demand) {
        HttpRequest.with(this).request(ApiClient.getInstance().getApiService().resumeDemand(demand.getId() + ""), new CommonObserver<Object>() {

            @Override
            protected void onSuccess(Object data, String code, String msg) throws Exception {
                demand.setStatus("1");
                isEdit = true;
                setData();

            }

            @Override
            protected void onError(String code, String msg) throws Exception {
                ToastUtil.showToast(msg);
            }
        });
    }


    /**
     * Calls the stop API. On success it sets status "3" and isFinish before setData, so the
     * finished layout and the adapter's finish flag are applied in the same redraw.
     */
    private void stopDemand(final NursingListEntity.ListBean demand) {
        HttpRequest.with(this).request(ApiClient.getInstance().getApiService().stopDemand(demand.getId() + ""), new CommonObserver<Object>() {
            @Override
            protected void onSuccess(Object data, String code, String msg) throws Exception {
                demand.setStatus("3");
                isEdit = true;

                isFinish = true;
                setData();
            }

            @Override
            protected void onError(String code, String msg) throws Exception {
                ToastUtil.showToast(msg);

            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_pause:
                showDialog();
                break;
            case R.id.tv_stop:
                // Taps on stop are ignored once the demand is already in status "3".
                if (TextUtils.equals(listBean.getStatus(), "3")) {
                    return;
                }
                final AskDialog askDialog = AskDialog.with(context).setParams("提示", "是否结束需求发布？");
                askDialog.setOnRightClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        askDialog.dismiss();
                        stopDemand(listBean);
                    }
                }).show();
                break;
        }
    }


    @Override
    public void onBackPressed() {
        // After any status change, result code 10 tells the list screen that opened this one with
        // startActivityForResult to refresh.
        if (isEdit) {
            setResult(10);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 10 from a returning screen reloads the detail.
        if (resultCode == 10) {
            getDetail();
        }
    }
}
