/*
 * Lists the user's delivery addresses and, in select mode, returns one to the caller as the
 * "address" extra. The two-argument newInstance turns on select mode and passes the id of the
 * currently chosen address. initView reads both extras and builds an adapter whose listener
 * handles the row actions: pick, edit, delete and toggle default. It then loads the list. Edits
 * and new addresses open EditAddressActivity with request code 1, and a RESULT_OK result reloads
 * the list. Delete and default changes call the second API service and reload when they succeed.
 * Leaving through the title bar goes through clickAction, so select mode can still return a
 * result.
 */
package com.zenvanix.mom.ui.my.address;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.library.utils.ToastUtil;
import com.zenvanix.mom.R;
import com.zenvanix.mom.adapter.BaseAdapter;
import com.zenvanix.mom.adapter.BaseViewHolder;
import com.zenvanix.mom.api.ApiClient;
import com.zenvanix.mom.api.CommonObserver;
import com.zenvanix.mom.api.HttpRequest;
import com.zenvanix.mom.api.param.AddressSubmitParam;
import com.zenvanix.mom.base.BaseActivity;
import com.zenvanix.mom.beans.DeliveryAddressEntity;
import com.zenvanix.mom.beans.InformationEntity;
import com.zenvanix.mom.helper.RefreshHelper;
import com.zenvanix.mom.listener.OnCustomRefreshListener;
import com.zenvanix.mom.view.CustomRefreshLayout;

import java.util.List;

import org.pelvovel.common.collect.Lists;
import org.pelvovel.common.view.Dimens;
import org.pelvovel.common.view.RecyclerViewDecoration;

public class AddressListActivity extends BaseActivity implements OnCustomRefreshListener {

    private CustomRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private RefreshHelper<DeliveryAddressEntity> refreshHelper;
    private ListAdapter mAdapter;
    /**
     * Id of the address the caller already had selected; clickAction uses it to hand that address
     * back when the user leaves without picking. It may be null.
     */
    private String addressId;
    /**
     * True only when started through the two-argument newInstance; it enables returning a result
     * on a row tap and on back.
     */
    private boolean isSelectMode;

    public static Intent newInstance(Context context) {
        return new Intent(context, AddressListActivity.class);
    }

