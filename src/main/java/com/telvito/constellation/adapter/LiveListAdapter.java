/*
 * Shows live rooms in a RecyclerView, one cell per entry of a list the caller owns and passes in.
 * clear() and addItems() change that same list and redraw every cell, so changes made through
 * either method appear at once. Each cell shows the title and nickname, and its cover is loaded
 * through Glide.
 */
package com.telvito.constellation.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telvito.constellation.R;
import com.telvito.constellation.entity.LiveListResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The live rooms of the live list, one cell each: cover, title and the anchor's name.
 */
public class LiveListAdapter extends RecyclerView.Adapter<LiveListAdapter.Holder> {
    private final Activity activity;
    /**
     * The list is stored as passed, not copied, so the caller and the adapter hold one object.
     */
    private final ArrayList<LiveListResponse.Live> items;

    public LiveListAdapter(Activity activity, ArrayList<LiveListResponse.Live> items) {
        this.activity = activity;
        this.items = items;
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * lives must not be null, because addAll throws on null; duplicates are appended as given.
     */
    public void addItems(List<LiveListResponse.Live> lives) {
        items.addAll(lives);
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.live_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        LiveListResponse.Live live = items.get(position);
        holder.title.setText(live.getTitle());
        holder.nickname.setText(live.getNickname());
        // The cover load is skipped once the activity is finishing, because Glide ties each load
        // to the activity's lifecycle.
        if (!activity.isFinishing()) {
            Glide.with(activity).load(live.getCover()).into(holder.cover);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView title;
        final TextView nickname;

        Holder(View itemView) {
            super(itemView);
            // The views are looked up once per holder and reused by every later bind of it.
            cover = (ImageView) itemView.findViewById(R.id.iv_live_cover);
            title = (TextView) itemView.findViewById(R.id.tv_live_title);
            nickname = (TextView) itemView.findViewById(R.id.tv_live_nickname);
        }
    }
}
