/*
 * Growth-record tab whose setup only hides the title bar's left view and sets the title string.
 * The code here loads no data.
 */
package com.zenvanix.mom.ui.main.fragment;

import com.zenvanix.mom.R;
import com.zenvanix.mom.base.BaseFragment;

/**
 * 成长记录
 */
public class RecordFragment  extends BaseFragment{
    public static RecordFragment newInstance(){
        return new RecordFragment();
    }

    @Override
    protected void initView() {
        setLeftViewVisible(false);
        setTitle(R.string.module_fragment_record_title);
    }

    @Override
    protected int layoutId() {
        return R.layout.module_fragment_record;
    }
}
