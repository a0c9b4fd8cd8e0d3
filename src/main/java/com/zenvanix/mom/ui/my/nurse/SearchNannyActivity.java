/*
 * Looks up a nanny by phone number with findMoon and shows the match in a tappable row. initView
 * binds the views, shows a QR bitmap built from a fixed string, and, when a "phone" extra was
 * passed, puts it in the search box and searches at once; tv_search runs the same lookup. A
 * success stores the result in nannyEntity and fills the row, while an error hides the row and
 * shows the ll_invite section. Tapping the row hands nannyEntity on to AddNurseActivity.
 */
package com.zenvanix.mom.ui.my.nurse;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.library.utils.GradientDrawableHelper;
import com.library.utils.ImageUtil;
import com.library.utils.ToastUtil;
import com.zenvanix.mom.R;
import com.zenvanix.mom.api.ApiClient;
import com.zenvanix.mom.api.CommonObserver;
import com.zenvanix.mom.api.HttpRequest;
import com.zenvanix.mom.base.BaseActivity;
import com.zenvanix.mom.beans.NannyEntity;
import com.zenvanix.mom.utils.QrCodeUtil;

/**
 * 搜索月嫂
 */
public class SearchNannyActivity extends BaseActivity implements View.OnClickListener {
    private ImageView ivIcon;
    private TextView tvName;
    private TextView tvInfo;
    private TextView tvState;
    private LinearLayout ll_nanny;
    private NannyEntity nannyEntity;
    /**
     * Holds only the number passed in the extra; findNanny reads the search box instead.
     */
    private String phone;

    public static Intent newInstance(Context context, String phone) {
        Intent intent = new Intent(context, SearchNannyActivity.class);
        intent.putExtra("phone", phone);
        return intent;
    }

    @Override
    public int layoutId() {
        return R.layout.ac_search_nanny;
    }

    private EditText etSearch;
    private ImageView ivQr;

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        setTitle("搜索月嫂");
        phone = getIntent().getStringExtra("phone");
        ivIcon = bindView(R.id.iv_avatar);
        tvName = bindView(R.id.tv_name);
        tvInfo = bindView(R.id.tv_info);
        tvState = bindView(R.id.tv_state);
        ll_nanny = bindView(R.id.ll_nanny, this);
        bindView(R.id.tv_search, this);
        ivQr = bindView(R.id.iv_qr);
        // The QR bitmap arrives through a callback and is set on iv_qr when it comes back.
        QrCodeUtil.createQrImage("dsds", new QrCodeUtil.OnZxingResult() {
            @Override
            public void onResult(Bitmap bitmap) {
                ivQr.setImageBitmap(bitmap);
            }
        });
        etSearch = bindView(R.id.et_content);
        GradientDrawableHelper.whit(etSearch).setColor(R.color.white);
        if (!TextUtils.isEmpty(phone)) {
            etSearch.setText(phone);
            findNanny();
        }
    }

    private void findNanny() {
        // Trimmed, so surrounding spaces are not sent; an empty box shows a toast and makes no
        // request.
        String phone = etSearch.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast("请输入手机号");
            return;
        }
        HttpRequest.with(this).request(ApiClient.getInstance().getApiService().findMoon(phone), new CommonObserver<NannyEntity>() {

            @Override
            protected void onSuccess(NannyEntity nannyEntity, String code, String message) throws Exception {
                // A null body on success hides the result row and leaves the invite row
                // unchanged.
                ll_nanny.setVisibility(nannyEntity != null ? View.VISIBLE : View.GONE);
                if (nannyEntity != null) {
                    SearchNannyActivity.this.nannyEntity = nannyEntity;
                    // The avatar loads as a circle, with default_avatar shown until it arrives.
                    ImageUtil.load(nannyEntity.getHeadUrl()).isCircle().placeholder(R.mipmap.default_avatar).on(ivIcon);
                    tvName.setText(nannyEntity.getName());
                    // The info line reads "带过N个宝宝", using the count from the response.
                    tvInfo.setText("带过" + nannyEntity.getTakecareBabies() + "个宝宝");
                    // Only an isBusy of "0" shows 空闲中; any other value, null included, shows 休息中.
                    tvState.setText("0".equals(nannyEntity.getIsBusy())? "空闲中":"休息中");
                }
            }

            @Override
            protected void onError(String code, String message) throws Exception {
                // Shows the server message, hides any earlier match and reveals the invite
                // section.
                ToastUtil.showToast(message);
                ll_nanny.setVisibility(View.GONE);
                bindView(R.id.ll_invite).setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_nanny:
                // The nanny is passed to AddNurseActivity as JSON, and this screen closes so back
                // skips the search; the add screen's result goes to this screen's caller. nannyEntity
                // is set only after a successful search. The row becomes visible only after a
                // successful search, so it cannot be tapped earlier.
                startActivity(AddNurseActivity.newInstance(context, new Gson().toJson(nannyEntity))
                        .addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT));
                finish();
                break;
            case R.id.tv_search:
                findNanny();
                break;
            default:

                break;
        }
    }
}
