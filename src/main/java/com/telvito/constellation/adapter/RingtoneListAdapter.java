/*
 * Feeds the reminder's rings into an AdapterView, one row per item, with the name of the current
 * ring fixed at construction. getView reuses recycled rows and sets both texts again on every
 * bind.
 */
package com.telvito.constellation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvito.constellation.R;
import com.telvito.constellation.utils.RingtoneStore;

import java.util.List;

/**
 * The rings of the reminder, one row each: its name, and a tick on the current one or "下载" on a
 * package ring not downloaded yet.
 */
public class RingtoneListAdapter extends BaseAdapter {
    private final Context context;
    private final List<RingtoneStore.RingtoneItem> list;
    /**
     * Rings are matched by name; a null name matches no row.
     */
    private final String currentName;

    public RingtoneListAdapter(Context context, List<RingtoneStore.RingtoneItem> list, String currentName) {
        this.context = context;
        this.list = list;
        this.currentName = currentName;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public RingtoneStore.RingtoneItem getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids stay stable only while the list order does not
        // change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.remind_setting_layout_ring_item, parent, false);
        RingtoneStore.RingtoneItem item = list.get(position);
        ((TextView) row.findViewById(R.id.ring_item_name)).setText(item.getName());
        // The state is reset to empty first, so a recycled row does not keep the tick or label of
        // the row it showed before.
        String state = "";
        // The current ring gets the tick even when it is not downloaded, and a system picker entry
        // never shows the download label. item.getName() must not be null here.
        if (item.getName().equals(currentName)) {
            state = "✓";
        } else if (!RingtoneStore.isSystemPicker(item) && !item.isDownloaded()) {
            state = "下载";
        }
        ((TextView) row.findViewById(R.id.ring_item_state)).setText(state);
        return row;
    }
}
