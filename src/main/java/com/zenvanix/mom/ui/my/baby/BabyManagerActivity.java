/*
 * Shows the user's babies in a list loaded from the server, and opens JaundiceAddBabyActivity to
 * add or edit one. Adding passes null, and editing passes the tapped entity serialised as JSON.
 * When that screen returns result code 10, the list is fetched again.
 */
package com.zenvanix.mom.ui.my.baby;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.library.utils.ToastUtil;
import com.zenvanix.mom.R;
import com.zenvanix.mom.api.ApiClient;
import com.zenvanix.mom.api.CommonObserver;
import com.zenvanix.mom.api.HttpRequest;
import com.zenvanix.mom.base.BaseActivity;
import com.zenvanix.mom.beans.BabyEntity;
import com.zenvanix.mom.listener.OnItemClickListener;
import com.zenvanix.mom.ui.my.baby.adapter.BabyListAdapter;

import java.util.List;

public class BabyManagerActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView recyclerView;
    private BabyListAdapter adapter;

    public static Intent newInstance(Context context) {
        return new Intent(context, BabyManagerActivity.class);
    }

    @Override
    public int layoutId() {
        return R.layout.layout_list;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        setTitle("宝宝管理");
        setRightViewText("添加");
        setRightViewVisible(true);

        setRightViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 0 is used here and for edits, because onActivityResult only looks
                // at the result code.
                startActivityForResult(JaundiceAddBabyActivity.newInstance(BabyManagerActivity.this.context,null),0);
            }
        });

        recyclerView = bindView(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.context));
        adapter=new BabyListAdapter();
        // The adapter is attached before getBabyList runs, so the server callback always has a
        // list to fill.
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes the adapter's current data, so the tapped row and the
                // serialised entity match as long as the list has not been replaced in between.
                startActivityForResult(JaundiceAddBabyActivity.newInstance1(BabyManagerActivity.this.context, (new Gson().toJson(adapter.getDataList().get(position)))),0);
            }
        });
        getBabyList();
    }

    private void getBabyList() {
        HttpRequest.with(this).request(ApiClient.getInstance().getApiService().getAllBaby(), new CommonObserver<List<BabyEntity>>() {
            @Override
            protected void onSuccess(List<BabyEntity> data, String code, String msg) throws Exception {
                // Each successful load replaces the adapter's whole data list instead of appending
                // to it.
                adapter.setDataList(data);
            }

            @Override
            protected void onError(String code, String msg) throws Exception {
                ToastUtil.showToast(msg);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request returning code 10 triggers a full reload. Other results, cancel included,
        // leave the list as it is.
        if (resultCode == 10) {
            getBabyList();
        }
    }

    @Override
    public void onClick(View v) {

    }
}
