package com.telvito.constellation.entity;

import com.telvito.constellation.api.MasterOrder;

import java.util.ArrayList;

/**
 * The state of a paid chat (an order or a consultation) with a master. State 1 blocks the chat, 2
 * is the running service with its remaining seconds, 3 has ended and 4 has ended and been marked.
 */
public class ChatOrderStatus {
    private int state;
    private String orderId;
    private String desc;
    private String message;
    private long remainSeconds;
    private ArrayList<MasterOrder> orders = new ArrayList<MasterOrder>();

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getRemainSeconds() {
        return remainSeconds;
    }

    public void setRemainSeconds(long remainSeconds) {
        this.remainSeconds = remainSeconds;
    }

    public ArrayList<MasterOrder> getOrders() {
        return orders;
    }

    public void setOrders(ArrayList<MasterOrder> orders) {
        this.orders = orders;
    }
}
