package com.telvito.constellation.entity;

import org.json.JSONObject;

/**
 * One choice of the ask pay sheet: a price in yuan, or a free question coupon. An option with
 * neither stands for a custom bounty that cannot be chosen yet.
 */
public class PriceOption {
    private int index;
    private double price;
    private String couponId;
    private String explain;
    private boolean recommend;
    private boolean selected;

    public PriceOption() {
    }

    public PriceOption(JSONObject json) {
        price = json.optDouble("price", 0);
        couponId = json.optString("coupon_id");
        explain = json.optString("explain");
        recommend = json.optInt("recommend") == 1;
        selected = json.optInt("selected") == 1;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public double getPrice() {
        return price;
    }

    public String getCouponId() {
        return couponId;
    }

    public String getExplain() {
        return explain;
    }

    public boolean isRecommend() {
        return recommend;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
