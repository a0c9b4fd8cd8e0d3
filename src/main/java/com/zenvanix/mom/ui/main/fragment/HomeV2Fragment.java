/*
 * Newer home screen with a pull-to-refresh list, a header and a row of shortcut tiles.
 * onRefreshData sends two requests. getHome fills the unread badge, the banner, the list and the
 * identity title. queryDemandByMother only updates hasNeed, which decides where the find-mom tile
 * leads. Refreshes come from onResume with the first page of ten and from RefreshHelper, which
 * receives this fragment as its OnCustomRefreshListener and is started by autoRefresh at the end
 * of initView. initView must build modelList and the adapter before any refresh response arrives.
 * The list mixes information groups (layout type 1) with at most one activity (layout type 2).
 */
package com.zenvanix.mom.ui.main.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.library.utils.DimensionUtil;
import com.library.utils.GradientDrawableHelper;
import com.library.utils.ToastUtil;
import com.library.view.BannerView;
import com.zenvanix.mom.R;
import com.zenvanix.mom.api.ApiClient;
import com.zenvanix.mom.api.CommonObserver;
import com.zenvanix.mom.api.HttpRequest;
import com.zenvanix.mom.base.BaseFragment;
import com.zenvanix.mom.beans.ActivityEntity;
import com.zenvanix.mom.beans.HomeV3Entity;
import com.zenvanix.mom.beans.InformationEntityV2;
import com.zenvanix.mom.beans.MulModel;
import com.zenvanix.mom.beans.NursingListEntity;
import com.zenvanix.mom.helper.RefreshHelper;
import com.zenvanix.mom.listener.OnCustomRefreshListener;
import com.zenvanix.mom.listener.OnItemClickListener;
import com.zenvanix.mom.ui.goods.GoodsListActivity;
import com.zenvanix.mom.ui.information.InformationDetailActivity;
import com.zenvanix.mom.ui.main.QuestionListActivity;
import com.zenvanix.mom.ui.main.ScanActivity;
import com.zenvanix.mom.ui.main.adapter.HomeListAadapter;
import com.zenvanix.mom.ui.main.nannyactivity.NannyDetailActivity;
import com.zenvanix.mom.ui.my.nurse.NurseNeedActivity;
import com.zenvanix.mom.ui.my.nurse.ReleaseNurseNeedV2Activity;
import com.zenvanix.mom.utils.TimeFormatUtil;
import com.zenvanix.mom.view.CustomRefreshLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.pelvovel.common.collect.Lists;

public class HomeV2Fragment extends BaseFragment implements OnCustomRefreshListener {

    private View qrCodeView;
    private TextView dateTextView;
    private TextView titleTextView;
    private BannerView bannerView;
    private View findMomContainer;
    private View productionEssentialContainer;
    private View moonOvaryContainer;
    private View prolactinServiceContainer;
    private View postpartumRehabilitationContainer;
    private TextView functionAllContainer;
    private CustomRefreshLayout refreshLayout;
    private RecyclerView recycler;
    private TextView count;
    /**
     * Chooses the find-mom tile's destination: true opens NurseNeedActivity, false opens
     * ReleaseNurseNeedV2Activity.
     */
    private boolean hasNeed;
    private RefreshHelper refreshHelper;

    private HomeListAadapter adapter;

    public static HomeV2Fragment newInstance() {

        Bundle bundle = new Bundle();

        HomeV2Fragment fragment = new HomeV2Fragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_home_v2;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Sends both requests again each time the fragment resumes.
        onRefreshData("0", "10");
    }

