/*
 * Lists the user's own lessons page by page in a pull-to-refresh list. The RefreshHelper calls
 * onRefreshData for each page, which fetches through getLesson and passes the response list to the
 * helper along with the adapter. Tapping an item opens ClassDetailActivity with that lesson's id.
 */
package com.zenvanix.mom.ui.classroom;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.library.utils.ToastUtil;
import com.zenvanix.mom.R;
import com.zenvanix.mom.api.ApiClient;
import com.zenvanix.mom.api.CommonObserver;
import com.zenvanix.mom.api.HttpRequest;
import com.zenvanix.mom.base.BaseActivity;
import com.zenvanix.mom.beans.LessonEntity;
import com.zenvanix.mom.helper.RefreshHelper;
import com.zenvanix.mom.listener.OnCustomRefreshListener;
import com.zenvanix.mom.listener.OnItemClickListener;
import com.zenvanix.mom.ui.classroom.adapter.ClassAdapter;
import com.zenvanix.mom.view.CustomRefreshLayout;

public class MyLessonActivity extends BaseActivity implements OnCustomRefreshListener {
    private CustomRefreshLayout refreshLayout;
    private RefreshHelper<LessonEntity.ListBean> refreshHelper;
    private RecyclerView recyclerView;
    private ClassAdapter adapter;

    public static Intent newInstance(Context context) {
        return new Intent(context, MyLessonActivity.class);
    }

    @Override
    public int layoutId() {
        return R.layout.layout_refresh_recycler;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        setTitle("我的课堂");
        refreshLayout = bindView(R.id.refresh);
        recyclerView = bindView(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        refreshHelper = new RefreshHelper<>(refreshLayout, this);
        adapter = new ClassAdapter();
        // Puts the shared ClassAdapter into its "my" mode for this screen.
        adapter.setMy(true);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes whatever the adapter currently holds; the id becomes a
                // string by concatenation, e.g. 42 gives "42", matching the String extra that
                // ClassDetailActivity reads.
                String lessonId = adapter.getDataList().get(position).getId() + "";
                startActivity(ClassDetailActivity.newInstance(context, lessonId));
            }
        });
        // Runs after the adapter and click listener are attached, since the first response is
        // written into the adapter.
        refreshHelper.autoRefresh();
    }

    @Override
    public void onRefreshData(String pageNum, String pageSize) {
        getLesson(pageNum, pageSize);
    }

    private void getLesson(String pageNum, String pageSize) {
        HttpRequest.with(this).request(ApiClient.getInstance().getApiService().myLesson(pageNum, pageSize),
                new CommonObserver<LessonEntity>() {
                    @Override
                    protected void onSuccess(LessonEntity result, String code, String message) throws Exception {
                        // The page's list goes to the helper, which applies it to the adapter.
                        refreshHelper.setData(adapter, result.getList());
                    }

                    @Override
                    protected void onError(String code, String message) throws Exception {
                        // Ends the load the helper started, since no data arrives on failure.
                        refreshHelper.finishLoading();
                        ToastUtil.showToast(message);
                    }
                });
    }
}
