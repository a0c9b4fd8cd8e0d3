/*
 * Settings menu screen. It shows the app version and sends each row to its screen: login password
 * and pay password each open either a "set" or a "modify" screen, depending on AccountHelper
 * flags; phone rebinding and About open directly. Logout first asks for confirmation. Confirming
 * clears the account through AccountHelper, opens the code-login screen and closes this one.
 */
package com.zenvanix.mom.ui.my.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.library.utils.ToastUtil;
import com.zenvanix.mom.R;
import com.zenvanix.mom.base.BaseActivity;
import com.zenvanix.mom.ui.entrance.LoginByCodeActivity;
import com.zenvanix.mom.utils.AccountHelper;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    TextView tvVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public static Intent newInstance(Context context) {
        return new Intent(context, SettingActivity.class);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        setTitle(R.string.module_activity_setting_title);

        bindView(R.id.ll_log_pwd,this);
        bindView(R.id.ll_pay_pwd,this);
        bindView(R.id.ll_binding_phone,this);
        bindView(R.id.ll_about,this);
        bindView(R.id.btn_logout,this);

        tvVersion = bindView(R.id.tv_version);
        // The version is prefixed with "v". If the lookup fails, getVersion returns "" and the
        // label shows only "v".
        tvVersion.setText("v"+getVersion(context));
    }

    /**
     * Reads versionName from the PackageManager entry for this app's own package. If
     * NameNotFoundException is thrown, the stack trace is printed and the initial empty string is
     * returned.
     */
    public String getVersion(Context context) {
        String versionName = "";
        try {
            PackageManager pm = context.getApplicationContext().getPackageManager();
            PackageInfo packInfo = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }


    /**
     * 退出登录提示
     */
    private void showLogoutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.module_setting_logout)
                .setPositiveButton(R.string.module_common_action_confirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        ToastUtil.showToast(R.string.module_setting_logout_success);
                        // The account is cleared before the login screen starts. finish() then
                        // removes this settings screen from the back stack.
                        AccountHelper.exitAccount();
                        startActivity(new Intent(SettingActivity.this, LoginByCodeActivity.class));
                        finish();
                    }
                }).setNegativeButton(R.string.module_common_action_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        }).show();

    }


    @Override
    public int layoutId() {
        return R.layout.module_activity_setting;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_log_pwd:   // 登录密码

                // Whether a login password already exists decides the screen: without one,
                // LoginPwdSetActivity opens; with one, LoginPwdModifyActivity opens. The
                // pay-password row below follows the same rule using hasSetPayPassword.
                if (!AccountHelper.hasSetPassword())
                    startActivity(LoginPwdSetActivity.newInstance(context));
                else
                    startActivity(LoginPwdModifyActivity.newInstance(context));
                break;

            case R.id.ll_pay_pwd:  // 支付密码

                if (!AccountHelper.hasSetPayPassword())
                    startActivity(new Intent(this,PayPwdSetActivity.class));
                else
                    startActivity(new Intent(this,PayPwdModifyActivity.class));
                break;


            case R.id.ll_binding_phone:    // 绑定手机号
                   // This explicit Intent matches what RebindingPhoneActivity.newInstance builds.
                   startActivity(new Intent(this,RebindingPhoneActivity.class));
                break;



            case R.id.ll_about:  // 关于
                startActivity(new Intent(this,AboutActivity.class));
                break;


            case R.id.btn_logout:  // 退出登录
                showLogoutDialog();
                break;
        }
    }

}
