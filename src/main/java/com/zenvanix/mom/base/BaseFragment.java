/*
 * Base for fragments: onCreateView inflates layoutId() into mView, stores the host activity in
 * context and calls initView, so bindView and context are usable from initView onward. The top bar
 * and loading methods cast context to BaseActivity and change that activity's shared views. A
 * fragment hosted by any other activity therefore fails with ClassCastException. onResume and
 * onPause report to MobclickAgent with the host activity.
 */
package com.zenvanix.mom.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.umeng.analytics.MobclickAgent;

public abstract class BaseFragment extends Fragment
{
    protected View mView;
    protected Activity context;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState)
    {
        // attachToRoot is false: container only supplies layout params, and the fragment manager
        // adds mView itself.
        mView = inflater.inflate(layoutId(), container, false);
        context = getActivity();
        initView();
        return mView;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        MobclickAgent.onResume(context);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(context);
    }

    protected abstract int layoutId();
    protected void initView(){}

    /**
     * Changes the host's single shared title, so fragments in one activity overwrite each other's
     * titles; requires onCreateView to have set context.
     */
    public void setTitle(CharSequence title)
    {
        ((BaseActivity) context).tvTitle.setText(title);
    }

    public void setTitle(@StringRes int titleId)
    {
        ((BaseActivity) context).tvTitle.setText(titleId);
    }

    public void setToolbarVisible(boolean visible)
    {
        ((BaseActivity) context).rlTopView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setRightViewText(CharSequence title)
    {
        ((BaseActivity) context).btnOption.setText(title);
    }

    public void setRightViewText(@StringRes int titleId)
    {
        ((BaseActivity) context).btnOption.setText(titleId);
    }

    public void setLeftViewVisible(boolean visible)
    {
        ((BaseActivity) context).iBtnBack.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setRightViewVisible(boolean visible)
    {
        ((BaseActivity) context).btnOption.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setLeftViewClickListener(View.OnClickListener clickListener)
    {
        ((BaseActivity) context).iBtnBack.setOnClickListener(clickListener);
    }

    public void setRightViewClickListener(View.OnClickListener clickListener)
    {
        ((BaseActivity) context).btnOption.setOnClickListener(clickListener);
    }

    public void showLoading()
    {
        ((BaseActivity) context).pbLoading.setVisibility(View.VISIBLE);
    }

    public void hideLoading()
    {
        ((BaseActivity) context).pbLoading.setVisibility(View.GONE);
    }

    /**
     * Searches only this fragment's own view tree, so the host's top bar views can't be found
     * here; mView is null before onCreateView.
     */
    public <T extends View> T bindView(@IdRes int viewId)
    {
        return (T) mView.findViewById(viewId);
    }

    public <T extends View> T bindView(@IdRes int viewId, View.OnClickListener listener)
    {
        // An id missing from mView gives null, and the next line then throws NullPointerException.
        View view = mView.findViewById(viewId);
        view.setOnClickListener(listener);
        return (T) view;
    }
}
