/*
 * Lists the user's babies with check marks so one can be chosen, and returns that choice to the
 * caller. The list is loaded once from getAllBaby into the adapter. Pressing the confirm text
 * reads the checked baby from the adapter, then finishes with result code 10 and the id and name
 * as string extras. When nothing is checked it shows a toast and stays open.
 */
package com.zenvanix.mom.ui.main.nursing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.library.utils.ToastUtil;
import com.zenvanix.mom.R;
import com.zenvanix.mom.api.ApiClient;
import com.zenvanix.mom.api.CommonObserver;
import com.zenvanix.mom.api.HttpRequest;
import com.zenvanix.mom.base.BaseActivity;
import com.zenvanix.mom.beans.BabyEntity;
import com.zenvanix.mom.ui.main.nursing.adapter.NursingBabyListAdapter;

import java.util.List;

/**
 * 宝宝管理
 */

public class NursingBabyListActivity extends BaseActivity implements View.OnClickListener {


    private NursingBabyListAdapter adapter;
    private RecyclerView recyclerView;


    public static Intent newInstance(Context context) {
        return new Intent(context, NursingBabyListActivity.class);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        setTitle("宝宝管理");
        recyclerView = bindView(R.id.recycler);
        // The confirm button, bound with this activity as listener; onClick handles it without
        // checking the view id.
        TextView tv_save = bindView(R.id.tv_save, this);
        tv_save.setText("确定");
        tv_save.setVisibility(View.VISIBLE);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new NursingBabyListAdapter();
        // Turns on the check marks that getCheckBaby reads back in onClick.
        adapter.setShowCheck(true);
        recyclerView.setAdapter(adapter);
        getAllBaby();
    }

    @Override
    public int layoutId() {
        return R.layout.layout_list;
    }

    @Override
    public void onClick(View v) {
        BabyEntity babyEntity = adapter.getCheckBaby();
        if (babyEntity == null) {
            ToastUtil.showToast("请选择宝宝");
            return;
        }
        Intent intent = new Intent();
        // Appending an empty string turns id and name into strings, so the caller reads both with
        // getStringExtra.
        intent.putExtra("babyId", babyEntity.getId() + "");
        intent.putExtra("babyName", babyEntity.getName() + "");
        // Result code 10 is what AddAnalysisActivity matches on, under the key names babyId and
        // babyName.
        setResult(10, intent);
        finish();
    }

    private void getAllBaby() {
        HttpRequest.with(this).request(ApiClient.getInstance().getApiService().getAllBaby(), new CommonObserver<List<BabyEntity>>() {
            @Override
            protected void onSuccess(List<BabyEntity> data, String code, String msg) throws Exception {
                adapter.setDataList(data);
            }

            @Override
            protected void onError(String code, String msg) throws Exception {
                // On error the list stays empty and only the message is shown.
                ToastUtil.showToast(msg);
            }
        });
    }

}
