/*
 * Shows a paged topic list with an image banner above it. Each load from initView, a pull or
 * auto() fetches one page that carries both the list and the banners. The list goes through the
 * RefreshHelper, the banners replace the banners field, and the adapter's total size picks between
 * the topic hint and the empty text. A banner click reads title and content from banners at the
 * clicked position and opens WebActivity. The more-link opens TopicActivity.
 */
package com.zenvanix.mom.ui.circle.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.library.listenres.OnBannerClickListener;
import com.library.utils.DimensionUtil;
import com.library.utils.ToastUtil;
import com.library.view.BannerView;
import com.zenvanix.mom.R;
import com.zenvanix.mom.api.ApiClient;
import com.zenvanix.mom.api.CommonObserver;
import com.zenvanix.mom.api.HttpRequest;
import com.zenvanix.mom.base.BaseFragment;
import com.zenvanix.mom.beans.BannerEntity;
import com.zenvanix.mom.beans.CircleEntity;
import com.zenvanix.mom.beans.CommentEntity;
import com.zenvanix.mom.helper.RefreshHelper;
import com.zenvanix.mom.listener.OnCustomRefreshListener;
import com.zenvanix.mom.ui.circle.TopicActivity;
import com.zenvanix.mom.ui.circle.WebActivity;
import com.zenvanix.mom.ui.circle.adapter.TopicAdapter;
import com.zenvanix.mom.view.CustomRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class SquareFragment extends BaseFragment implements OnCustomRefreshListener, View.OnClickListener, OnBannerClickListener {
    private CustomRefreshLayout refreshLayout;
    private RefreshHelper<CommentEntity> refreshHelper;
    private RecyclerView recyclerView;
    private TopicAdapter adapter;
    private BannerView banner;
    /**
     * Replaced on every load that brings banners; the banner click handler indexes into this list,
     * so it must match what the banner shows.
     */
    List<BannerEntity> banners;

    public static SquareFragment newInstance() {
        Bundle bundle = new Bundle();
        SquareFragment fragment = new SquareFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int layoutId() {
        // Uses the same layout as StickFragment.
        return R.layout.fragment_stick;
    }

    @Override
    protected void initView() {
        refreshLayout = bindView(R.id.refresh);
        recyclerView = bindView(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        refreshHelper = new RefreshHelper<>(refreshLayout, this);
        adapter = new TopicAdapter();
        adapter.setLifecycleOwner(this);
        recyclerView.setAdapter(adapter);
        banner = bindView(R.id.bv_images);
        // The cast requires the banner's parent to be a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) banner.getLayoutParams();
        // Height is two fifths of the screen width, e.g. 1080 px wide gives 1080 * 2 / 5 = 432 px;
        // the multiplication comes first, so integer division loses only the final fraction.
        layoutParams.height = DimensionUtil.getScreenWith(getActivity()) * 2 / 5;
        banner.setLayoutParams(layoutParams);
        // Clicks come back through OnBannerClick with the banner position.
        banner.setItemClickListener(this);
        // tv_more is the only view given this fragment as a click listener, which is why onClick
        // ignores the view id.
        bindView(R.id.tv_more, this);
        refreshHelper.autoRefresh();
    }

    @Override
    public void onRefreshData(String pageNum, String pageSize) {
        HttpRequest.with(this)
                .request(ApiClient.getInstance().getApiService().getCircle(pageNum, pageSize),
                        new CommonObserver<CircleEntity>() {
                            @Override
                            protected void onSuccess(CircleEntity result, String code, String message) throws Exception {
                                // The list goes in first, so the size check below sees the adapter
                                // after this page has been applied.
                                refreshHelper.setData(adapter, result.getList());
                                setBannerData(result.getBanners());
                                // The check uses everything the adapter now holds, not just this
                                // page, so an empty later page does not bring up the empty text.
                                if (adapter.getDataList().size() == 0) {
                                    bindView(R.id.ll_topic_hint).setVisibility(View.GONE);
                                    bindView(R.id.tv_empty).setVisibility(View.VISIBLE);
                                } else {
                                    bindView(R.id.ll_topic_hint).setVisibility(View.VISIBLE);
                                    bindView(R.id.tv_empty).setVisibility(View.GONE);
                                }
                            }

                            @Override
                            protected void onError(String code, String message) throws Exception {
                                refreshHelper.finishLoading();
                                ToastUtil.showToast(message);
                            }
                        });
    }

    /**
     * Lets other code start a reload; it relies on initView having run, since refreshHelper is
     * created there.
     */
    public void auto() {
        refreshHelper.autoRefresh();
    }

    private void setBannerData(List<BannerEntity> data) {
        // On an empty list the banner keeps whatever it showed before, and banners keeps the list
        // it shows.
        if (data.size() == 0) {
            return;
        }
        banners = data;
        // One content string per entity, in the same order, so a banner position indexes straight
        // back into banners.
        List<String> list = new ArrayList<>();
        for (BannerEntity bean : banners) {
            list.add(bean.getContent());
        }
        banner.showBanner(list);
    }

    @Override
    public void onClick(View v) {
        startActivity(TopicActivity.newInstance(context));
    }

    @Override
    public void OnBannerClick(int position) {
        // The position is used directly as an index into banners, which setBannerData keeps in
        // step with the list given to the banner.
        String title = banners.get(position).getTitle();
        String content = banners.get(position).getContent();
        startActivity(WebActivity.newInstance(context, title, content));
    }
}