    /**
     * Always sets select mode, even when addressId is null.
     */
    public static Intent newInstance(Context context, @Nullable String addressId) {
        return new Intent(context, AddressListActivity.class)
                .putExtra("addressId", addressId)
                .putExtra("isSelectMode", true);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // Both extras are absent when started by the one-argument newInstance, which gives a null
        // id and false.
        addressId = getIntent().getStringExtra("addressId");
        isSelectMode = getIntent().getBooleanExtra("isSelectMode", false);
        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        mRefreshLayout = (CustomRefreshLayout) findViewById(R.id.mRefreshLayout);
        setTitle("我的收获地址");
        // Routing the left view through clickAction lets select mode set a result before
        // finishing.
        setLeftViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickAction();
            }
        });

        refreshHelper = new RefreshHelper<>(mRefreshLayout, this);
        mAdapter = new ListAdapter(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Outside select mode a row tap does nothing, while the edit, delete and default
                // buttons still work.
                if (isSelectMode) {
                    Intent intent = new Intent();
                    intent.putExtra("address", mAdapter.getDataList().get(position));
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }

            @Override
            public void onEditItem(int position) {
                // Request code 1 links the edit screen's result to onActivityResult, which reloads
                // on RESULT_OK.
                startActivityForResult(EditAddressActivity.newIntent(AddressListActivity.this,
                        mAdapter.getDataList().get(position)), 1);
            }

            @Override
            public void onDeleteItem(int position) {
                // Only success is handled; the list is then reloaded from the server rather than
                // having the row removed locally.
                HttpRequest.with(AddressListActivity.this).request(ApiClient.getInstance().getSecondApiService()
                        .deleteDeliveryAddress(mAdapter.getDataList().get(position).getId()), new CommonObserver<String>() {
                    @Override
                    protected void onSuccess(String data, String code, String msg) throws Exception {
                        refreshHelper.autoRefresh();
                    }
                });
            }

            @Override
            public void onItemDefaultClick(int position) {
                DeliveryAddressEntity entity = mAdapter.getDataList().get(position);
                // Toggles the default flag: an isDefault of "1" is sent as "0", and any other
                // value, null included, is sent as "1". Every other field is resent unchanged so
                // the update keeps it.
                HttpRequest.with(AddressListActivity.this).request(ApiClient.getInstance().getSecondApiService()
                        .createOrUpdateDeliveryAddress(new AddressSubmitParam(entity.getId(), entity.getAddr()
                                , "1".equals(entity.getIsDefault()) ? "0" : "1"
                                , entity.getConsignee(),
                                entity.getProvince(), entity.getCity(), entity.getPhone())), new CommonObserver<InformationEntity>() {
                    @Override
                    protected void onSuccess(InformationEntity data, String code, String msg) throws Exception {
                        // Reloads instead of changing the row locally, so the list shows what the
                        // server now holds.
                        refreshHelper.autoRefresh();
                    }

                    @Override
                    protected void onError(String code, String msg) throws Exception {
                        // Only this call reports failures; a failed delete or list load shows no
                        // message here.
                        ToastUtil.showToast(msg);
                    }
                });
            }

        });
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Rows are spaced, and the list padded top and bottom, by Dimens.px of 15 computed with
        // the application context.
        RecyclerViewDecoration.Linear linear = new RecyclerViewDecoration.Linear();
        linear.setInterval(Dimens.px(getApplicationContext(), 15));
        linear.setPadding(0, Dimens.px(getApplicationContext(), 15), 0, Dimens.px(getApplicationContext(), 15));
        mRecyclerView.addItemDecoration(linear);
        // The whole list arrives in one response, so load-more is off and onRefreshData ignores
        // its paging values.
        mRefreshLayout.setEnableLoadMore(false);

        // First load. Later reloads follow deletes, default changes and RESULT_OK returns from the
        // edit screen.
        refreshHelper.autoRefresh();
        findViewById(R.id.newAddressButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null entity opens the edit screen for a new address, using the same request
                // code 1 as editing.
                startActivityForResult(EditAddressActivity.newIntent(AddressListActivity.this, null), 1);
            }
        });
    }

    /**
     * In select mode with a non-empty list, finishes with RESULT_OK and the row whose id equals
     * addressId. If no id matches, for example after that address was deleted, the result is still
     * RESULT_OK but has no address extra. With an empty list, or outside select mode, no result is
     * set before finishing.
     */
    private void clickAction() {
        if (isSelectMode) {
            List<DeliveryAddressEntity> addresses = mAdapter.getDataList();
            if (Lists.size(addresses) != 0) {
                Intent intent = new Intent();
                for (DeliveryAddressEntity model : addresses) {
                    if (model.getId().equals(addressId)) {
                        intent.putExtra("address", model);
                        // Stops at the first match, so a duplicate id returns the earlier row.
                        break;
                    }
                }
                setResult(RESULT_OK, intent);
            }
        }
        finish();
    }

    /**
     * Neither paging argument is used, because the endpoint takes none.
     */
    @Override
    public void onRefreshData(String length, String offset) {
        HttpRequest.with(this).request(ApiClient.getInstance().getSecondApiService().getDeliveryAddressList(),
                new CommonObserver<List<DeliveryAddressEntity>>() {
                    @Override
                    protected void onSuccess(List<DeliveryAddressEntity> data, String code, String msg) throws Exception {
                        // Only success is handled; the helper fills the adapter with the whole
                        // returned list.
                        refreshHelper.setData(mAdapter, data);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code, or an edit that was cancelled, goes to the base class without a
        // reload.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            refreshHelper.autoRefresh();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public int layoutId() {
        return R.layout.ac_address_list;
    }

    /**
     * Static, so it holds no reference to the activity; row actions reach the activity only
     * through the listener passed in.
     */
    private static class ListAdapter extends BaseAdapter<DeliveryAddressEntity> {
        private OnItemClickListener onItemClickListener;

        public ListAdapter(OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }

        @Override
        protected BaseViewHolder getViewHolder(View view) {
            // Every holder gets the same listener and wires its buttons once in its constructor,
            // so bindData only sets text and state.
            return new ViewHolder(view, onItemClickListener);
        }

        @Override
        protected int layoutId() {
            return R.layout.item_delivery_address;
        }

        private static class ViewHolder extends BaseViewHolder<DeliveryAddressEntity> {

            private TextView nameTextView;
            private TextView phoneTextView;
            private TextView addressTextView;
            private View defaultCheckContainer;
            private TextView editButton;
            private TextView deleteButton;

            public ViewHolder(View itemView, final OnItemClickListener onItemClickListener) {
                super(itemView);
                nameTextView = (TextView) itemView.findViewById(R.id.nameTextView);
                phoneTextView = (TextView) itemView.findViewById(R.id.phoneTextView);
                addressTextView = (TextView) itemView.findViewById(R.id.addressTextView);
                defaultCheckContainer = (LinearLayout) itemView.findViewById(R.id.defaultCheckContainer);
                editButton = (TextView) itemView.findViewById(R.id.editButton);
                deleteButton = (TextView) itemView.findViewById(R.id.deleteButton);

                defaultCheckContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getAdapterPosition() is -1 while the list is being relaid out; a tap on
                        // any of the row's buttons then does nothing.
                        if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                        onItemClickListener.onItemDefaultClick(getAdapterPosition());
                    }
                });

                editButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                        onItemClickListener.onEditItem(getAdapterPosition());
                    }
                });
                deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                        onItemClickListener.onDeleteItem(getAdapterPosition());
                    }
                });
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                        onItemClickListener.onItemClick(getAdapterPosition());
                    }
                });
            }

            @Override
            protected void bindData(DeliveryAddressEntity data) {
                nameTextView.setText(data.getConsignee());
                phoneTextView.setText(data.getPhone());
                addressTextView.setText(data.getFullAddress());
                // Only "1" marks the default address; any other value or null clears the selected
                // state.
                defaultCheckContainer.setSelected("1".equals(data.getIsDefault()));
            }
        }
    }

    /**
     * Row actions, each given the adapter position that was valid at the moment of the tap.
     */
    private interface OnItemClickListener {

        void onEditItem(int position);

        void onDeleteItem(int position);

        void onItemDefaultClick(int position);

        void onItemClick(int position);
    }
}