    @Override
    protected void initView() {
        // Starts true. Only the "护理需求不存在" error from queryDemandByMother sets it false, and
        // a later successful query sets it back.
        hasNeed = true;
        refreshLayout = bindView(R.id.refresh);
        recycler = bindView(R.id.recycler);
        count = bindView(R.id.count);
        GradientDrawableHelper.whit(count).setColor(R.color.color_red);
        recycler.setLayoutManager(new LinearLayoutManager(context));
        // The helper gets this fragment as its refresh listener. It must exist before autoRefresh
        // below and before any response calls finishLoading.
        refreshHelper = new RefreshHelper(refreshLayout, this);
        adapter = new HomeListAadapter();
        recycler.setAdapter(adapter);
        // onRefreshData clears and refills this list in place, so it has to exist before the first
        // getHome success.
        modelList = new ArrayList<>();
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {


                MulModel model = adapter.getDataList().get(position);
                // Layout type 1 is only set on information groups in onRefreshData. Any other type
                // is cast to an activity bean, so new item types added there must be handled here
                // first.
                if (model.getLayoutType() == 1) {
                    InformationEntityV2 entity = (InformationEntityV2) model;
                    // Only the first entry of an information group opens, and a group with no
                    // entries ignores the tap.
                    if (entity.getInfos() != null && entity.getInfos().size() > 0) {
                        startActivity(InformationDetailActivity.newIntent(context,
                                entity.getInfos().get(0)));
                    }
                } else {
                    ActivityEntity.ListBean bean = (ActivityEntity.ListBean) adapter.getDataList().get(position);
                    startActivity(NannyDetailActivity.newInstance(context, new Gson().toJson(bean)));
                }

            }
        });

        dateTextView = bindView(R.id.dateTextView);
        titleTextView = bindView(R.id.titleTextView);
        qrCodeView = bindView(R.id.qrCodeButton);
        bannerView = bindView(R.id.bannerView);
        findMomContainer = bindView(R.id.findMomContainer);
        productionEssentialContainer = bindView(R.id.productionEssentialContainer);
        moonOvaryContainer = bindView(R.id.moonOvaryContainer);
        prolactinServiceContainer = bindView(R.id.prolactinServiceContainer);
        postpartumRehabilitationContainer = bindView(R.id.postpartumRehabilitationContainer);
        functionAllContainer = bindView(R.id.functionAllContainer);
        TextView tv_ask = bindView(R.id.tv_ask);
        GradientDrawableHelper.whit(tv_ask).setCornerRadius(100);
        tv_ask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(QuestionListActivity.newInstance(context));
            }
        });
        // The date is written once when the view is built and is not updated on resume.
        dateTextView.setText(TimeFormatUtil.parseMonthAndDate(new Date()));
        findMomContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasNeed) {
                    startActivity(NurseNeedActivity.newInstance(context));
                } else {
                    startActivity(ReleaseNurseNeedV2Activity.newInstance(context));
                }

            }
        });
        productionEssentialContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tile opens the goods list with its own title and a type number from 1 to 5.
                startActivity(GoodsListActivity.newIntent(getContext(), "生产必备", 1));
            }
        });
        moonOvaryContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(GoodsListActivity.newIntent(getContext(), "月子房", 2));
            }
        });
        prolactinServiceContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(GoodsListActivity.newIntent(getContext(), "母乳指导", 3));
            }
        });
        postpartumRehabilitationContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(GoodsListActivity.newIntent(getContext(), "产后康复", 4));
            }
        });
        functionAllContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(GoodsListActivity.newIntent(getContext(), "更多", 5));
            }
        });
        qrCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(ScanActivity.newInstance(context));
            }
        });
        // Starts the first refresh only after every view and listener above has been wired.
        refreshHelper.autoRefresh();
    }

    /**
     * Identity "2" shows the days until birth, e.g. days "30" gives "距离宝宝出生30天". Identity "3"
     * shows the days since birth from babyBirthdays. Any other identity, or an empty value for the
     * matching case, clears the title.
     */
    private void setIdentity(String identity, String days, String babyBirthdays) {

        if (TextUtils.equals(identity, "2")) {
            if (!TextUtils.isEmpty(days)) {
                titleTextView.setText("距离宝宝出生" + days + "天");
            } else {
                titleTextView.setText("");
            }
        } else if (TextUtils.equals(identity, "3")) {
            if (!TextUtils.isEmpty(babyBirthdays)) {
                titleTextView.setText("宝宝已出生" + babyBirthdays + "天");
            } else {
                titleTextView.setText("");
            }
        } else {
            titleTextView.setText("");
        }
    }

    /**
     * This one list instance is shared across refreshes and passed to the adapter every time.
     */
    private List<MulModel> modelList;

    @Override
    public void onRefreshData(String pageOffset, String pageCount) {

        HttpRequest.with(this).request(ApiClient.getInstance().getSecondApiService().getHome(), new CommonObserver<HomeV3Entity>() {
            @Override
            protected void onSuccess(HomeV3Entity entity, String code, String message) {

                // The badge hides only for a null, empty or exactly "0" count. "5" shows it, and
                // so does "00", since the comparison is by text.
                if (TextUtils.isEmpty(entity.getUnViewCount()) || TextUtils.equals(entity.getUnViewCount(), "0")) {
                    count.setVisibility(View.GONE);
                } else {
                    count.setVisibility(View.VISIBLE);
                }
                // Called on both success and error, so the refresh indicator stops whatever the
                // outcome.
                refreshHelper.finishLoading();
                setBannerData(entity);
                modelList.clear();
                // Groups with no entries are dropped, e.g. three groups of which one is empty
                // yield two list items.
                for (InformationEntityV2 entityV2 : entity.getInfoList()) {
                    if (entityV2.getInfos().size() != 0) {
                        entityV2.setLayoutType(1);
                        modelList.add(entityV2);
                    }
                }
                // Only the first activity is added, after all the information groups, tagged type
                // 2 so the click handler treats it as an activity.
                if (entity.getActivitys() != null && entity.getActivitys().size() > 0) {
                    entity.getActivitys().get(0).setLayoutType(2);
                    modelList.add(entity.getActivitys().get(0));
                }

                // The list is handed to the adapter after the title is set, so both reflect the
                // same response.
                setIdentity(entity.getIdentity(), entity.getDays(), entity.getBabyBirthdays());
                adapter.setDataList(modelList);
            }

            @Override
            protected void onError(String code, String message) {
                refreshHelper.finishLoading();
                ToastUtil.showToast(message);
            }
        });

        // The result only changes hasNeed, and this request shows no toast or loading state.
        HttpRequest.with(this).request(ApiClient.getInstance().getApiService().queryDemandByMother(pageOffset, pageCount), new CommonObserver<NursingListEntity>() {
            @Override
            protected void onSuccess(NursingListEntity entity, String code, String message) {
                hasNeed = true;
            }

            @Override
            protected void onError(String code, String message) {
                // The error is recognised by its exact message text. Any other error leaves
                // hasNeed at its previous value.
                if (TextUtils.equals("护理需求不存在", message)) {
                    hasNeed = false;
                }
            }
        });


    }

    private void setBannerData(HomeV3Entity entity) {
        // An empty banner list hides the banner, and a later response with banners makes it
        // visible again.
        if (Lists.size(entity.getBanners()) == 0) {
            bannerView.setVisibility(View.GONE);
        } else {
            bannerView.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = bannerView.getLayoutParams();
            // Height is 7/16 of the screen width with integer division, e.g. 1080 gives 7560 / 16
            // = 472. Plain ViewGroup.LayoutParams are used, so this works under any parent layout.
            params.height = DimensionUtil.getScreenWith(context) * 7 / 16;
            bannerView.setLayoutParams(params);
            List<String> list = new ArrayList<>();
            for (HomeV3Entity.BannerBean bean : entity.getBanners()) {
                list.add(bean.getContent());
            }
            bannerView.showBanner(list);
        }

    }

}
