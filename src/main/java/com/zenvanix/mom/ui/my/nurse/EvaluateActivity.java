/*
 * Screen for rating an order. The order id and a display name come from the intent. Rating tags
 * are fetched into a three-column grid, and each cell toggles when tapped. Submit checks that at
 * least one tag is chosen and that text was entered, then sends the tag ids, order id, text and
 * star rating. On success it sets result 0 and closes; failures show the server message as a
 * toast.
 */
package com.zenvanix.mom.ui.my.nurse;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.library.utils.GradientDrawableHelper;
import com.library.utils.ToastUtil;
import com.zenvanix.mom.R;
import com.zenvanix.mom.api.ApiClient;
import com.zenvanix.mom.api.CommonObserver;
import com.zenvanix.mom.api.HttpRequest;
import com.zenvanix.mom.base.BaseActivity;
import com.zenvanix.mom.beans.TagEntity;
import com.zenvanix.mom.listener.OnItemClickListener;
import com.zenvanix.mom.ui.my.nurse.adapter.EvaluateAdapter;

import java.util.List;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

/**
 * 评价
 */

public class EvaluateActivity extends BaseActivity implements View.OnClickListener {
    private EvaluateAdapter adapter;
    private RecyclerView recyclerView;
    private EditText etMore;
    private MaterialRatingBar ratingBar;
    private TextView tvHint;
    private String orderId;

    /**
     * nameMerchant is only used in the hint line above the rating.
     */
    public static Intent newInstance(Context context, String orderId, String nameMerchant) {
        Intent intent = new Intent(context, EvaluateActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("name", nameMerchant);
        return intent;
    }

    @Override
    public int layoutId() {
        return R.layout.ac_evaluate;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        setTitle("评价");
        orderId = getIntent().getStringExtra("orderId");
        String name = getIntent().getStringExtra("name");
        etMore = bindView(R.id.et_more);
        ratingBar = bindView(R.id.ratngbar);
        tvHint = bindView(R.id.tv_hint);
        bindView(R.id.tv_submit, this);
        recyclerView = bindView(R.id.recycler);
        GradientDrawableHelper.whit(etMore).setColor(R.color.white);
        tvHint.setText("您对" + name + "的评价");
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        adapter = new EvaluateAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The check flag lives on the TagEntity itself, and getCheckTag reads it when the
                // review is submitted.
                boolean isCheck = adapter.getDataList().get(position).isCheck();
                adapter.getDataList().get(position).setCheck(!isCheck);
                adapter.notifyDataSetChanged();
            }
        });
        getTag();
    }

    private void getTag() {
        HttpRequest.with(this)
                .request(ApiClient.getInstance().getApiService().getTag("1"), new CommonObserver<List<TagEntity>>() {
                    @Override
                    protected void onSuccess(List<TagEntity> data, String code, String message) throws Exception {
                        adapter.setDataList(data);
                    }

                    @Override
                    protected void onError(String code, String message) throws Exception {
                        ToastUtil.showToast(message);
                    }
                });
    }

    private void evalute() {
        // The float rating becomes a string by concatenation, so 4 stars is sent as "4.0" and 4.5
        // as "4.5".
        String ratingStr = ratingBar.getRating() + "";
        String tagId = adapter.getCheckTag();
        // An empty tag string from the adapter stops submission before the text is checked.
        if (TextUtils.isEmpty(tagId)) {
            ToastUtil.showToast("请选择标签");
            return;
        }
        String content = etMore.getText().toString().trim();
        // The text is trimmed first, so input made only of spaces counts as empty.
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToast("请输入评价内容");
            return;
        }
        HttpRequest.with(this)
                .request(ApiClient.getInstance().getApiService().assessByMoon(tagId, orderId, content, ratingStr), new CommonObserver<Object>() {
                    @Override
                    protected void onSuccess(Object data, String code, String message) throws Exception {
                        setResult(0);
                        finish();
                    }

                    @Override
                    protected void onError(String code, String message) throws Exception {
                        ToastUtil.showToast(message);
                    }
                });
    }

    @Override
    public void onClick(View view) {
        // Only the submit view is registered with this listener, so the view id is not checked.
        evalute();
    }
}
