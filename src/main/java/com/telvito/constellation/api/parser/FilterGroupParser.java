/*
 * Parses one sort group: its label and selectKey, plus an optional items array turned into
 * FilterOption entries.
 */
package com.telvito.constellation.api.parser;

import com.telvito.constellation.entity.FilterOption;
import com.telvito.constellation.entity.SortGroup;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilterGroupParser extends ResponseParser {

    @Override
    public Object parse(String data) throws JSONException {
        return parseFilterGroup(data);
    }

    public SortGroup parseFilterGroup(String data) throws JSONException {
        JSONObject json = new JSONObject(data);
        SortGroup ret = new SortGroup();
        ret.setLabel(json.optString("label"));
        ret.setSelectKey(json.optString("selectKey"));
        JSONArray array = json.optJSONArray("items");
        // A missing or non-array items leaves the options unset rather than set to an empty list.
        if (array != null) {
            ArrayList<FilterOption> optionList = new ArrayList<FilterOption>();
            for (int i = 0; i < array.length(); i++) {
                // A non-object entry gives null here, and the next call on it throws
                // NullPointerException.
                JSONObject option = array.optJSONObject(i);
                FilterOption filterOption = new FilterOption();
                filterOption.setLabel(option.optString("label"));
                filterOption.setDefaultOrder(option.optInt("defaultOrder"));
                filterOption.setValue(option.optString("value"));
                // Each option takes selectKey from the outer group object, not from its own entry,
                // so every option carries the group's key.
                filterOption.setSelectKey(json.optString("selectKey"));
                optionList.add(filterOption);
            }
            ret.setOptions(optionList);
        }
        return ret;
    }

}
