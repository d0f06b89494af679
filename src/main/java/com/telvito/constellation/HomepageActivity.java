/*
 * Reads a numeric user id from the "uid" extra and requests that user's detail from ApiClient.
 * Once the detail arrives, it fills the avatar, nickname, signature and follow line.
 */
package com.telvito.constellation;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telvito.constellation.Activity.BaseActivity;
import com.telvito.constellation.api.ApiCallback;
import com.telvito.constellation.api.ApiClient;
import com.telvito.constellation.api.ApiException;
import com.telvito.constellation.api.UserDetail;

/**
 * A user's homepage (extra "uid"): avatar, nickname, signature and follow counts.
 */
public class HomepageActivity extends BaseActivity {
    private ImageView ivAvatar;
    private TextView tvNickname;
    private TextView tvSignature;
    private TextView tvFollow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homepage);
        ivAvatar = (ImageView) findViewById(R.id.iv_avatar);
        tvNickname = (TextView) findViewById(R.id.tv_nickname);
        tvSignature = (TextView) findViewById(R.id.tv_signature);
        tvFollow = (TextView) findViewById(R.id.tv_follow);
        int uid;
        // A missing or non-numeric extra makes parseInt throw NumberFormatException, since
        // parseInt(null) throws it too, so the screen closes without sending a request.
        try {
            uid = Integer.parseInt(getIntent().getStringExtra("uid"));
        } catch (NumberFormatException e) {
            finish();
            return;
        }
        ApiClient.getUserDetail(uid, new ApiCallback<UserDetail>() {
            @Override
            public void onComplete(int code, UserDetail detail) {
                // The reply can arrive after the user has left, and skipping it then avoids
                // writing into a closing screen; a null detail leaves the views empty.
                if (isFinishing() || detail == null) {
                    return;
                }
                tvNickname.setText(detail.getNickname());
                tvSignature.setText(detail.getSignature());
                // For example, 12 following and 340 followers show as "关注 12   粉丝 340".
                tvFollow.setText("关注 " + detail.getFollowingCnt() + "   粉丝 " + detail.getFollowerCnt());
                Glide.with(HomepageActivity.this).load(detail.getAvatar()).into(ivAvatar);
            }

            @Override
            public void onError(ApiException e) {
                showToast(e.getMessage());
            }
        });
    }
}
