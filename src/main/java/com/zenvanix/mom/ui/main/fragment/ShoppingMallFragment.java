/*
 * Shopping-mall tab created with an empty argument Bundle. Its setup hides the title bar's left
 * view and shows the title string, and the code here fetches nothing.
 */
package com.zenvanix.mom.ui.main.fragment;

import android.os.Bundle;

import com.zenvanix.mom.R;
import com.zenvanix.mom.base.BaseFragment;

/**
 * 购物商城
 */
public class ShoppingMallFragment extends BaseFragment {
    public static ShoppingMallFragment newInstance(){
        Bundle args = new Bundle();
        ShoppingMallFragment fragment = new ShoppingMallFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView() {
        setLeftViewVisible(false);
        setTitle(R.string.module_fragment_shopping_mall_title);
    }

    @Override
    protected int layoutId() {
        return R.layout.module_fragment_shoppping_mall;
    }
}
