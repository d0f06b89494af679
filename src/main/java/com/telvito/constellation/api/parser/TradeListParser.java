/*
 * Builds a TradeListResponse by turning each records entry into a TradeRecord, keeping the
 * server's order, and setting the finished list on a new response.
 */
package com.telvito.constellation.api.parser;

import com.telvito.constellation.api.TradeListResponse;
import com.telvito.constellation.entity.TradeRecord;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a page of trades: "records" of {date, type, from_address, to_address, value}. A missing
 * list gives an empty page.
 */
public class TradeListParser extends ResponseParser<TradeListResponse> {

    @Override
    public TradeListResponse parse(String data) throws JSONException {
        JSONObject json = new JSONObject(data);
        ArrayList<TradeRecord> records = new ArrayList<TradeRecord>();
        JSONArray array = json.optJSONArray("records");
        // Without records the loop never runs and the response gets an empty list.
        for (int i = 0; array != null && i < array.length(); i++) {
            // An entry that is not an object makes getJSONObject throw and fails the whole page.
            JSONObject o = array.getJSONObject(i);
            TradeRecord record = new TradeRecord();
            record.setDate(o.optString("date"));
            record.setType(o.optInt("type"));
            record.setFromAddress(o.optString("from_address"));
            record.setToAddress(o.optString("to_address"));
            // value stays text and is never parsed into a number here; a missing one reads as an
            // empty string.
            record.setValue(o.optString("value"));
            records.add(record);
        }
        TradeListResponse response = new TradeListResponse();
        response.setRecords(records);
        return response;
    }
}
