/*
 * Shows a title and a body passed in as string extras under "title" and "content", under a fixed
 * toolbar title. newInstance writes the extras and initView reads them back into two text views;
 * an extra that is missing is read as null.
 */
package com.zenvanix.mom.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.zenvanix.mom.R;
import com.zenvanix.mom.base.BaseActivity;

public class ContentDetailActivity extends BaseActivity {
    @Override
    public int layoutId() {
        return R.layout.ac_content_detail;
    }

    /**
     * These keys must match the ones initView reads.
     */
    public static Intent newInstance(Context context, String title, String content) {
        Intent intent = new Intent(context, ContentDetailActivity.class);
        intent.putExtra("title",title);
        intent.putExtra("content",content);
        return intent;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        setTitle("详情");
        String title = getIntent().getStringExtra("title");
        String content = getIntent().getStringExtra("content");
        TextView tv_title1 = bindView(R.id.tv_title1);
        TextView tv_content = bindView(R.id.tv_content);
        tv_title1.setText(title);
        tv_content.setText(content);
    }
}
