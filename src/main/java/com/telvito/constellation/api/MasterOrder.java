package com.telvito.constellation.api;

/**
 * One open service order with a master: the service's name and the order id.
 */
public class MasterOrder {
    private String serverName;
    private String orderId;

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
