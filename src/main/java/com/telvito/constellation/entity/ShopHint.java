package com.telvito.constellation.entity;

import java.io.Serializable;

/**
 * The remark hints of the cart, one for each item type (1 to 4), handed to ShopRemarkActivity as
 * the "shopHint" extra.
 */
public class ShopHint implements Serializable {
    private String firstHint;
    private String secondHint;
    private String thirdHint;
    private String fourthHint;

    public String getFirstHint() {
        return firstHint;
    }

    public String getSecondHint() {
        return secondHint;
    }

    public String getThirdHint() {
        return thirdHint;
    }

    public String getFourthHint() {
        return fourthHint;
    }
}
