/*
 * Holds a snapshot of one goods item and its chosen quantity for order submission, copied field by
 * field from a GoodsDetailEntity in the constructor. After construction only the count can change.
 * Every field is a String or int, so the Serializable object can be serialized as it is.
 */
package com.zenvanix.mom.ui.order.commit;

import com.zenvanix.mom.beans.GoodsDetailEntity;

import java.io.Serializable;

import org.pelvovel.common.StringConvert;

public class CommitOrderGoodsInfoDTO implements Serializable {
    private String id;
    private String goodsName;
    private String imageUrl;
    private String goodsDescription;
    private int count;
    private String goodsPrice;
    private int stock;

    public CommitOrderGoodsInfoDTO(GoodsDetailEntity detail, int count) {
        this.id=detail.getId();
        this.goodsName = detail.getTitle();
        this.imageUrl = detail.getUrl();
        this.goodsDescription = detail.getSecondTitle();
        this.count = count;
        // The price stays the entity's raw string, while stock is converted to an int below.
        goodsPrice = detail.getPrice();
        // No stock ("暂无商品") is 0.
        stock = StringConvert.integer(detail.getStock());
    }

    public String getId() {
        return id;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getGoodsDescription() {
        return goodsDescription;
    }

    public int getCount() {
        return count;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public int getStock() {
        return stock;
    }

    /**
     * Accepts any value, and nothing here compares it with stock.
     */
    public void setCount(int count) {
        this.count = count;
    }
}
