/*
 * Home screen with a 16:9 image banner, a four-column grid of service types, a
 * recommended-activity list and a coupon list. onResume reloads all of it on every return to the
 * screen. getData fetches the banners and the first ten activities, the grid is refilled from
 * HomeDateHelper, and getCoupon rebuilds the coupon list. A tap on a grid item is dispatched by
 * the entity id. Id 2 first asks for a permission through PermissionHelper, and the answer comes
 * back through onResult. The coupon adapter reports back through OnResult, which runs getCoupon
 * again.
 */
package com.zenvanix.mom.ui.main.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.library.listenres.OnBannerClickListener;
import com.library.utils.DimensionUtil;
import com.library.utils.GradientDrawableHelper;
import com.library.utils.ToastUtil;
import com.library.view.BannerView;
import com.zenvanix.mom.R;
import com.zenvanix.mom.adapter.LineItemDivider;
import com.zenvanix.mom.api.ApiClient;
import com.zenvanix.mom.api.CommonObserver;
import com.zenvanix.mom.api.HttpRequest;
import com.zenvanix.mom.base.BaseFragment;
import com.zenvanix.mom.beans.ActivityEntity;
import com.zenvanix.mom.beans.BannerEntity;
import com.zenvanix.mom.beans.CouponEntity;
import com.zenvanix.mom.beans.HomeEntity;
import com.zenvanix.mom.beans.HomeServiceTypeEntity;
import com.zenvanix.mom.helper.HomeDateHelper;
import com.zenvanix.mom.listener.OnItemClickListener;
import com.zenvanix.mom.ui.main.ScanActivity;
import com.zenvanix.mom.ui.main.adapter.HomeTopAdapter;
import com.zenvanix.mom.ui.main.adapter.NannyActivityAdapter;
import com.zenvanix.mom.ui.main.nannyactivity.NannyActivity;
import com.zenvanix.mom.ui.main.nannyactivity.NannyDetailActivity;
import com.zenvanix.mom.ui.main.nursing.AddAnalysisActivity;
import com.zenvanix.mom.ui.my.coupon.CouponDetailActivity;
import com.zenvanix.mom.ui.my.coupon.adapter.CouponAdapter;
import com.zenvanix.mom.ui.my.nurse.NurseNeedActivity;
import com.zenvanix.mom.utils.PermissionHelper;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class HomeFragment extends BaseFragment implements OnBannerClickListener, PermissionHelper
        .OnRequestPermissionResult, View.OnClickListener, CouponAdapter.OnResultListener {

    private BannerView banner;
    private RecyclerView typeRecycler;
    private HomeTopAdapter typeAdapter;
    private List<BannerEntity> bannerEntities;
    private TextView tvTopCiecle;
    private TextView tv_gift_head;
    private RecyclerView mRecycler;
    private RecyclerView recycler_coupon;
    private CouponAdapter couponAdapter;

    public static HomeFragment newInstance() {

        Bundle bundle = new Bundle();

        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int layoutId() {
        return R.layout.module_fragment_home;
    }

    @Override
    protected void initView() {
        setLeftViewVisible(false);
        banner = bindView(R.id.bv_images);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) banner
                .getLayoutParams();
        // Height follows the screen width at a 9:16 ratio with integer division, e.g. a width of
        // 1080 gives 9720 / 16 = 607. The cast above only holds while the banner's parent is a
        // LinearLayout.
        layoutParams.height = DimensionUtil.getScreenWith(getActivity()) * 9 / 16;
        banner.setLayoutParams(layoutParams);
        banner.setItemClickListener(this);

        typeRecycler = bindView(R.id.recycler);
        GradientDrawableHelper.whit(typeRecycler).setColor(R.color.white)
                .setCornerRadius(10f);
        // Four columns, so the grid wraps every fourth service type onto a new row.
        typeRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        typeAdapter = new HomeTopAdapter();
        typeRecycler.setAdapter(typeAdapter);
        typeAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // The id of the entity at the tapped position decides the action, not the
                // position, so reordering the grid data does not change what each item does.
                int id = typeAdapter.getDataList().get(position).getId();
                clickTypeItem(id);
            }
        });

        tvTopCiecle = bindView(R.id.tv_top_circle);
        // The fragment itself is passed as the listener here, and onClick does not check which
        // view fired it.
        bindView(R.id.tv_more, this);
        //对圆点背景设置一个顶部圆角
        GradientDrawableHelper.whit(bindView(R.id.ll_top_circle)).setCornerRadius(10f, 10f, 0f, 0f);
        tv_gift_head = bindView(R.id.tv_gift_head);
        GradientDrawableHelper.whit(tv_gift_head).setCornerRadius(10f, 10f, 0f, 0f);
        mRecycler = bindView(R.id.recycler_top);
        mRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        //设置分割线
        mRecycler.addItemDecoration(new LineItemDivider());

        recycler_coupon = bindView(R.id.recycler_coupon);
        recycler_coupon.setLayoutManager(new LinearLayoutManager(getActivity()));
        recycler_coupon.addItemDecoration(new LineItemDivider());
    }

    /**
     * Only ids 2, 3 and 4 do anything, and every other id falls through silently.
     */
    private void clickTypeItem(int id) {
        switch (id) {
            case 2:
                // The fragment is passed as the callback, so the grant or denial arrives in
                // onResult, which opens the scanner.
                new PermissionHelper().requestSDPermisi(context, this);
                break;
            case 3:
                startActivity(AddAnalysisActivity.newInstance(context));
                break;
            case 4:
                startActivity(NurseNeedActivity.newInstance(context));
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //获取数据
        getData();
        // The grid data is set on every resume rather than once in initView, so it reflects
        // whatever HomeDateHelper returns at that moment.
        List<HomeServiceTypeEntity> dataList = HomeDateHelper.getHomeTypeShowData();
        typeAdapter.setDataList(dataList);

        //优惠卷
        getCoupon();

    }



    private NannyActivityAdapter adapter;

    /**
     * Two independent requests are sent and either may finish first. Banners are only rebuilt
     * after a successful home response, and on error the previous banner stays with a toast.
     */
    private void getData() {

        HttpRequest.with(this).request(ApiClient.getInstance().getApiService().getAppMotherHome(), new CommonObserver<HomeEntity>() {
            @Override
            protected void onSuccess(HomeEntity entity, String code, String message) {
                bannerEntities = entity.getBanners();
                setBanner();
            }

            @Override
            protected void onError(String code, String message) {
                ToastUtil.showToast(message);
            }
        });

        tvTopCiecle.setText("活动推荐");

        // A new adapter replaces the previous one on each call, so the click listener below must
        // read from this adapter instance.
        adapter = new NannyActivityAdapter();
        adapter.setLifecycleOwner(this);
        mRecycler.setAdapter(adapter);
        //点击事件
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                ActivityEntity.ListBean bean = adapter.getDataList().get(position);
                // The detail screen receives the whole activity bean serialized to JSON by Gson.
                startActivity(NannyDetailActivity.newInstance(context, new Gson().toJson(bean)));

            }
        });


        // Offset "0" with count "10" asks for the first page of ten activities.
        HttpRequest.with(this).request(ApiClient.getInstance().getApiService().getActivity("0", "10"), new CommonObserver<ActivityEntity>() {
            @Override
            protected void onSuccess(ActivityEntity entity, String code, String message) {
                adapter.setDataList(entity.getList());
            }

            @Override
            protected void onError(String code, String message) {
                ToastUtil.showToast(message);
            }
        });

    }

    /**
     * Copies each banner's content string in order into a new list, so the banner shows the items
     * in the order the server sent them.
     */
    private void setBanner() {
        List<String> list = new ArrayList<>();
        for (BannerEntity entity : bannerEntities) {
            list.add(entity.getContent());
        }
        banner.showBanner(list);
    }

    @Override
    public void OnBannerClick(int position) {

    }

    /**
     * This is reached after the permission request made for type id 2; the scanner opens only
     * when it was granted.
     */
    @Override
    public void onResult(boolean result) {
        if (result) {
            startActivity(ScanActivity.newInstance(context));
        }
    }

    @Override
    public void onClick(View v) {
        // tv_more is the view given to bindView with this in initView, so this opens the full
        // activity list.
        startActivity(NannyActivity.newInstance(context));
    }


    /**
     * Builds a fresh adapter with type "3" each time, which discards the old one and its data.
     * Because the fragment is its result listener, OnResult can trigger this same rebuild.
     */
    private void getCoupon() {
        couponAdapter = new CouponAdapter();
        couponAdapter.setLifecycleOwner(this);
        couponAdapter.setOnResultListener(this);
        couponAdapter.setType("3");
        recycler_coupon.setAdapter(couponAdapter);
        //点击事件
        couponAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                String json = new Gson().toJson(couponAdapter.getDataList().get(position));
                startActivity(CouponDetailActivity.newInstance(context, json));
            }
        });


        HttpRequest.with(this).request(ApiClient.getInstance().getApiService().getCoupon("0", "10"), new CommonObserver<CouponEntity>() {
            @Override
            protected void onSuccess(CouponEntity entity, String code, String message) {
                couponAdapter.setDataList(entity.getList());
                // A non-empty list hides tv_gift_content and titles the section "优惠券". An empty
                // list shows tv_gift_content and switches the title to "我的大礼包".
                if (entity.getList().size() > 0) {
                    bindView(R.id.tv_gift_content).setVisibility(View.GONE);
                    tv_gift_head.setText("优惠券");
                } else {//标题修改为我的大礼包
                    bindView(R.id.tv_gift_content).setVisibility(View.VISIBLE);
                    tv_gift_head.setText("我的大礼包");
                }
            }

            @Override
            protected void onError(String code, String message) {
                ToastUtil.showToast(message);
            }
        });

    }

    @Override
    public void OnResult() {
        // Reloads the coupons from scratch, with a new adapter and a new request, whenever the
        // coupon adapter reports a result.
        getCoupon();
    }

}
