package com.telvito.constellation.entity;

import com.telvito.constellation.api.ApiEntity;

/**
 * The signed-in user's coin wallet: its balance, as the server writes it, and its wallet code,
 * the address others give coins to.
 */
public class WalletInfo implements ApiEntity {
    private String balance;
    private String code;

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
