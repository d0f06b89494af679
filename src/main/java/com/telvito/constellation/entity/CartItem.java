/*
 * Holds one cart line: the shop, goods name, sku, image, unit count, unit price, type and remark,
 * plus the accessories chosen for it. Setters exist only for the parts a buyer can change: the
 * count, the remark and the accessory choices. The identity, price and type fields have no
 * setters. clone makes a shallow field copy, so a screen can change a copy's counts and texts
 * without altering the original.
 */
package com.telvito.constellation.entity;

import java.io.Serializable;

/**
 * One goods line of the cart, handed between the cart screens as a Serializable extra. The type
 * (1 to 4) picks the remark hint of ShopHint.
 */
public class CartItem implements Serializable, Cloneable {
    private String shopId;
    private String name;
    private String skuName;
    private String imageUrl;
    /**
     * setNum stores any int as given.
     */
    private int num;
    private double price;
    private int type;
    private String remark;
    // The accessories one unit may carry (ShoppingCarAccessoriesActivity); a null price offers none.
    private Double tablewarePrice;
    /**
     * Tableware and candles keep an int count. The number candle, custom words and greeting card
     * keep a text choice instead.
     */
    private int tablewareNum;
    private Double candlePrice;
    private int candleNum;
    private Double numberCandlePrice;
    private String numberCandle;
    private Double customWordPrice;
    private String customWord;
    private Double greetingCardPrice;
    private String greetingCard;

    public String getShopId() {
        return shopId;
    }

    public String getName() {
        return name;
    }

    public String getSkuName() {
        return skuName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public double getPrice() {
        return price;
    }

    public int getType() {
        return type;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * The getter returns the boxed Double as is. Unboxing a null price into a double throws
     * NullPointerException, so check for null first.
     */
    public Double getTablewarePrice() {
        return tablewarePrice;
    }

    public int getTablewareNum() {
        return tablewareNum;
    }

    public void setTablewareNum(int tablewareNum) {
        this.tablewareNum = tablewareNum;
    }

    public Double getCandlePrice() {
        return candlePrice;
    }

    public int getCandleNum() {
        return candleNum;
    }

    public void setCandleNum(int candleNum) {
        this.candleNum = candleNum;
    }

    public Double getNumberCandlePrice() {
        return numberCandlePrice;
    }

    public String getNumberCandle() {
        return numberCandle;
    }

    public void setNumberCandle(String numberCandle) {
        this.numberCandle = numberCandle;
    }

    public Double getCustomWordPrice() {
        return customWordPrice;
    }

    public String getCustomWord() {
        return customWord;
    }

    public void setCustomWord(String customWord) {
        this.customWord = customWord;
    }

    public Double getGreetingCardPrice() {
        return greetingCardPrice;
    }

    public String getGreetingCard() {
        return greetingCard;
    }

    public void setGreetingCard(String greetingCard) {
        this.greetingCard = greetingCard;
    }

    /**
     * This public override widens Object's protected clone. Because the class implements
     * Cloneable, super.clone copies every field. The String and Double references it shares are
     * immutable, and the ints are copied by value.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
