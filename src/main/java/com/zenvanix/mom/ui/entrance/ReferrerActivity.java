/*
 * Asks once after sign-in for an optional referrer's phone number, saves it to the server, then
 * continues to identity selection or the main screen. Opening the screen records in AccountHelper
 * that the referrer step was entered; the sign-in screens check this before sending users here.
 * Confirm validates the number and sends it through setUserData. Skip and a successful save both
 * go through goNext.
 */
package com.zenvanix.mom.ui.entrance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.library.utils.ToastUtil;
import com.zenvanix.mom.R;
import com.zenvanix.mom.api.ApiClient;
import com.zenvanix.mom.api.CommonObserver;
import com.zenvanix.mom.api.HttpRequest;
import com.zenvanix.mom.base.BaseActivity;
import com.zenvanix.mom.ui.main.MainActivity;
import com.zenvanix.mom.utils.AccountHelper;
import com.zenvanix.mom.utils.Utils;

public class ReferrerActivity extends BaseActivity implements View.OnClickListener {

    public static Intent newInstance(Context context) {
        return new Intent(context, ReferrerActivity.class);
    }

    private EditText etPhone;

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        setTitle("推荐人");
        // Set on opening, before either button is used, so the step counts as entered even if the
        // user leaves without choosing.
        AccountHelper.setHasEnterReferrer();
        etPhone = bindView(R.id.et_phone);
        bindView(R.id.btn_skip, this);
        bindView(R.id.btn_confirm, this);
    }

    @Override
    public int layoutId() {
        return R.layout.module_activity_referrer;
    }

    /**
     * Checks in order that the number is not empty, has a valid mobile format according to
     * Utils.isMobileNO, and is not the signed-in user's own phone. The first failure shows its
     * toast and returns false.
     */
    public boolean checkPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(R.string.module_common_phone_hint);
            return false;
        }
        if (!Utils.isMobileNO(phone)) {
            ToastUtil.showToast(R.string.module_common_right_phone_hint);
            return false;
        }

        if (TextUtils.equals(phone, AccountHelper.getPhone())) {
            ToastUtil.showToast(R.string.module_referrer_not_myself);
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_confirm:
                bindReferrer();
                break;
            case R.id.btn_skip:
                goNext();
                break;
            default:
        }
    }

    private void goNext() {
        // Identity comes from the locally saved user info, not from the server reply. finish keeps
        // this screen off the back stack.
        if (TextUtils.isEmpty(AccountHelper.getUserInfo().getIdentity())) {
            startActivity(IdentitySelectActivity.newInstance(context));
        } else {
            startActivity(MainActivity.newInstance(context));
        }
        finish();
    }

    public void bindReferrer() {
        String phone = etPhone.getEditableText().toString();
        if (!checkPhone(phone)) {
            return;
        }
        // Only the sixth of the nine arguments carries the referrer phone; the rest are empty
        // strings. On error the toast shows and the screen stays open for another try.
        HttpRequest.with(this).request(
                ApiClient.getInstance().getApiService().setUserData(
                        "", "", "", "", "",
                        phone, "", "", ""),
                new CommonObserver<String>() {
                    @Override
                    protected void onSuccess(String data, String code, String msg) throws Exception {
                        goNext();
                    }

                    @Override
                    protected void onError(String code, String msg) throws Exception {
                        ToastUtil.showToast(msg);
                    }
                });
    }
}
