/*
 * Screen for the question-list layout with the toolbar hidden; initView does nothing else, so all
 * content comes from the layout itself.
 */
package com.zenvanix.mom.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.zenvanix.mom.R;
import com.zenvanix.mom.base.BaseActivity;

public class QuestionListActivity extends BaseActivity {

    @Override
    public int layoutId() {
        return R.layout.ac_question_list;
    }

    /**
     * The intent carries no extras.
     */
    public static Intent newInstance(Context context) {
        return new Intent(context, QuestionListActivity.class);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        setToolbarVisible(false);

    }
}
