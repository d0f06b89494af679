/*
 * Lists the user's posts, either questions or answers, under one shared title. The adapter owns
 * its row list: addItems() appends a page and clear() empties it. setTitle() switches the heading
 * shown on every row. Each of these changes redraws all rows.
 */
package com.telvito.constellation.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aspsine.irecyclerview.IViewHolder;
import com.telvito.constellation.R;
import com.telvito.constellation.entity.Post;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of my questions or my answers: the list's title, the text, its time and reply count. Rows
 * accumulate across pages until clear().
 */
public class QuestionAnswerAdapter extends RecyclerView.Adapter<QuestionAnswerAdapter.Holder> {
    private final Activity activity;
    private final ArrayList<Post> items = new ArrayList<>();
    /**
     * One title serves all rows; it starts as the questions heading until setTitle changes it.
     */
    private String title;

    public QuestionAnswerAdapter(Activity activity) {
        this.activity = activity;
        this.title = activity.getString(R.string.uq_questions);
    }

    public void setTitle(String title) {
        this.title = title;
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * A null page adds nothing but still triggers a redraw.
     */
    public void addItems(List<Post> posts) {
        if (posts != null) {
            items.addAll(posts);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(activity.getLayoutInflater().inflate(R.layout.item_question_answer, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Post post = items.get(position);
        holder.title.setText(title);
        holder.content.setText(post.getContent());
        // uq_info is filled with the post's hour-and-minute time and its reply count, in that
        // order.
        holder.info.setText(activity.getString(R.string.uq_info, post.getCreatedAtHm(), post.getReplyTimes()));
    }

    /**
     * The holder extends the irecyclerview holder, which this RecyclerView adapter accepts as its
     * ViewHolder type.
     */
    static class Holder extends IViewHolder {
        final TextView title;
        final TextView content;
        final TextView info;

        Holder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.tv_title);
            content = (TextView) view.findViewById(R.id.tv_content);
            info = (TextView) view.findViewById(R.id.tv_info);
        }
    }
}
