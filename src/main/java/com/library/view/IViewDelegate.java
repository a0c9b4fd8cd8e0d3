/*
 * Contract for a view layer object that inflates its view into a container, exposes the root view
 * and a toolbar, and sets up its widgets.
 */
package com.library.view;

import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * View层代理接口
 */
public interface IViewDelegate {

    /**
     * content view
     */
    View getRootView();

    /**
     * 创建视图
     */
    void create(LayoutInflater inflater, ViewGroup container);

    /**
     * 初始化控件
     */
    void initWidget();

    Toolbar getToolbar();

}
