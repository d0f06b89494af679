/*
 * Builds a WalletInfo from a JSON object body, reading balance and code as strings, each an empty
 * string when missing.
 */
package com.telvito.constellation.api.parser;

import com.telvito.constellation.entity.WalletInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the wallet: {"balance", "code"}.
 */
public class WalletInfoParser extends ResponseParser<WalletInfo> {

    @Override
    public WalletInfo parse(String data) throws JSONException {
        JSONObject json = new JSONObject(data);
        WalletInfo wallet = new WalletInfo();
        // Balance stays text; no number is parsed here.
        wallet.setBalance(json.optString("balance"));
        wallet.setCode(json.optString("code"));
        return wallet;
    }
}
