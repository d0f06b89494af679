/*
 * Shows a list of UserMark entries as RecyclerView cells. setData swaps in a new list and redraws
 * every cell. onBindViewHolder sets each cell's text and its picked or unpicked background, and
 * passes its taps to the one listener. The background follows isSelected only when a cell is
 * bound, so a change the listener makes shows once the cell is rebound, or once the listener
 * restyles it through the holder.
 */
package com.telvito.constellation.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvito.constellation.R;
import com.telvito.constellation.entity.UserMark;

import java.util.List;

/**
 * The words to rate an answer with, one cell each, drawn picked or not. It shows the list it was
 * last given, not a copy; a tap goes to the listener, which changes the selection.
 */
public class WordAdapter extends RecyclerView.Adapter<WordAdapter.WordViewHolder> {

    public interface OnWordClickListener {
        void onWordClick(UserMark mark, WordViewHolder holder);
    }

    private final Activity activity;
    private List<UserMark> words;
    private OnWordClickListener listener;

    public WordAdapter(List<UserMark> words, Activity activity) {
        this.words = words;
        this.activity = activity;
    }

    public void setData(List<UserMark> words) {
        this.words = words;
        // Redraws every cell, since the new list may differ from the old one in both length and
        // content.
        notifyDataSetChanged();
    }

    public void setOnWordClickListener(OnWordClickListener listener) {
        this.listener = listener;
    }

    @Override
    public WordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attach false gives the layout params without adding the view;
        // RecyclerView attaches it itself.
        return new WordViewHolder(LayoutInflater.from(activity).inflate(R.layout.evaluate_word_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final WordViewHolder holder, int position) {
        // The listener set here replaces the old one each time the cell is bound, so a tap always
        // reports the mark the cell currently shows.
        final UserMark mark = words.get(position);
        holder.wordView.setText(mark.getWord());
        holder.wordView.setBackgroundResource(mark.isSelected() ? R.drawable.icon_evaluate_item_on
                : R.drawable.icon_evaluate_item);
        holder.wordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before setOnWordClickListener, or after it is given null, do nothing.
                if (listener != null) {
                    listener.onWordClick(mark, holder);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list is used as given, so a null list from the constructor or setData throws here.
        return words.size();
    }

    public static class WordViewHolder extends RecyclerView.ViewHolder {
        public final TextView wordView;

        WordViewHolder(View itemView) {
            super(itemView);
            // The cast requires evaluate_word_item's root view to be a TextView, or it throws
            // ClassCastException.
            wordView = (TextView) itemView;
        }
    }
}
