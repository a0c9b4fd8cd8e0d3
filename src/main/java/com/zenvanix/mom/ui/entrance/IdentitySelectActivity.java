/*
 * Lets the user pick one of three identity codes, saves it to the server, then moves on according
 * to the code and to how the screen was opened. Each image button calls setIdentity with "1", "2"
 * or "3". setIdentity sends the code, keeps the loading view up until the reply, and onSuccess
 * picks the next screen. The fromMy flag is read once from the intent in initView. It decides
 * whether the screen simply closes or opens the next step. For code "2" with fromMy set, the
 * screen waits in onActivityResult for request code 10 before closing.
 */
package com.zenvanix.mom.ui.entrance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.library.utils.ToastUtil;
import com.zenvanix.mom.R;
import com.zenvanix.mom.api.ApiClient;
import com.zenvanix.mom.api.CommonObserver;
import com.zenvanix.mom.api.HttpRequest;
import com.zenvanix.mom.base.BaseActivity;
import com.zenvanix.mom.ui.main.MainActivity;

public class IdentitySelectActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Leaves fromMy out, so initView reads false and a successful "1" or "2" leads to
     * MainActivity.
     */
    public static Intent newInstance(Context context) {
        return new Intent(context, IdentitySelectActivity.class);
    }

    public static Intent newInstance(Context context, boolean fromMy) {
        Intent intent = new Intent(context, IdentitySelectActivity.class);
        intent.putExtra("fromMy", fromMy);
        return intent;
    }

    private boolean fromMy;
    private String identity;

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        setLeftViewVisible(false);
        setTitle(R.string.module_activity_identity_select_title);
        // Defaults to false when the intent carries no extra, as with the one-argument
        // newInstance.
        fromMy = getIntent().getBooleanExtra("fromMy", false);
        bindView(R.id.iv_prepare_pregnant, this);
        bindView(R.id.iv_pregnant, this);
        bindView(R.id.iv_mom, this);
    }

    @Override
    public int layoutId() {
        return R.layout.module_activity_identity_select;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_prepare_pregnant:
                setIdentity("1");
                break;
            case R.id.iv_pregnant:
                setIdentity("2");
                break;
            case R.id.iv_mom:
                setIdentity("3");
            default:
        }
    }

    /**
     * Only the seventh of the nine setUserData arguments carries the identity; the other eight are
     * empty strings. The observer captures this parameter, so onSuccess branches on the code that
     * was actually sent.
     */
    public void setIdentity(String identity) {
        showLoading();
        HttpRequest.with(this).request(
                ApiClient.getInstance().getApiService().setUserData("", "", "", "", "", "", identity, "", ""),
                new CommonObserver<String>() {
                    @Override
                    protected void onSuccess(String data, String code, String msg) throws Exception {
                        hideLoading();
                        // Code "1": with fromMy set the screen only closes. Otherwise MainActivity
                        // opens and the finish below closes this screen.
                        if (TextUtils.equals(identity, "1")) {
                            if (fromMy) {
                                finish();
                                return;
                            }
                            IdentitySelectActivity.this.startActivity(MainActivity.newInstance(context));
                        } else if (TextUtils.equals(identity, "2")) {
                            if (fromMy) {
                                // The return skips the finish below. This screen stays under
                                // IdentityPregnantActivity until onActivityResult receives request
                                // code 10.
                                startActivityForResult(IdentityPregnantActivity.newInstance(context, true), 10);
                                return;
                            } else {
                                IdentitySelectActivity.this.startActivity(MainActivity.newInstance(context));
                            }
                        } else if (TextUtils.equals(identity, "3")) {
                            // Code "3" opens BabyInfoActivity whatever fromMy holds.
                            startActivity(BabyInfoActivity.newInstance(context));
                        }
                        // Reached by every success path except the two early returns. A code
                        // outside "1" to "3" just closes the screen.
                        finish();
                    }

                    @Override
                    protected void onError(String code, String msg) throws Exception {
                        // The loading view is hidden and the server message shown, and the screen
                        // stays open so another choice can be made.
                        hideLoading();
                        ToastUtil.showToast(msg);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes on any result code, so backing out of IdentityPregnantActivity closes this screen
        // as well.
        if (requestCode == 10) {
            finish();
        }
    }
}
