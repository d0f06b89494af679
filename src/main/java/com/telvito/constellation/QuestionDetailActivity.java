/*
 * Shows one question and its answers in a list. onCreate sets up an empty QuestionAnswerAdapter
 * and asks the server for the post named by "postId". When the call succeeds, the returned items
 * are added to the adapter. An error only shows a toast and leaves the list empty.
 */
package com.telvito.constellation;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.telvito.constellation.Activity.BaseActivity;
import com.telvito.constellation.adapter.QuestionAnswerAdapter;
import com.telvito.constellation.api.AnswerListResult;
import com.telvito.constellation.api.ApiCallback;
import com.telvito.constellation.api.ApiClient;
import com.telvito.constellation.api.ApiException;

/**
 * The page of a question (extra "postId"), opened once it is asked: the question as the user's
 * question list shows it, fetched from the server.
 */
public class QuestionDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_detail);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Declared final so the anonymous callback below can add to it once the response arrives.
        final QuestionAnswerAdapter adapter = new QuestionAnswerAdapter(this);
        RecyclerView list = (RecyclerView) findViewById(R.id.rv_question);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        // This is a single request with no paging, so the list holds only what this one call
        // returns.
        ApiClient.getQuestion(getIntent().getStringExtra("postId"), new ApiCallback<AnswerListResult>() {
            @Override
            public void onSuccess(int code, AnswerListResult result) {
                // addItems is given the whole item list from the response in a single call.
                adapter.addItems(result.getItems());
            }

            @Override
            public void onError(ApiException e) {
                showToast(e.getMessage());
            }
        });
    }
}
