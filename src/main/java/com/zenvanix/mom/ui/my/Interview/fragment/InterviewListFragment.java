/*
 * Shows one list of interviews, either waiting or finished, chosen by the type string stored in
 * the fragment's arguments. newInstance writes that type, and initView reads it back. initView
 * then attaches a MoonListAdapter and a RefreshHelper that uses this fragment as its listener, and
 * starts an automatic refresh. onRefreshData sends the type plus the helper's offset and page size
 * to queryViewIntiveByMother and hands the returned list to the helper. Tapping a row opens
 * InterviewDetailActivity for that entity.
 */
package com.zenvanix.mom.ui.my.Interview.fragment;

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
import com.zenvanix.mom.beans.InterviewEntity;
import com.zenvanix.mom.beans.InterviewList;
import com.zenvanix.mom.helper.RefreshHelper;
import com.zenvanix.mom.listener.OnCustomRefreshListener;
import com.zenvanix.mom.listener.OnItemClickListener;
import com.zenvanix.mom.ui.my.Interview.InterviewDetailActivity;
import com.zenvanix.mom.ui.my.Interview.adapter.MoonListAdapter;
import com.zenvanix.mom.view.CustomRefreshLayout;

/**
 * 面试管理
 */
public class InterviewListFragment extends BaseFragment implements OnCustomRefreshListener {

    private RecyclerView recyclerView;
    private CustomRefreshLayout refreshLayout;
    private RefreshHelper refreshHelper;
    private MoonListAdapter adapter;

    /**
     * Holds TYPE_WAITE_INTERVIEW or TYPE_HAS_INTERVIEW and is sent unchanged as the first query
     * parameter.
     */
    private String type;

    /**待面试*/
    public static final String TYPE_WAITE_INTERVIEW="1";

    /**已面试*/
    public static final String TYPE_HAS_INTERVIEW="2";

    /**
     * The type goes into arguments rather than a field, so it survives the system recreating the
     * fragment.
     */
    public static InterviewListFragment newInstance(String type){
        Bundle b=new Bundle();
        b.putString("type",type);
        InterviewListFragment fragment= new InterviewListFragment();
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    protected int layoutId() {
        return R.layout.layout_refresh_recycler;
    }

    @Override
    protected void initView() {
        // Requires creation through newInstance; otherwise getArguments() returns null and this
        // line throws.
        type=getArguments().getString("type");
        recyclerView = bindView(R.id.recycler);
        refreshLayout = bindView(R.id.refresh);
        refreshHelper=new RefreshHelper(refreshLayout,this);


        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new MoonListAdapter();
        recyclerView.setAdapter(adapter);


        refreshHelper.autoRefresh();
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // position is the adapter index reported by the click and indexes the adapter's
                // current data list.
                InterviewEntity entity=adapter.getDataList().get(position);
                startActivity(InterviewDetailActivity.newInstance(context,entity));
            }
        });
    }

    @Override
    public void onRefreshData(String offset, String pageSize) {
        // Unlike InterviewManageActivity, this forwards the paging values, so the helper decides
        // which page is fetched.
        HttpRequest.with(this)
                .request(ApiClient.getInstance().getApiService()
                .queryViewIntiveByMother(type,offset, pageSize)
                ,new CommonObserver<InterviewList>(){
                    @Override
                    protected void onSuccess(InterviewList data, String code, String msg) throws Exception {
                        // A null body ends loading and leaves the rows already shown untouched.
                        if(data==null){
                            refreshHelper.finishLoading();
                            return;
                        }
                        // Passes both the adapter and the page's rows, so the helper fills the
                        // list and ends the loading state.
                        refreshHelper.setData(adapter,data.getList());
                    }

                    @Override
                    protected void onError(String code, String msg) throws Exception {
                        // Ends loading before the toast, so a failed request does not leave the
                        // refresh indicator running.
                        refreshHelper.finishLoading();
                        ToastUtil.showToast(msg);
                    }
                });
    }


}
