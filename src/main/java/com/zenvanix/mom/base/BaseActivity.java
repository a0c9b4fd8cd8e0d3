/*
 * Gives each screen a shared frame: onCreate locks portrait, sets a common layout with a top bar,
 * loading spinner and content area, and colours the status bar. It then binds those views,
 * inflates the subclass's layoutId() into the content area and finally calls initView. Subclasses
 * supply layoutId() and may override initView and getStatusBarColor. The public setters then drive
 * the top bar and spinner, and BaseFragment changes the same protected fields through its host
 * activity. onResume and onPause report to MobclickAgent.
 */
package com.zenvanix.mom.base;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.zenvanix.mom.R;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends AppCompatActivity
{
    protected Activity context;
    protected View rootView;

    protected ProgressBar pbLoading;

    protected RelativeLayout rlTopView;
    /**
     * Read only once, during onCreate, so a subclass must clear it in a field initializer or
     * constructor; clearing it in initView comes after the 2f elevation has already been applied.
     */
    protected boolean isTranslationZ = true;
    protected Button btnOption;
    protected TextView tvTitle;
    protected ImageView iBtnBack;
    protected FrameLayout flContent;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.module_activity_fragment_page_base);

        // 设置状态栏颜色
        StatusBarCompat.setStatusBarColor(this, getStatusBarColor(), true);
        context = this;
        // Runs after the shared layout is set so that bindView finds the top bar views; initView
        // comes last so subclasses see bound views and their own inflated content.
        setContentView();
        initView(savedInstanceState);
    }

    public int getStatusBarColor() {
        return getResources().getColor(R.color.colorPrimary);
    }

    private void setContentView()
    {
        rlTopView = bindView(R.id.rl_top_view);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && isTranslationZ)
            rlTopView.setTranslationZ(2f);
        btnOption = bindView(R.id.btn_option);
        tvTitle = bindView(R.id.tv_title);
        flContent = bindView(R.id.fl_content);
        pbLoading = bindView(R.id.pb_loading);
        // Defaults the back icon to onBackPressed; setLeftViewClickListener replaces this
        // listener.
        iBtnBack = bindView(R.id.i_btn_back, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });
        // Inflate the subclass layout into the shared content container
        View view = getLayoutInflater().inflate(layoutId(), null, false);
        flContent.addView(view);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        MobclickAgent.onResume(context);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(context);
    }

    public abstract int layoutId();

    @Override
    public void setTitle(CharSequence title)
    {
        // Overrides Activity.setTitle to write only into the custom top bar; tvTitle is bound in
        // onCreate, so calling this earlier throws NullPointerException.
        tvTitle.setText(title);
    }

    @Override
    public void setTitle(@StringRes int titleId)
    {
        tvTitle.setText(titleId);
    }

    public void setToolbarVisible(boolean visible)
    {
        rlTopView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setRightViewText(CharSequence title)
    {
        btnOption.setText(title);
    }

    public void setRightViewText(@StringRes int titleId)
    {
        btnOption.setText(titleId);
    }

    public void setLeftViewVisible(boolean visible)
    {
        iBtnBack.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setRightViewVisible(boolean visible)
    {
        btnOption.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setLeftViewClickListener(View.OnClickListener clickListener)
    {
        iBtnBack.setOnClickListener(clickListener);
    }

    public void setRightViewClickListener(View.OnClickListener clickListener)
    {
        btnOption.setOnClickListener(clickListener);
    }

    public void showLoading()
    {
        pbLoading.setVisibility(View.VISIBLE);
    }

    public void hideLoading()
    {
        pbLoading.setVisibility(View.GONE);
    }

    /**
     * Unchecked cast: the caller's target type decides T, so a wrong type fails with
     * ClassCastException at the assignment, and an unknown id returns null.
     */
    public <T extends View> T bindView(@IdRes int viewId)
    {
        return (T) findViewById(viewId);
    }

    public <T extends View> T bindView(@IdRes int viewId, View.OnClickListener listener)
    {
        View view = findViewById(viewId);
        view.setOnClickListener(listener);
        return (T) view;
    }

    public void initView(@Nullable Bundle savedInstanceState)
    {
    }
}
