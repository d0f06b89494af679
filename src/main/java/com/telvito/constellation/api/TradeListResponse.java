package com.telvito.constellation.api;

import com.telvito.constellation.entity.TradeRecord;

import java.util.ArrayList;

/**
 * One page of the wallet's trade history, newest first.
 */
public class TradeListResponse implements ApiEntity {
    private ArrayList<TradeRecord> records = new ArrayList<TradeRecord>();

    public ArrayList<TradeRecord> getRecords() {
        return records;
    }

    public void setRecords(ArrayList<TradeRecord> records) {
        this.records = records;
    }
}
