/*
 * Lists the user's bank cards from the server in a RecyclerView and lets the user unbind a card by
 * long-pressing it and confirming in a dialog. When opened with isSelect true, a tap on a card
 * sends that card back to the caller as JSON under "data" with result code 10 and closes the
 * screen; when opened with false, taps do nothing. After a card is added or deleted, the list is
 * fetched again so the adapter matches the server.
 */
package com.zenvanix.mom.ui.my.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.library.utils.ToastUtil;
import com.library.view.AskDialog;
import com.zenvanix.mom.R;
import com.zenvanix.mom.api.ApiClient;
import com.zenvanix.mom.api.CommonObserver;
import com.zenvanix.mom.api.HttpRequest;
import com.zenvanix.mom.base.BaseActivity;
import com.zenvanix.mom.beans.BankCardEntity;
import com.zenvanix.mom.listener.OnItemClickListener;
import com.zenvanix.mom.listener.OnItemLongClickListener;
import com.zenvanix.mom.ui.my.wallet.adapter.CardAdapter;

import java.util.List;

public class CardManagerActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private CardAdapter adapter;
    /**
     * Read once from the launching intent in initView; decides whether a tap returns a card.
     */
    private boolean isSelect;

    /**
     * Builds the launch intent; the "isSelect" extra key must match the one read in initView.
     */
    public static Intent newInstance(Context ctx, boolean isSelect) {

        Intent intent = new Intent(ctx, CardManagerActivity.class);
        intent.putExtra("isSelect", isSelect);
        return intent;
    }

    @Override
    public void initView(@Nullable Bundle bundle) {

        setTitle("银行卡管理");

        isSelect = getIntent().getBooleanExtra("isSelect", false);

        recyclerView = bindView(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        adapter = new CardAdapter();
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Outside selection mode a tap is ignored. In selection mode the tapped card is
                // serialized with Gson and returned with result code 10, the value
                // WithdrawActivity tests before parsing it back into a BankCardEntity.
                if (isSelect) {
                    Intent intent = new Intent();
                    intent.putExtra("data", new Gson().toJson(adapter.getDataList().get(position)));
                    setResult(10, intent);
                    finish();
                }
            }
        });

        adapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, final int position) {

                final AskDialog dialog = AskDialog.with(context).setParams("确定要解绑银行卡吗？");
                dialog.setOnRightClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is closed first, then the card id is converted to a string
                        // and sent for deletion. The row is looked up at confirm time using the
                        // position captured when the long press happened.
                        dialog.dismiss();
                        String id = adapter.getDataList().get(position).getId() + "";
                        delete(id);
                    }
                });
                dialog.show();
            }
        });

        // Initial load; the adapter stays empty until the request succeeds, and on error only a
        // toast is shown.
        getBankCardList();
    }

    private void getBankCardList() {
        HttpRequest.with(this)
                .request(ApiClient.getInstance().getApiService().getUserBankCard(), new CommonObserver<List<BankCardEntity>>() {
                    @Override
                    protected void onSuccess(List<BankCardEntity> result, String code, String message) throws Exception {
                        adapter.setDataList(result);
                    }

                    @Override
                    protected void onError(String code, String message) throws Exception {
                        ToastUtil.showToast(message);
                    }
                });
    }

    @Override
    public int layoutId() {
        return R.layout.ac_card_manager;
    }

    /**
     * Public with a View parameter so it can serve as a layout onClick handler; opens the add-card
     * screen with request code 0.
     */
    public void add(View view) {
        Intent intent = AddCardActivity.newInstance(context);
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads on any return, whatever the request or result code, so a card added on the next
        // screen appears.
        getBankCardList();
    }



    private void delete(String id) {

        HttpRequest.with(this)
                .request(ApiClient.getInstance().getApiService().deleteUserBankCard(id), new CommonObserver<Object>() {

                    @Override
                    protected void onSuccess(Object result, String code, String message) throws Exception {
                        ToastUtil.showToast("删除成功");
                        // A successful unbind triggers a fresh fetch rather than removing the row
                        // locally.
                        getBankCardList();
                    }

                    @Override
                    protected void onError(String code, String message) throws Exception {
                        ToastUtil.showToast(message);
                    }
                });
    }
}
