/*
 * Builds a TabList from the "items" array of a JSON response. Each element's fields are read into
 * locals and passed to the TabItem constructor, and a missing array leaves setTabs uncalled.
 */
package com.telvito.constellation.api.parser;

import com.telvito.constellation.entity.TabItem;
import com.telvito.constellation.entity.TabList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NavTabParser extends ResponseParser {

    @Override
    public Object parse(String content) throws JSONException {
        return parseTabs(content);
    }

    public TabList parseTabs(String content) throws JSONException {
        JSONObject json = new JSONObject(content);
        JSONArray tabs = json.optJSONArray("items");
        TabList tabList = new TabList();
        if (tabs != null) {
            ArrayList<TabItem> list = new ArrayList<>();
            for (int i = 0; i < tabs.length(); i++) {
                JSONObject tab = tabs.optJSONObject(i);
                String icon = tab.optString("icon");
                String label = tab.optString("label");
                // labelColor is read as a long, so values above the int range are kept whole; a
                // missing key gives 0.
                long labelColor = tab.optLong("labelColor");
                int id = tab.optInt("id");
                boolean showBadge = tab.optInt("showBadge") == 1;
                String uri = tab.optString("uri");
                // The constructor order (icon, label, showBadge, id, uri, labelColor) differs from
                // the read order; icon, label and uri are all Strings, so swapping them would
                // compile without error.
                list.add(new TabItem(icon, label, showBadge, id, uri, labelColor));
            }
            tabList.setTabs(list);
        }
        return tabList;
    }
}
