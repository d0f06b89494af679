package com.telvito.constellation.api;

import com.telvito.constellation.entity.FavourSms;

import java.util.ArrayList;

/**
 * A page of the user's timed SMS, soonest first, with the signature the server puts around the
 * sender's name: prefix + sender + suffix.
 */
public class TimedSmsList implements ApiEntity {
    private ArrayList<FavourSms> smsList = new ArrayList<FavourSms>();
    private String signPrefix;
    private String signSuffix;

    public ArrayList<FavourSms> getSmsList() {
        return smsList;
    }

    public void setSmsList(ArrayList<FavourSms> smsList) {
        this.smsList = smsList;
    }

    public String getSignPrefix() {
        return signPrefix;
    }

    public void setSignPrefix(String signPrefix) {
        this.signPrefix = signPrefix;
    }

    public String getSignSuffix() {
        return signSuffix;
    }

    public void setSignSuffix(String signSuffix) {
        this.signSuffix = signSuffix;
    }
}
