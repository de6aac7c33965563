package com.mz.libcommon.model;

/**
 * The game's order: its own order id, the price in yuan and the goods name.
 */
public class OrderInfo {
    public String cpOrderId;
    public int price;
    private String goodsName;

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }
}
