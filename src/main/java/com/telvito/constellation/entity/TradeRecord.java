package com.telvito.constellation.entity;

/**
 * One entry of the wallet's trade history: type 1 is coins received (from fromAddress), type 2
 * coins given (to toAddress); the value is the amount as the server writes it.
 */
public class TradeRecord {
    private String date;
    private int type;
    private String fromAddress;
    private String toAddress;
    private String value;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getFromAddress() {
        return fromAddress;
    }

    public void setFromAddress(String fromAddress) {
        this.fromAddress = fromAddress;
    }

    public String getToAddress() {
        return toAddress;
    }

    public void setToAddress(String toAddress) {
        this.toAddress = toAddress;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
