/*
 * Shows one product, fetched by the id passed in through newIntent, and opens an order screen for
 * it. initView binds the views and hides the root until the detail request succeeds. The reply is
 * stored in mGoodsDetailEntity, which the buy button reads, so the button does nothing until then.
 * updateGoodsView fills in the banner, title, price, stock and HTML description; a failed request
 * only shows a toast, so the page stays hidden.
 */
package com.zenvanix.mom.ui.goods;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.library.utils.ToastUtil;
import com.library.view.BannerView;
import com.zenvanix.mom.R;
import com.zenvanix.mom.api.ApiClient;
import com.zenvanix.mom.api.CommonObserver;
import com.zenvanix.mom.api.HttpRequest;
import com.zenvanix.mom.base.BaseActivity;
import com.zenvanix.mom.beans.GoodsDetailEntity;
import com.zenvanix.mom.ui.order.commit.CommitRealThingOrderActivity;
import com.zenvanix.mom.ui.order.commit.CommitServiceOrderActivity;
import com.zenvanix.mom.view.NumberCounter;

import java.util.Arrays;

import org.dalmemex.hybrid.webview.WebViewCompat;
import org.pelvovel.common.StringConvert;

public class GoodsDetailActivity extends BaseActivity {
    private BannerView bannerView;
    private TextView goodsTextView;
    private TextView goodsDescriptionTextView;
    private TextView goodsPriceTextView;
    private TextView remainGoodsNumberTextView;
    private WebViewCompat mWebView;
    private NumberCounter buyNumberCounter;
    private TextView buyRightNowButton;

    private GoodsDetailEntity mGoodsDetailEntity;

    private View root;


    /**
     * Read from the "goodsId" extra in initView. It is null if the activity was started without
     * that extra.
     */
    public String goodsId;


    public static Intent newIntent(Context context, String goodsId) {
        return new Intent(context, GoodsDetailActivity.class)
                .putExtra("goodsId", goodsId);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        goodsId = getIntent().getStringExtra("goodsId");
        root = findViewById(R.id.root);
        bannerView = findViewById(R.id.bannerView);
        goodsTextView = findViewById(R.id.goodsTextView);
        goodsDescriptionTextView = findViewById(R.id.goodsDescriptionTextView);
        goodsPriceTextView = findViewById(R.id.goodsPriceTextView);
        remainGoodsNumberTextView = findViewById(R.id.remainGoodsNumberTextView);
        mWebView = findViewById(R.id.mWebView);
        buyNumberCounter = findViewById(R.id.buyNumberCounter);
        buyRightNowButton = findViewById(R.id.buyRightNowButton);
        // The quantity starts at 1 before any data arrives.
        buyNumberCounter.setCurrentNumber(1);

        setTitle("商品详情");


        buyRightNowButton.setOnClickListener(v -> {
            if (mGoodsDetailEntity != null) {
                // Type 10 opens CommitRealThingOrderActivity and any other type opens
                // CommitServiceOrderActivity. Both receive the entity and the counter's current
                // number.
                if (mGoodsDetailEntity.getType() == 10) {
                    startActivity(CommitRealThingOrderActivity.newIntent(this, mGoodsDetailEntity, buyNumberCounter.getCurrentNumber()));
                } else {
                    startActivity(CommitServiceOrderActivity.newIntent(this, mGoodsDetailEntity, buyNumberCounter.getCurrentNumber()));
                }
            }
        });

        buyNumberCounter.setOnNumberChangeListener(new NumberCounter.OnNumberChangeListener() {
            @Override
            public void onNumberChange(int number, boolean isLegal) {
                // Each reported number is written back to the counter whether or not isLegal is
                // true.
                buyNumberCounter.setCurrentNumber(number);
            }
        });

        // The root stays hidden until onSuccess calls updateGoodsView, so a failed request leaves
        // an empty screen with only a toast.
        root.setVisibility(View.GONE);
        HttpRequest.with(this)
                .request(ApiClient.getInstance().getSecondApiService().getGoodsDetail(goodsId), new CommonObserver<GoodsDetailEntity>() {
                    @Override
                    protected void onSuccess(GoodsDetailEntity data, String serviceCode, String msg) throws Exception {
                        mGoodsDetailEntity = data;
                        updateGoodsView(data);
                    }

                    @Override
                    protected void onError(String serviceCode, String msg) throws Exception {
                        ToastUtil.showToast(msg);
                    }
                });
    }

    private void setBanner(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The url field holds several image addresses joined by ";"; for example, "a.jpg;b.jpg"
        // becomes two banner items. An empty or null value leaves the banner as it was.
        bannerView.showBanner(Arrays.asList(url.split(";")));
    }

    private void updateGoodsView(GoodsDetailEntity goodsDetailEntity) {
        root.setVisibility(View.VISIBLE);
        setBanner(goodsDetailEntity.getUrl());
        goodsTextView.setText(goodsDetailEntity.getTitle());
        goodsDescriptionTextView.setText(goodsDetailEntity.getSecondTitle());
        goodsPriceTextView.setText(StringConvert.chinaMoneyText(goodsDetailEntity.getPrice()));
        // An empty or null stock shows the no-stock text. Otherwise the stock fills the %s; for
        // example, "5" gives the text with 5 in it.
        if (TextUtils.isEmpty(goodsDetailEntity.getStock())) {
            remainGoodsNumberTextView.setText("暂无商品");
        } else {
            remainGoodsNumberTextView.setText(String.format("还剩下%s件", goodsDetailEntity.getStock()));
        }
        // The description is HTML text in UTF-8, taken as it is: a "#" or "%" in it is shown, not
        // read as part of a url.
        mWebView.loadDataWithBaseURL(null, goodsDetailEntity.getDescription(), "text/html", "UTF-8", null);
    }


    @Override
    public int layoutId() {
        return R.layout.ac_goods_detail;
    }

}
