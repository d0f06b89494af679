/*
 * Parses a two-level category list. The cates array becomes CateGroup objects, and each group's
 * own items array becomes its list of CateItem entries. At both levels no list is built when the
 * array is missing or empty, so the matching setter is not called and the object keeps its
 * default.
 */
package com.telvito.constellation.api.parser;

import com.telvito.constellation.api.CateList;
import com.telvito.constellation.entity.CateGroup;
import com.telvito.constellation.entity.CateItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CateListParser extends ResponseParser {

    @Override
    public Object parse(String data) throws JSONException {
        return parseCateList(data);
    }

    public CateList parseCateList(String data) throws JSONException {
        CateList ret = new CateList();
        JSONObject json = new JSONObject(data);
        if (json.has("cates")) {
            JSONArray array = json.optJSONArray("cates");
            if (array != null && array.length() > 0) {
                ArrayList<CateGroup> groups = new ArrayList<CateGroup>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    CateGroup cateGroup = new CateGroup();
                    // The group's category code is read from the key cateCate, while its items use
                    // the plain key cate below.
                    cateGroup.setCate(object.optString("cateCate"));
                    cateGroup.setLabel(object.optString("label"));
                    if (object.has("items")) {
                        JSONArray items = object.optJSONArray("items");
                        // A group with no items, or with an empty items array, is still added to
                        // the groups list, only without setItems being called.
                        if (items != null && items.length() > 0) {
                            ArrayList<CateItem> cateItems = new ArrayList<CateItem>();
                            for (int j = 0; j < items.length(); j++) {
                                CateItem item = new CateItem();
                                // A non-object entry yields null here, and the optString call
                                // after it throws NullPointerException.
                                JSONObject obj = items.optJSONObject(j);
                                item.setCate(obj.optString("cate"));
                                item.setLabel(obj.optString("label"));
                                item.setObjNum(obj.optInt("objNum"));
                                cateItems.add(item);
                            }
                            cateGroup.setItems(cateItems);
                        }
                    }

                    groups.add(cateGroup);
                }
                ret.setGroups(groups);
            }
        }
        return ret;
    }

}
