/*
 * Picks the launch route and, on first launch, shows a two-page guide before the code login
 * screen. A returning user goes straight to the main screen if logged in, or to code login
 * otherwise. On first launch the flag is recorded at once. Reaching the second page schedules
 * navigation after DELAY_TIME, and tapping skip navigates at once. isSkip keeps the delayed
 * runnable and the page listener from navigating a second time.
 */
package com.zenvanix.mom.ui.entrance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.library.listenres.OnPageSelectedListener;
import com.library.utils.ImageUtil;
import com.library.view.BannerView;
import com.zenvanix.mom.R;
import com.zenvanix.mom.base.BaseActivity;
import com.zenvanix.mom.ui.main.MainActivity;
import com.zenvanix.mom.utils.AccountHelper;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 指导界面（启动界面）
 */
public class GuideActivity extends BaseActivity implements View.OnClickListener {

    private TextView   tvSkip;
    private BannerView bannerView;
    /**
     * How long to wait on the last page before opening login, in milliseconds.
     */
    private final int   DELAY_TIME = 3500;
    private boolean     isSkip;    //是否跳过

    @Override
    public int layoutId() {
        return R.layout.module_activity_guide;
    }

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        //去除标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Called after the window setup because requestWindowFeature has to run before the content
        // view is set.
        super.onCreate(savedInstanceState);
    }

    /**
    * @desc 标题不可见，设置标识已进入过app；已看过引导时直接进入主页（已登录）或登录页
    */
    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        setToolbarVisible(false);
        if (!AccountHelper.isFirstEnterApp()) {
            startActivity(AccountHelper.hasLogin() ? MainActivity.newInstance(context) : LoginByCodeActivity.newInstance(context));
            finish();
            return;
        }
        // Set before the guide is shown, so leaving the app partway through the guide still counts
        // as having entered.
        AccountHelper.setHasEnterApp();
        tvSkip = (TextView) findViewById(R.id.tv_skip);
        tvSkip.setOnClickListener(this);
        bannerView = (BannerView) findViewById(R.id.bv_banner);
        setBanner();
        bannerView.setPageSelectedListener(new OnPageSelectedListener() {
            @Override
            public void onSelected(int position) {
                if (isSkip){
                    return;
                }
                // Position 1 is the second of the two images added in setBanner. Landing there
                // calls release on the banner and schedules login DELAY_TIME later. Coming back to
                // this page posts the runnable again, but after the first navigation the
                // isFinishing check stops any later run.
                if (position == 1){
                    bannerView.release();
                    handler.postDelayed(runnable,DELAY_TIME);
                }
            }
        });
    }

    /**
    * @desc 设置banner
    */
    private void setBanner() {
        List<Integer> images = new ArrayList<>();
        images.add(R.drawable.bg_guide1);
        images.add(R.drawable.bg_guide2);
        ImageLoader loader = new ImageLoader() {
            @Override public void displayImage(Context context, Object path, ImageView imageView) {
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                // path holds the drawable resource ids from the list built above, which is why it
                // can be cast to int.
                ImageUtil.load((int) path).on(imageView);
            }
        };
        bannerView.setImageLoader(loader)
                .setImages(images)
                .start();
    }

    private Handler handler = new Handler();
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Skipping, or finishing the activity after the post was scheduled, makes this delayed
            // run do nothing.
            if (isSkip || isFinishing()) return;
            gotoLogin();
        }
    };

    private void gotoLogin(){
        startActivity(new Intent(GuideActivity.this,LoginByCodeActivity.class));
        finish();
    }

    @Override
    public void onClick(View v) {
        // isSkip is set first so that a pending runnable or a later page change does nothing.
        isSkip = true;
        bannerView.release();
        gotoLogin();
    }
}
