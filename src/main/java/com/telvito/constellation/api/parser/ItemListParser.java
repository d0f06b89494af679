/*
 * Reads a flat items array into CateItem objects inside an ItemList, taking cate, label, logo and
 * objNum from each entry.
 */
package com.telvito.constellation.api.parser;

import com.telvito.constellation.api.ItemList;
import com.telvito.constellation.entity.CateItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ItemListParser extends ResponseParser {

    @Override
    public Object parse(String data) throws JSONException {
        return parseItemList(data);
    }

    public ItemList parseItemList(String data) throws JSONException {
        ItemList ret = new ItemList();
        JSONObject json = new JSONObject(data);
        if (json.has("items")) {
            JSONArray array = json.optJSONArray("items");
            // When items is missing, not an array or empty, setItems is not called.
            if (array != null && array.length() > 0) {
                ArrayList<CateItem> cateItems = new ArrayList<CateItem>();
                for (int j = 0; j < array.length(); j++) {
                    CateItem item = new CateItem();
                    // A non-object entry gives null, and the next line then throws
                    // NullPointerException.
                    JSONObject obj = array.optJSONObject(j);
                    item.setCate(obj.optString("cate"));
                    item.setLabel(obj.optString("label"));
                    item.setLogo(obj.optString("logo"));
                    // objNum falls back to 0 when it is absent.
                    item.setObjNum(obj.optInt("objNum"));
                    cateItems.add(item);
                }
                ret.setItems(cateItems);
            }
        }
        return ret;
    }

}
