/*
 * Manages paging and the pull-to-refresh and load-more states of a `CustomRefreshLayout`. Pulling
 * down resets to page 0, and pulling up advances the page. Both ask the listener for data with an
 * offset and a page size as strings. The caller then passes the loaded rows to `setData`, which
 * stops the spinners, replaces or appends the adapter data, and marks the end of the data when a
 * page comes back short.
 */
package com.zenvanix.mom.helper;

import android.content.Context;
import android.graphics.Color;

import com.library.utils.AppContext;
import com.zenvanix.mom.adapter.BaseAdapter;
import com.zenvanix.mom.listener.OnCustomRefreshListener;
import com.zenvanix.mom.view.CustomRefreshLayout;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

public class RefreshHelper<T> implements OnRefreshListener, OnLoadMoreListener {
    private OnCustomRefreshListener onRefreshListener;
    private CustomRefreshLayout     refreshLayout;
    /**
     * With the default size of 15, page n starts at offset n × 15.
     */
    private int                     pageSize   = 15;
    private int                     pageNo     = 0;
    private boolean                 isLoadMore;
    private boolean                 hasMoreData;

    public RefreshHelper(CustomRefreshLayout refreshLayout, OnCustomRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
        this.refreshLayout = refreshLayout;
        init();
    }

    @Override
    public void onLoadMore(RefreshLayout layout) {
        // For example, after two load-mores `pageNo` is 2, so the listener is asked for offset
        // "30" and size "15".
        pageNo++;
        isLoadMore = true;
        // 上拉加载
        onRefreshListener.onRefreshData(pageNo * pageSize + "", pageSize + "");
    }

    @Override
    public void onRefresh(RefreshLayout layout) {
        // 下拉刷新
        pageNo = 0;
        isLoadMore = false;
        // A refresh re-enables loading more, undoing the no-more-data state set in `init` or by an
        // earlier short page.
        hasMoreData = true;
        refreshLayout.setNoMoreData(false);
        onRefreshListener.onRefreshData(pageNo * pageSize + "", pageSize + "");
    }

    public void init() {
        Context context = AppContext.getContext();
        // 刷新头部初始化
        MaterialHeader header = new MaterialHeader(context);
        header.setColorSchemeColors(Color.parseColor("#FFDA44"));
        // 刷新
        refreshLayout.setDragRate(0.8f);//显示下拉高度/手指真实下拉高度=阻尼效果
        // 设置回弹动画时长
        refreshLayout.setReboundDuration(100);
        refreshLayout.setRefreshHeader(header);
        // 不足一页时，滑动到底部是否加载更多
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        // 加载更多
        ClassicsFooter classicsFooter = new ClassicsFooter(context);
        refreshLayout.setRefreshFooter(classicsFooter);
        // 加载更多 沉浸式
        refreshLayout.setEnableFooterFollowWhenLoadFinished(true);
        // The layout starts in no-more-data, so loading more stays off until the first refresh
        // clears it.
        refreshLayout.finishLoadMoreWithNoMoreData();

        // 刷新事件设置
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
    }

    public void finishLoading() {
        if (refreshLayout.isRefreshing()) {
            // 下拉刷新
            refreshLayout.finishRefresh();
        }
        if (refreshLayout.isLoading()) {
            // 上拉加载
            refreshLayout.finishLoadMore();
        }
    }

    public void setHasMoreData(int dataSize) {
        // A page shorter than `pageSize` ends paging. For example, 9 rows with size 15 turn
        // loading more off until the next refresh.
        if (dataSize < pageSize) {
            hasMoreData = false;
            refreshLayout.finishLoadMoreWithNoMoreData();
        }
    }

    public void autoRefresh() {
        refreshLayout.autoRefresh();
    }

    public void setData(BaseAdapter<T> adapter, List<T> data) {
        finishLoading();
        // A refresh replaces the adapter contents. A load-more appends only while `hasMoreData`
        // holds, so rows arriving after the end was marked are dropped.
        if (isLoadMore) {
            if (hasMoreData) {
                adapter.addDataList(data);
            }
        } else {
            adapter.setDataList(data);
        }
        // A null list counts as 0 rows, which is below any positive page size and so marks the end
        // of the data.
        int size = data == null ? 0 : data.size();
        setHasMoreData(size);
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
