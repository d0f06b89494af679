/*
 * Holds a configured text and a list of config items, each set by its own setter; both stay null
 * until set, and the list is kept as the caller's own, not copied.
 */
package com.telvito.constellation.api;

import com.telvito.constellation.entity.ConfigItem;

import java.util.ArrayList;

/**
 * Configured texts.
 */
public class ConfigData implements ApiEntity {
    private String configText;
    private ArrayList<ConfigItem> items;

    public void setConfigText(String configText) {
        this.configText = configText;
    }

    public void setItems(ArrayList<ConfigItem> items) {
        this.items = items;
    }
}
