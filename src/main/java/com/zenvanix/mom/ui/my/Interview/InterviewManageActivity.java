/*
 * Shows interview arrangements in two stacked lists, one for waiting interviews and one for
 * finished ones, each a RecyclerView with its own MoonListAdapter inside a single pull-to-refresh
 * layout. initView builds a RefreshHelper around that layout with this activity as its listener,
 * then calls autoRefresh, and refreshes arrive in onRefreshData. onRefreshData calls getInterviews
 * once per status constant. Each call sends queryDemandInterviewList through an HttpRequest bound
 * to this activity. A null or failed response ends loading on the helper that both requests share.
 */
package com.zenvanix.mom.ui.my.Interview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.library.utils.ToastUtil;
import com.zenvanix.mom.R;
import com.zenvanix.mom.api.ApiClient;
import com.zenvanix.mom.api.CommonObserver;
import com.zenvanix.mom.api.HttpRequest;
import com.zenvanix.mom.base.BaseActivity;
import com.zenvanix.mom.beans.NursingApplyEntity;
import com.zenvanix.mom.beans.NursingListEntity;
import com.zenvanix.mom.helper.RefreshHelper;
import com.zenvanix.mom.listener.OnCustomRefreshListener;
import com.zenvanix.mom.ui.my.Interview.adapter.MoonListAdapter;
import com.zenvanix.mom.view.CustomRefreshLayout;

//面试安排
public class InterviewManageActivity extends BaseActivity implements OnCustomRefreshListener {

    private CustomRefreshLayout srlRefresh;
    private RecyclerView rvWaitInterviewList;
    private RecyclerView rvInterviewList;
    /**
     * Backs the finished list, while waitAdapter backs the waiting list.
     */
    private MoonListAdapter adapter;
    /**
     * Shared by both requests of a refresh, so whichever ends first with null data or an error
     * finishes loading for the screen.
     */
    private RefreshHelper<NursingApplyEntity> refreshHelper;
    private MoonListAdapter waitAdapter;

    /**
     * 等待面试
     */
    public static final String WAIT_INTERVIEW = "-1";

    /**
     * 完成面试
     */
    public static final String FINISH_INTERVIEW = "12";

    /**
     * Builds the launch intent, which needs no extras.
     */
    public static Intent newInstance(Context context){
        return new Intent(context,InterviewManageActivity.class);
    }

    @Override
    public int layoutId() {
        return R.layout.activity_interview_manage;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitle("面试安排");
        srlRefresh = bindView(R.id.srl_refresh);
        rvWaitInterviewList = bindView(R.id.rv_wait_interview_list);
        rvInterviewList = bindView(R.id.rv_interview_list);

        // Must exist before the autoRefresh call at the end of initView, which goes through this
        // helper.
        refreshHelper=new RefreshHelper<>(srlRefresh,this);

        rvWaitInterviewList.setLayoutManager(new LinearLayoutManager(context));
        waitAdapter = new MoonListAdapter();
        rvWaitInterviewList.setAdapter(waitAdapter );

        rvInterviewList.setLayoutManager(new LinearLayoutManager(context));
        adapter = new MoonListAdapter();
        rvInterviewList.setAdapter(adapter);

        // Runs last, so both adapters are attached before the first load starts.
        refreshHelper.autoRefresh();
    }

    /**
     * One refresh sends two requests, waiting and finished, one after the other. The offset and
     * page size paging values are not forwarded, so both lists always ask for their default page.
     */
    @Override
    public void onRefreshData(String offset, String pageSize) {
        getInterviews(WAIT_INTERVIEW);
        getInterviews(FINISH_INTERVIEW);
    }

    /**
     * status is sent unchanged to the server; this class passes WAIT_INTERVIEW ("-1") or
     * FINISH_INTERVIEW ("12").
     */
    public void getInterviews(String status){
        HttpRequest.with(this).request(ApiClient.getInstance().getApiService().
                queryDemandInterviewList(status),
                new CommonObserver<NursingListEntity.ListBean>() {
                    @Override
                    protected void onSuccess(NursingListEntity.ListBean data, String code, String msg) throws Exception {
                        // A null body counts as an empty result: loading is finished and nothing
                        // else changes.
                        if (data == null) {
                            refreshHelper.finishLoading();
                            return;
                        }
                    }

                    @Override
                    protected void onError(String code, String msg) throws Exception {
                        // Finishes loading before showing the server's message as a toast, so the
                        // refresh indicator never stays on after a failure.
                        refreshHelper.finishLoading();
                        ToastUtil.showToast(msg);
                    }
                });
    }
}
