/*
 * Shows one category of lessons in a pull-to-refresh list and opens the lesson detail screen when
 * a row is tapped. newInstance stores the category in the arguments, and initView reads it back.
 * initView also wires RefreshHelper to the refresh layout with this fragment as its listener and
 * starts the first load. RefreshHelper then calls onRefreshData with paging values, getLesson
 * fetches that page for the stored category, and the result goes back through the helper into the
 * adapter.
 */
package com.zenvanix.mom.ui.classroom.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.library.utils.ToastUtil;
import com.zenvanix.mom.R;
import com.zenvanix.mom.api.ApiClient;
import com.zenvanix.mom.api.CommonObserver;
import com.zenvanix.mom.api.HttpRequest;
import com.zenvanix.mom.base.BaseFragment;
import com.zenvanix.mom.beans.LessonEntity;
import com.zenvanix.mom.helper.RefreshHelper;
import com.zenvanix.mom.listener.OnCustomRefreshListener;
import com.zenvanix.mom.listener.OnItemClickListener;
import com.zenvanix.mom.ui.classroom.ClassDetailActivity;
import com.zenvanix.mom.ui.classroom.adapter.ClassAdapter;
import com.zenvanix.mom.view.CustomRefreshLayout;

/**
 * 课堂课程列表Fragment
 */
public class ClassroomListFragment extends BaseFragment implements OnCustomRefreshListener {

    private CustomRefreshLayout           refreshLayout;
    private RecyclerView                  recyclerView;
    private RefreshHelper<LessonEntity.ListBean> refreshHelper;
    private ClassAdapter                  adapter;
    private String                        type;

    /**
     * Use this factory rather than the constructor, because initView reads the type argument from
     * the bundle set here.
     */
    public static ClassroomListFragment newInstance(String type) {
        Bundle args = new Bundle();
        ClassroomListFragment fragment = new ClassroomListFragment();
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int layoutId() {
        return R.layout.layout_refresh_recycler;
    }

    /**
    * @desc 课堂列表页面初始化
    */
    @Override
    protected void initView() {
        // type has to be read before autoRefresh below, since every request passes it as the
        // category filter.
        type = getArguments().getString("type");
        refreshLayout = bindView(R.id.refresh);
        refreshHelper = new RefreshHelper<>(refreshLayout, this);
        recyclerView = bindView(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new ClassAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes the adapter's current data list, and the numeric id is
                // turned into a string for the detail screen.
                String id = adapter.getDataList().get(position).getId()+"";
                startActivity(ClassDetailActivity.newInstance(context,id));
            }
        });
        refreshHelper.autoRefresh();
    }

    @Override
    public void onRefreshData(String pageIndex, String pageSize) {
        getLesson(pageIndex,pageSize);
    }

    /**
    * @desc 获取课堂列表
    */
    private void getLesson(String pageIndex,String pageSize){
        HttpRequest.with(this).
                request(ApiClient.getInstance().getApiService().getLesson(pageIndex,pageSize,type), new CommonObserver<LessonEntity>() {
                    @Override
                    protected void onSuccess(LessonEntity data, String code, String message) throws Exception {
                        // The page goes to RefreshHelper together with the adapter instead of
                        // being set directly, so the helper that tracks paging applies it.
                        refreshHelper.setData(adapter, data.getList());
                    }

                    @Override
                    protected void onError(String code, String message) throws Exception {
                        // Even on failure the helper is told the load has ended, and only then is
                        // the server message shown.
                        refreshHelper.finishLoading();
                        ToastUtil.showToast(message);
                    }
                });
    }
}
