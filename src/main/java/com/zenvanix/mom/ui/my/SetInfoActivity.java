/*
 * Asks for a user name and hands it back to the screen that called it. The confirm button is its
 * only click target. onClick trims the input, refuses an empty value with a toast, and otherwise
 * finishes with result code 0 and the name under "content".
 */
package com.zenvanix.mom.ui.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.library.utils.ToastUtil;
import com.zenvanix.mom.R;
import com.zenvanix.mom.base.BaseActivity;

public class SetInfoActivity extends BaseActivity implements View.OnClickListener {
    private EditText editText;

    public static Intent newInstance(Context context){
        return new Intent(context,SetInfoActivity.class);
    }

    @Override
    public int layoutId() {
        return R.layout.ac_bind;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitle("请输入用户名");
        editText = bindView(R.id.et_content);
        bindView(R.id.tv_confirm,this);
    }

    @Override
    public void onClick(View v) {
        // Trimming first means input made only of spaces counts as empty.
        String content = editText.getText().toString().trim();
        if (TextUtils.isEmpty(content)){
            ToastUtil.showToast("请输入用户名");
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("content",content);
        setResult(0,intent);
        finish();

    }
}
