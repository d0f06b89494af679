/*
 * Builds a FilterSet from a filter array of groups and an optional toggleFilter object. Both are
 * turned into FilterGroup objects by the same parseFilter routine. parseFilter reads the group's
 * key, label, multi-select flag and option list, and attaches a custom option to a group labelled
 * price.
 */
package com.telvito.constellation.api.parser;

import com.telvito.constellation.entity.FilterGroup;
import com.telvito.constellation.entity.FilterOption;
import com.telvito.constellation.entity.FilterSet;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilterParser extends ResponseParser {

    @Override
    public Object parse(String data) throws JSONException {
        return parseFilterSet(data);
    }

    public FilterSet parseFilterSet(String data) throws JSONException {
        FilterSet ret = new FilterSet();
        JSONObject json = new JSONObject(data);
        JSONArray array = json.optJSONArray("filter");
        // Without a filter array, setFilters is not called.
        if (array != null) {
            ArrayList<FilterGroup> groupList = new ArrayList<FilterGroup>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                FilterGroup group = parseFilter(object, false);
                groupList.add(group);
            }
            ret.setFilters(groupList);
        }

        if(json.has("toggleFilter")) {
            // A toggleFilter that is not an object arrives here as null and becomes an empty
            // FilterGroup.
            JSONObject object = json.optJSONObject("toggleFilter");
            FilterGroup group = parseFilter(object, true);
            ret.setToggleFilter(group);
        }

        return ret;
    }

    private FilterGroup parseFilter(JSONObject object, boolean isToggle) {
        FilterGroup group = new FilterGroup();
        // A null object, whether from a non-object array element or from toggleFilter, yields a
        // FilterGroup with none of its setters called.
        if (object == null) {
            return group;
        }
        group.setSelectKey(object.optString("selectKey"));
        group.setLabel(object.optString("label"));
        // Only a canSelMulti equal to 1 allows multiple selection.
        group.setMulti(object.optInt("canSelMulti") == 1);
        JSONArray array = object.optJSONArray("items");
        if (array != null) {
            ArrayList<FilterOption> optionList = new ArrayList<FilterOption>();
            for (int k = 0; k < array.length(); k++) {
                JSONObject item = array.optJSONObject(k);
                FilterOption option = new FilterOption();
                option.setValue(item.optString("value"));
                option.setLabel(item.optString("label"));
                option.setToggleKey(item.optString("toggleKey"));
                optionList.add(option);
            }
            // The label comparison is exact and case-sensitive. It is reached only when the group
            // has an items array, so a price group without items gets no custom option.
            if (group.getLabel().equals("price")) {
                group.setCustomOption(createPriceItem());
            }
            group.setOptions(optionList);
        }
        return group;
    }

    /**
     * Builds the extra option attached to price groups. Only its label is set, which leaves its
     * value and toggle key at the FilterOption defaults.
     */
    private FilterOption createPriceItem() {
        FilterOption option = new FilterOption();
        option.setLabel("###");
        return option;
    }

}
