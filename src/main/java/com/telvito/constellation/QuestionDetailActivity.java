package com.telvito.constellation;

import android.os.Bundle;
import android.view.View;

import com.telvito.constellation.Activity.BaseActivity;

/**
 * The page of a question (extra "postId"), opened once it is asked.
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
    }
}
