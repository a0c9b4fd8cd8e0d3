/*
 * Hosts the five main tabs: a non-swipeable ViewPager holds the fragments, and the bottom
 * navigation bar switches pages by menu id. At start it asks the server for the latest version; if
 * that version code is higher than the installed one, an update dialog offers the download.
 * Accepting registers a download-complete receiver and then requests storage permission, and
 * onResult starts the download from the stored versionEntity. Back needs two presses within two
 * seconds to exit, and onDestroy releases the receiver if one was registered.
 */
package com.zenvanix.mom.ui.main;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.library.utils.ActivityManagerUtil;
import com.library.view.NoScrollViewPager;
import com.zenvanix.mom.R;
import com.zenvanix.mom.api.ApiClient;
import com.zenvanix.mom.api.CommonObserver;
import com.zenvanix.mom.api.HttpRequest;
import com.zenvanix.mom.base.BaseActivity;
import com.zenvanix.mom.base.BaseFragment;
import com.zenvanix.mom.beans.VersionEntity;
import com.zenvanix.mom.helper.UpdateDialog;
import com.zenvanix.mom.receives.DownLoadCompleteReceiver;
import com.zenvanix.mom.ui.circle.adapter.PagerAdapter;
import com.zenvanix.mom.ui.main.fragment.ClassroomFragment;
import com.zenvanix.mom.ui.main.fragment.HomeV2Fragment;
import com.zenvanix.mom.ui.main.fragment.MomCircleFragment;
import com.zenvanix.mom.ui.main.fragment.MyFragment;
import com.zenvanix.mom.ui.main.fragment.jaundice.JaundiceDisabledFragment;
import com.zenvanix.mom.utils.BottomNavigationViewHelper;
import com.zenvanix.mom.utils.DownLoadCenter;
import com.zenvanix.mom.utils.PermissionHelper;
import com.zenvanix.mom.utils.QiniuHelper;
import com.zenvanix.mom.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements PermissionHelper.OnRequestPermissionResult {
    public static Intent newInstance(Context context) {
        return new Intent(context, MainActivity.class);
    }

    /**
     * Window in milliseconds (2000) within which a second back press exits.
     */
    public static final long TIME_GAP_FOR_PRESS_BACKKEY_EXIT_APP = 2 * 1000;

    private final BottomNavigationView.OnNavigationItemSelectedListener onNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            item.setChecked(true);

            // Menu ids map to page indexes that are not in menu order: community 0, hd 1, shopping
            // mall 2, study 3, my 4. These match the fragment list built in initView (home,
            // jaundice, circle, classroom, my), and pages change without animation.
            switch (item.getItemId()) {
                case R.id.bottom_nav_community:
                    viewPager.setCurrentItem(0, false);
                    break;
                case R.id.bottom_nav_hd:
                    viewPager.setCurrentItem(1, false);
                    break;
                case R.id.bottom_nav_my:
                    viewPager.setCurrentItem(4, false);
                    break;
                case R.id.bottom_nav_shopping_mall:
                    viewPager.setCurrentItem(2, false);
                    break;
                case R.id.bottom_nav_study:
                    viewPager.setCurrentItem(3, false);
                    break;
            }
            return false;
        }
    };
    private FragmentManager fragmentManager;
    private NoScrollViewPager viewPager;
    private BottomNavigationView bnvBottomNav;
    private PagerAdapter adapter;

    @Override
    public int layoutId() {
        return R.layout.module_activity_main;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        fragmentManager = getSupportFragmentManager();
        setToolbarVisible(false);
        // This is the private no-argument overload, which builds the pager and navigation; it is
        // not the lifecycle initView above.
        initView();
        getLastVersion();
        QiniuHelper.getInstance().getUpToken(this);
    }

    /**
     * Set when the update dialog is shown and read in onResult; it is null until then.
     */
    private VersionEntity versionEntity;

    private void showUpdateDialog(VersionEntity versionEntity, String description) {
        this.versionEntity = versionEntity;
        // The dialog can be dismissed only when isForcedUpdate is 0; any other value makes it
        // non-cancelable.
        final UpdateDialog dialog = UpdateDialog.with(context).setCancelAble(versionEntity.getIsForcedUpdate() == 0)
                .setParams("新版本", description + "\n是否立即更新?");
        dialog.setOnRightClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The receiver is registered before the permission request so it is ready when the
                // download finishes; once, and released at destroy.
                initDownloadReceiver();
                requestPermission();
            }

        });
        dialog.show();
    }

    private void requestPermission() {
        new PermissionHelper().requestSDPermisi(this, this);
    }

    private DownLoadCompleteReceiver completeReceiver;

    private void initDownloadReceiver() {
        // This guard keeps the receiver from being registered twice if the dialog's confirm runs
        // again.
        if (completeReceiver != null) {
            return;
        }
        completeReceiver = new DownLoadCompleteReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        intentFilter.addAction(DownloadManager.ACTION_VIEW_DOWNLOADS);
        this.registerReceiver(completeReceiver, intentFilter);
    }

    private void initView() {
        viewPager = bindView(R.id.viewpager);
        bnvBottomNav = bindView(R.id.bnv_bottom_nav);
        bnvBottomNav.setOnNavigationItemSelectedListener(onNavigationItemSelectedListener);
        // A ColorStateList takes the first state set that matches. The negated checked attribute
        // matches unchecked items, which get color_333333, and checked items get colorPrimary.
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_checked},
                new int[]{android.R.attr.state_checked}
        };
        int[] colors = new int[]{
                getResources().getColor(R.color.color_333333),
                getResources().getColor(R.color.colorPrimary)
        };
        ColorStateList colorStateList = new ColorStateList(states, colors);
        bnvBottomNav.setItemTextColor(colorStateList);
        bnvBottomNav.setItemIconTintList(colorStateList);
        BottomNavigationViewHelper.disableShiftMode(bnvBottomNav);

        List<BaseFragment> list = new ArrayList<>();
        list.add(HomeV2Fragment.newInstance());
        list.add(JaundiceDisabledFragment.newInstance());
        list.add(MomCircleFragment.newInstance());
        list.add(ClassroomFragment.newInstance());
        list.add(MyFragment.newInstance());

        adapter = new PagerAdapter(getSupportFragmentManager(), list);
        // A limit of 5 covers all five pages, so every fragment stays created while tabs switch.
        viewPager.setOffscreenPageLimit(5);
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        exitApp();
    }

    private boolean isExit = false;
    // time of the first back press that armed the exit
    private long lastBackPressTime = 0;

    /**
     * Example: a press at t=10000 arms the exit and stores 10000. A press at 11500 (gap 1500)
     * exits. A press at 12500 instead (gap 2500) resets isExit, arms again and stores 12500. The
     * first press ever sees lastBackPressTime 0, so the gap is large.
     */
    public void exitApp() {
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - lastBackPressTime > TIME_GAP_FOR_PRESS_BACKKEY_EXIT_APP) {
            isExit = false;
        }
        if (isExit) {
            ActivityManagerUtil.getInstance().appExit();
        } else {
            isExit = true;
            lastBackPressTime = currentTimeMillis;
            Toast.makeText(getApplicationContext(), R.string.exit, Toast.LENGTH_SHORT).show();
        }
    }

    private void getLastVersion() {
        // Brand, model and OS release are sent with the version query.
        String phoneModel = android.os.Build.BRAND + " " + android.os.Build.MODEL;
        String systemVersion = "android " + Build.VERSION.RELEASE;
        if (TextUtils.isEmpty(phoneModel)) {
            phoneModel = "手机型号：获取不到";
        }
        if (TextUtils.isEmpty(systemVersion)) {
            systemVersion = "android版本：获取不到";
        }
        HttpRequest.with(this).request(ApiClient.getInstance().getApiService().latest(phoneModel, systemVersion), new CommonObserver<VersionEntity>() {
            @Override
            protected void onSuccess(VersionEntity result, String code, String message) throws Exception {
                // The dialog appears only when the server's version code is strictly higher; an
                // equal or lower one is ignored.
                if (result.getVersionCode() > ViewUtil.getVersionCode()) {
                    showUpdateDialog(result, result.getVersionDesc());
                }
            }
        });
    }

    @Override
    public void onResult(boolean isSuccess) {
        if (isSuccess) {
            // Reached only through the dialog's permission request, so versionEntity has already
            // been set by showUpdateDialog.
            DownLoadCenter.getInstance().updateApkByVisibility(versionEntity.getDownUrl());
        }
    }

    @Override
    protected void onDestroy() {
        // completeReceiver is null when no update was accepted, and then no unregister is
        // attempted.
        if (completeReceiver != null) {
            unregisterReceiver(completeReceiver);
        }
        super.onDestroy();
    }


}
