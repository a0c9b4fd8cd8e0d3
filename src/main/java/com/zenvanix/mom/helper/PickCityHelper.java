/*
 * Lets the user pick a province and then a city from lists fetched from the server, all inside one
 * bottom popup. `show` loads the provinces, and tapping a province records it and loads its cities
 * into the same list. Tapping a city fills the city label. Confirm checks both labels and passes
 * the combined name and ids to `OnPickAddress`. The province and city lists are cached in fields
 * so the province tab can redisplay provinces without another request.
 */
package com.zenvanix.mom.helper;

import android.app.Activity;
import android.arch.lifecycle.LifecycleOwner;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.library.utils.ToastUtil;
import com.zenvanix.mom.R;
import com.zenvanix.mom.adapter.AddressAdapter;
import com.zenvanix.mom.api.ApiClient;
import com.zenvanix.mom.api.CommonObserver;
import com.zenvanix.mom.api.HttpRequest;
import com.zenvanix.mom.beans.AddressEntity;
import com.zenvanix.mom.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class PickCityHelper implements View.OnClickListener, OnItemClickListener {
    private Activity                context;
    private PopupWindow             mPop;
    private OnPickAddress           onPickAddress;
    private TextView                tvProvince;
    private TextView                tvCity;
    private RecyclerView            recyclerView;
    private AddressAdapter          adapter;
    /**
     * These are replaced by each `getCity` response: parent id "0" fills `provinceList`, and any
     * other id fills `cityList`.
     */
    private List<AddressEntity>     provinceList;
    private List<AddressEntity>     cityList;
    /**
     * This is the last row tapped in either list; confirm reads both ids from it.
     */
    private AddressEntity           addressEntity;
    private List<AddressEntity>     areaList;
    /**
     * Every fetch passes this to `HttpRequest.with`, so `setLifecycleOwner` should be called
     * before `show`.
     */
    private LifecycleOwner          lifecycleOwner;

    public interface OnPickAddress {
        void onPick(String city, String provinceId, String cityId);
    }

    public static PickCityHelper with(Activity activity) {
        return new PickCityHelper(activity);
    }

    private PickCityHelper(Activity activity) {
        provinceList = new ArrayList<>();
        cityList = new ArrayList<>();
        init(activity);
    }

    private void init(Activity mContext) {
        context = mContext;
        View contentView = context.getLayoutInflater().inflate(R.layout.pop_address, null);
        mPop = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
        tvProvince = contentView.findViewById(R.id.tv_province);
        tvCity = contentView.findViewById(R.id.tv_city);
        recyclerView = contentView.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        tvProvince.setOnClickListener(this);
        tvCity.setOnClickListener(this);
        adapter = new AddressAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        contentView.findViewById(R.id.ll_transView).setOnClickListener(this);
        contentView.findViewById(R.id.tv_confirm).setOnClickListener(this);
    }

    public void show(View parent) {
        // Provinces are requested again on every `show`, and the adapter shows them once the
        // response arrives.
        getCity("0");
        mPop.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public PickCityHelper setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
        return this;
    }

    public PickCityHelper setOnPickAddress(OnPickAddress onPickAddress) {
        this.onPickAddress = onPickAddress;
        return this;
    }

    /**
     * @param parentId 0省  其他传省ID
     */
    private void getCity(String parentId) {
        HttpRequest.with(lifecycleOwner).request(ApiClient.getInstance().getApiService().getCity(parentId), new CommonObserver<List<AddressEntity>>() {
            @Override
            protected void onSuccess(List<AddressEntity> data, String code, String message) throws Exception {
                // Whatever the request, the adapter shows the newest response, so a city list
                // replaces the province list on screen.
                if (TextUtils.equals("0", parentId)) {
                    provinceList = data;
                } else {
                    cityList = data;
                }
                adapter.setDataList(data);
            }

            @Override
            protected void onError(String code, String message) throws Exception {
                super.onError(code, message);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the province label resets both labels to their placeholders and shows the
            // cached provinces without a new request.
            case R.id.tv_province:
                tvCity.setVisibility(View.VISIBLE);
                tvProvince.setText("请选择省份");
                tvCity.setText("请选择城市");
                tvCity.setVisibility(View.INVISIBLE);
                adapter.setDataList(provinceList);
                break;
            case R.id.tv_city:
                break;
            case R.id.ll_transView:
                mPop.dismiss();
                break;
            case R.id.tv_confirm:
                String province = tvProvince.getText().toString();
                String city = tvCity.getText().toString();
                // Placeholder text counts as no choice. For example, "请选择城市" becomes an empty
                // string and triggers the city toast.
                if (province.contains("请选择")) {
                    province = "";
                }
                if (city.contains("请选择")) {
                    city = "";
                }
                if (TextUtils.isEmpty(province)) {
                    ToastUtil.showToast("请选择省份");
                    return;
                }
                if (TextUtils.isEmpty(city)) {
                    ToastUtil.showToast("请选择城市");
                    return;
                }
                // Joins the names with a space, for example province "A" and city "B" give "A B".
                // The province id is the tapped city's parent id, and the city id is the city's
                // own id.
                String cityName = province + " " + city;
                String provinceId = "" + addressEntity.getParentId();
                String cityId = "" + addressEntity.getId();
                onPickAddress.onPick(cityName, provinceId, cityId);
                mPop.dismiss();
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Rows with parent id 0 are provinces: the label is set and that province's cities are
        // fetched. Any other row is a city and only updates the city label.
        addressEntity = adapter.getDataList().get(position);
        if (addressEntity.getParentId() == 0) {
            tvProvince.setVisibility(View.VISIBLE);
            tvCity.setVisibility(View.VISIBLE);
            tvProvince.setText(addressEntity.getName());
            getCity("" + addressEntity.getId());
        } else {
            tvCity.setText(addressEntity.getName());
        }

    }
}
