/*
 * Binds a list of care friends into a RecyclerView, one row per Contact. Each row shows the name
 * with a gender sign, then the birth text and the summary text. A tap opens the edit screen with
 * that friend as the "data" extra. The list is the caller's own and is read on each bind, so the
 * caller must notify the adapter after changing it.
 */
package com.telvito.constellation.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvito.constellation.Activity.AddCareFriendActivity;
import com.telvito.constellation.R;
import com.telvito.constellation.model.Contact;

import java.util.List;

/**
 * The care friends, one row each: name with gender, birth date and star sign. A tap opens the
 * friend for editing (AddCareFriendActivity type 1, request 1, so the list reloads after a save).
 */
public class CareListAdapter extends RecyclerView.Adapter<CareListAdapter.Holder> {
    /**
     * The context must be an Activity, because the row click casts it in order to start the edit
     * screen for a result.
     */
    private final Context context;
    private final List<Contact> list;

    public CareListAdapter(Context context, List<Contact> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.carelist_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // The friend is final so the click listener below captures it. Each bind installs a new
        // listener, so a recycled row opens the friend it now shows.
        final Contact friend = list.get(position);
        // Gender 1 adds " ♂", 0 adds " ♀", and any other value adds nothing; for example, "Ann"
        // with gender 0 shows "Ann ♀".
        holder.name.setText(friend.getName() + (friend.getGender() == 1 ? " ♂" : friend.getGender() == 0 ? " ♀" : ""));
        holder.birth.setText(friend.getBirthText() + "  " + friend.getSummaryText());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AddCareFriendActivity.class);
                // Request code 1 is what the calling activity matches in onActivityResult to
                // reload the list.
                intent.putExtra("type", 1);
                intent.putExtra("data", friend);
                ((Activity) context).startActivityForResult(intent, 1);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView birth;

        Holder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
            birth = (TextView) itemView.findViewById(R.id.birth);
        }
    }
}
