/*
 * Shows one interview's details: the nanny's avatar, name and profile, the salary range from the
 * linked demand, the interview date, the place or video mode, and a call button. The interview
 * record arrives serialized in the intent. initView binds the views, and initData fills them once.
 * The card button opens BrowserActivity with the same record. The call button asks for
 * confirmation before handing the number to the dialer.
 */
package com.zenvanix.mom.ui.my.Interview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.library.utils.ImageUtil;
import com.library.utils.ToastUtil;
import com.library.view.AskDialog;
import com.zenvanix.mom.R;
import com.zenvanix.mom.base.BaseActivity;
import com.zenvanix.mom.beans.DemandEntity;
import com.zenvanix.mom.beans.InterviewEntity;
import com.zenvanix.mom.utils.TimeFormatUtil;

import java.util.Date;

public class InterviewDetailActivity extends BaseActivity implements View.OnClickListener {
    private ImageView ivImg;
    private TextView tvName;
    private TextView tvInfo;
    private TextView tvMoney;
    private TextView tvStatus;
    private TextView tvTime;
    private TextView tvAddress;
    private InterviewEntity interview;

    public static Intent newInstance(Context context, InterviewEntity entity) {
        Intent intent = new Intent(context, InterviewDetailActivity.class);
        intent.putExtra("data", entity);
        return intent;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitle(R.string.interview_detail);
        interview = (InterviewEntity) getIntent().getSerializableExtra("data");
        ivImg = bindView(R.id.iv_img);
        tvName = bindView(R.id.tv_name);
        tvInfo = bindView(R.id.tv_info);
        tvMoney = bindView(R.id.tv_money);
        tvStatus = bindView(R.id.tv_status);
        tvTime = bindView(R.id.tv_time);
        tvAddress = bindView(R.id.tv_address);
        bindView(R.id.btn_card, this);
        bindView(R.id.btn_call, this);
        // initData needs every view above to be bound, so it runs last.
        initData();
    }

    private void initData() {
        // Without a record, a toast is shown and the views keep their layout defaults.
        if (interview == null) {
            ToastUtil.showToast("数据缺失,请重试!");
            return;
        }
        ImageUtil.load(interview.getMoon().getHeadUrl()).placeholder(R.mipmap.default_avatar).on(ivImg);
        tvName.setText(interview.getMoon().getName());
        tvStatus.setSelected(true);
        tvStatus.setText(interview.getShowStatus());
        tvInfo.setText(interview.getMoon().getAge() + "岁|" + interview.getMoon().getCityName() + "|带过" + interview.getMoon().getTakecareBabies() + "个小孩");
        DemandEntity costEntity = interview.getDemand();
        // The demand's min and max cost give four cases. Neither one gives the negotiable label,
        // only one gives an open-ended figure, and both give a range. For example, min 8000, max
        // null and 26 service days give 薪资：8000以上/26天, while min 8000 and max 10000 give
        // 薪资：8000-10000/26天.
        if (costEntity.getCostMin() == null && costEntity.getCostMax() == null) {
            tvMoney.setText("薪资：面议");
        } else if (costEntity.getCostMax() == null && costEntity.getCostMin() != null) {
            tvMoney.setText("薪资：" + costEntity.getCostMin() + "以上/" + costEntity.getServiceDay() + "天");
        } else if (costEntity.getCostMin() == null && costEntity.getCostMax() != null) {
            tvMoney.setText("薪资：" + costEntity.getCostMax() + "以下/" + costEntity.getServiceDay() + "天");
        } else {
            tvMoney.setText("薪资：" + costEntity.getCostMin() + "-" + costEntity.getCostMax() + "/" + costEntity.getServiceDay() + "天");
        }
        tvTime.setText(TimeFormatUtil.customFormat(new Date(interview.getAuditionTime()), "yyyy年MM月dd日"));
        // Only the audition type "10" shows the address row. Any other value, null included, hides
        // the place block and shows the video block instead.
        if ("10".equals(interview.getAuditionType())) {
            tvAddress.setText(interview.getAuditionAddr());
        } else {
            bindView(R.id.ll_scene).setVisibility(View.GONE);
            bindView(R.id.ll_video).setVisibility(View.VISIBLE);
        }
        // The call button is made invisible rather than gone, so it still takes up its space in
        // the layout.
        if (!canCall(interview.getStatus())) {
            bindView(R.id.btn_call).setVisibility(View.INVISIBLE);
        }
    }

    private boolean canCall(String status) {
        // Only the status codes "21" and "23" allow a call, and every other code returns false.
        switch (status) {
            case "21":
            case "23":
                return true;
            default:
                return false;
        }
    }

    @Override
    public int layoutId() {
        return R.layout.activity_interview_detail;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_card:
                startActivity(BrowserActivity.newInstance(context, interview));
                break;
            case R.id.btn_call:
                showCallDialog();
                break;
            default:
                break;
        }
    }

    private void showCallDialog() {
        // Each level is checked in turn, and a gap at any of them gives a toast instead of the
        // dialog.
        if (interview == null || interview.getMoon() == null || interview.getMoon().getPhone() == null) {
            ToastUtil.showToast("暂无月嫂联系方式");
            return;
        }

        // phone and askDialog are effectively final, which lets the anonymous listeners below
        // capture them.
        String phone = interview.getMoon().getPhone();
        AskDialog askDialog = AskDialog.with(this);
        askDialog.setParams("提示", "您好，是否拨打电话" + phone + "联系月嫂");
        askDialog.setButtonContent("取消", "拨打");
        askDialog.setOnleftClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askDialog.dismiss();
            }
        });
        askDialog.setOnRightClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in, and the user still
                // places the call.
                Intent phoneIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(phoneIntent);
                askDialog.dismiss();
            }
        });
        askDialog.show();
    }
}
