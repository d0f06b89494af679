/*
 * Shows a master's profile and service summaries fetched by uid. onCreate binds the views and
 * starts loadMaster. The returned MasterInfo goes through render, which fills the header, passes
 * each service summary to showSection and each server action to showAction. Sections and buttons
 * without data are hidden rather than left blank, so the page shows only what the server returned.
 */
package com.telvito.constellation;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telvito.constellation.Activity.BaseActivity;
import com.telvito.constellation.api.ApiCallback;
import com.telvito.constellation.api.ApiClient;
import com.telvito.constellation.api.ApiException;
import com.telvito.constellation.api.MasterInfo;
import com.telvito.constellation.entity.ActionButton;
import com.telvito.constellation.entity.AnswerSummary;

/**
 * A master's consultation page (extra "uid"): who they are, how their ask, chat and answer
 * services went, and the two buttons the server gives (each opens its link).
 */
public class MasterDivinationDetailActivity extends BaseActivity {
    private ImageView avatarView;
    private TextView nameText, labelText, followerText;
    private TextView askText, chatText, answerText;
    private Button leftButton, rightButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_master_divination_detail);
        avatarView = (ImageView) findViewById(R.id.iv_avatar);
        nameText = (TextView) findViewById(R.id.tv_name);
        labelText = (TextView) findViewById(R.id.tv_label);
        followerText = (TextView) findViewById(R.id.tv_followers);
        askText = (TextView) findViewById(R.id.tv_ask);
        chatText = (TextView) findViewById(R.id.tv_chat);
        answerText = (TextView) findViewById(R.id.tv_answer);
        leftButton = (Button) findViewById(R.id.btn_left);
        rightButton = (Button) findViewById(R.id.btn_right);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A missing "uid" extra is not rejected here; loadMaster turns it into "".
        loadMaster(getIntent().getStringExtra("uid"));
    }

    private void loadMaster(String uid) {
        // A null uid is sent as "", so the request still goes out, and the server's answer decides
        // whether anything renders.
        ApiClient.getMasterDetail(uid == null ? "" : uid, new ApiCallback<MasterInfo>() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onComplete(int code, MasterInfo master) {
                // hideLoading runs first in both onComplete and onError, so the indicator shown in
                // onStart is dismissed on every outcome, including the early return below.
                hideLoading();
                // Rendering is skipped when the screen is closing or the server gave no master, so
                // the views of a leaving activity are not touched.
                if (isFinishing() || master == null) {
                    return;
                }
                render(master);
            }

            @Override
            public void onError(ApiException e) {
                hideLoading();
                showToast(e.getMessage());
            }
        });
    }

    private void render(MasterInfo master) {
        nameText.setText(master.getNickname());
        labelText.setText(master.getLabel());
        // The follower count is formatted into a string resource, so its wording lives in
        // resources rather than here.
        followerText.setText(getString(R.string.cv_divination_followers, master.getFollowerCnt()));
        Glide.with(this).load(master.getAvatar()).placeholder(R.drawable.cv_avatar_default)
                .dontAnimate().into(avatarView);
        showSection(askText, R.string.cv_divination_ask, master.getAsk());
        showSection(chatText, R.string.cv_divination_chat, master.getChat());
        showSection(answerText, R.string.cv_divination_answer, master.getAnswer());
        showAction(leftButton, master.getLeft());
        showAction(rightButton, master.getRight());
    }

    /**
     * "提问：12次，好评率98%"; the ratio is a fraction, shown as "--" when the server gave none.
     */
    private void showSection(TextView view, int nameRes, AnswerSummary summary) {
        if (summary == null) {
            view.setVisibility(View.GONE);
            return;
        }
        // A ratio of 0.984 gives Math.round(98.4) = 98 and "98%", while 0.985 rounds up to 99; NaN
        // means there is no ratio.
        String ratio = Double.isNaN(summary.getRatio()) ? "--"
                : Math.round(summary.getRatio() * 100) + "%";
        // The section format receives the section name, the count and the ratio text, for example
        // the ask name, 12 and "98%".
        view.setText(getString(R.string.cv_divination_section, getString(nameRes),
                summary.getCount(), ratio));
        // Visibility is set here as well as in the null branch, so the view ends up shown whatever
        // its layout default is.
        view.setVisibility(View.VISIBLE);
    }

    private void showAction(Button button, final ActionButton action) {
        // A button is hidden when it has no action or an empty name, so the server can leave
        // either side blank.
        if (action == null || TextUtils.isEmpty(action.getName())) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setText(action.getName());
        button.setVisibility(View.VISIBLE);
        // action is final, so the listener always reads the ActionButton this button was built
        // for.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tips are shown before navigating, so they appear even when the link is missing
                // or cannot be opened.
                if (!TextUtils.isEmpty(action.getTips())) {
                    showToast(action.getTips());
                }
                if (TextUtils.isEmpty(action.getUri())) {
                    return;
                }
                try {
                    // ACTION_VIEW hands the link to whichever app handles its scheme. The catch
                    // turns a failure, such as no app matching the link, into a toast instead of a
                    // crash.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(action.getUri())));
                } catch (Exception e) {
                    showToast("无法打开此链接");
                }
            }
        });
    }
}
