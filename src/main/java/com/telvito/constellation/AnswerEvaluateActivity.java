/*
 * Lets the user rate a reply: it loads evaluation words from the API, plays the reply's audio, and
 * submits a star rating with one to three chosen words, optionally following the commenter.
 * initView reads the intent extras and wires the listeners. loadWords fills `words`
 * asynchronously, and each rating change filters them by type into the grid. Audio state lives in
 * audioEntity (2 playing, 3 paused, 4 stopped), driven by one MediaPlayer and a Handler loop that
 * redraws the progress bar every 100 ms. Leaving without answering goes through an exit dialog
 * whose confirm path posts a fixed value 4 with no words, and results return as RESULT_OK with a
 * postId extra.
 */
package com.telvito.constellation;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.telvito.constellation.Activity.BaseActivity;
import com.telvito.constellation.adapter.WordAdapter;
import com.telvito.constellation.api.ApiCallback;
import com.telvito.constellation.api.ApiClient;
import com.telvito.constellation.api.ApiException;
import com.telvito.constellation.api.ApiResponse;
import com.telvito.constellation.api.ListResponse;
import com.telvito.constellation.entity.AudioEntity;
import com.telvito.constellation.entity.PostCommentEntity;
import com.telvito.constellation.entity.PostOwner;
import com.telvito.constellation.entity.UserMark;
import com.telvito.constellation.utils.CommonUtils;
import com.telvito.constellation.view.ColoredRatingBar;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AnswerEvaluateActivity extends BaseActivity {

    @BindView(R.id.tv_action_right)
    TextView tvActionRight;
    @BindView(R.id.titleLayout)
    RelativeLayout titleLayout;
    @BindView(R.id.tv_duration)
    TextView tvDuration;
    @BindView(R.id.iv_avatar)
    CircleImageView ivAvatar;
    @BindView(R.id.playProgress)
    View playProgress;
    @BindView(R.id.iv_audio)
    ImageView ivAudio;
    @BindView(R.id.audioLayout)
    TextView audioLayout;
    @BindView(R.id.rb_desc)
    ColoredRatingBar descRating;
    @BindView(R.id.gv_words)
    RecyclerView gvWords;
    @BindView(R.id.btn_commit)
    Button btnCommit;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_action_title)
    TextView tvActionTitle;
    @BindView(R.id.cb_focus)
    CheckBox cbFocus;
    @BindView(R.id.tv_focus)
    TextView tvFocus;
    @BindView(R.id.ll_focus)
    LinearLayout llFocus;

    /**
     * True when the post owner's follow state is 1; the follow row then stays hidden whatever
     * visibility setCommitVisibility is given.
     */
    private boolean focusHidden;
    private Dialog dialog;
    private Button btnYes;
    private ColoredRatingBar defaultRatingBar;
    /**
     * Word type codes compared with UserMark.getType in filterWordsByType: a rating above 3 shows
     * type 1, a rating from 1 up to below 3 shows type 2, and exactly 3 shows type 3.
     */
    public static int typePositive = 1;
    public static int typeNegative = 2;
    public static int typeNeutral = 3;

    private String targetUserId;
    /**
     * Full word list from loadWords; it stays empty until that request completes, so filtering
     * before then yields nothing.
     */
    private ArrayList<UserMark> words = new ArrayList<>();
    /**
     * Reused by every filterWordsByType call, so the adapter is handed the same list instance,
     * cleared and refilled.
     */
    private ArrayList<UserMark> filteredWords = new ArrayList<>();
    /**
     * Marks the user picked, at most 3 and in pick order; cleared on every rating change and
     * joined into ids on submit.
     */
    private List<UserMark> selectedWords = new ArrayList<>();
    /**
     * Both ids default to "" so they can be sent and put into result intents without null checks.
     */
    private String commentId = "";
    private String postId = "";
    private PostCommentEntity postComment;
    private AudioEntity audioEntity;
    private MediaPlayer mediaPlayer;
    /**
     * Offset in ms to seek to once the player is prepared; reset to 0 when playback reaches the
     * end.
     */
    private int playPosition;
    private AnimationDrawable audioAnimation;
    /**
     * Set after a successful submit; the close icon then returns the result directly instead of
     * opening the exit dialog.
     */
    private boolean answered = false;
    WordAdapter wordAdapter;
    /**
     * Makes the first playAudio call reset and prepare the player from the URL; later calls may
     * resume by seeking.
     */
    private boolean firstPlay = true;
    /**
     * Runs the progress loop on the main thread; cancelProgressUpdates removes everything posted
     * to it.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer_evaluate);
        // Binding must come first because initView touches the bound views, and initView must run
        // before loadWords because it creates the adapter that shares the `words` list.
        ButterKnife.bind(this);
        initView();
        loadWords();
    }

    @Override
    public void onBackPressed() {
        // The system back key always goes through the exit dialog, even when `answered` is already
        // set.
        showExitDialog();
    }

    /**
     * Sends value 4 with no word ids; success and error both finish with RESULT_OK and the postId,
     * so the caller treats the post as handled either way.
     */
    private void submitBlankEvaluation() {
        ApiClient.evaluateComment(4, null, commentId, new ApiCallback<ApiResponse>() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onComplete(int code, ApiResponse response) {
                // Skips UI work when the response arrives after the screen has started closing.
                if (isFinishing()) return;

                hideLoading();
                answered = true;
                showToast(response.getString("message"));
                Intent intent = new Intent();
                intent.putExtra("postId", postId);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onError(ApiException e) {
                if (isFinishing()) return;

                hideLoading();
                showToast(e.getMessage());
                Intent intent = new Intent();
                intent.putExtra("postId", postId);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void initView() {
        Intent intent = getIntent();

        // A missing serialized comment leaves targetUserId null, so followUser later does nothing,
        // and no audio is bound.
        postComment = (PostCommentEntity) intent.getSerializableExtra("postCommentEntity");
        commentId = intent.getStringExtra("commentId");
        if (commentId == null) commentId = "";
        if (postComment != null) {
            targetUserId = postComment.getUserId();
            PostOwner owner = postComment.getOwner();
            if (owner != null) {
                focusHidden = owner.getFollowState() == 1;
            }
            bindPostComment(postComment);
        }

        postId = intent.getStringExtra("postId");
        if (postId == null) postId = "";

        tvActionTitle.setText("");
        ivBack.setImageResource(R.drawable.e_close);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the close icon checks `answered`; once set, it returns the result at once.
                if (answered) {
                    Intent intent = new Intent();
                    if (postId != null) intent.putExtra("postId", postId);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    showExitDialog();
                }
            }
        });

        btnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rating must be at least one star and at least one word must be chosen; only
                // then are the rating and the optional follow sent together, each with its own
                // callback.
                if (descRating.getRating() < 1) {
                    showToast("最少一星哦");
                } else if (selectedWords.size() < 1) {
                    showToast("至少选择一个词来形容这条回复");
                } else {
                    submitRating();
                    followUser();
                }
            }
        });

        descRating.setOnRatingBarChangeListener(new ColoredRatingBar.OnRatingChangeListener() {

            @Override
            public void onRatingChanged(ColoredRatingBar ratingBar, float rating, boolean fromUser) {
                // setCommitVisibility runs first because it clears the selection and empties the
                // grid; setData then refills it. Example: 2.5 gives negative words, 3 gives
                // neutral, 3.5 gives positive, and 0 hides the commit controls.
                if (rating < 1) {
                    showToast("最少一星哦");
                    setCommitVisibility(View.GONE);
                } else if (rating >= 1 && rating < 3) {
                    setCommitVisibility(View.VISIBLE);
                    wordAdapter.setData(filterWordsByType(typeNegative));
                } else if (rating > 3) {
                    setCommitVisibility(View.VISIBLE);
                    wordAdapter.setData(filterWordsByType(typePositive));
                } else if (rating == 3) {
                    setCommitVisibility(View.VISIBLE);
                    wordAdapter.setData(filterWordsByType(typeNeutral));
                }
            }
        });

        // Three-column grid; until the first rating change the adapter shows the full `words`
        // list.
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        gvWords.setLayoutManager(manager);
        wordAdapter = new WordAdapter(words, this);
        wordAdapter.setOnWordClickListener(new WordAdapter.OnWordClickListener() {
            @Override
            public void onWordClick(UserMark mark, WordAdapter.WordViewHolder holder) {
                // The mark's selected flag is flipped only after the add or remove succeeds; a
                // fourth pick returns early, so its flag and background stay unchanged.
                if (mark.isSelected()) {
                    selectedWords.remove(mark);
                    holder.wordView.setBackground(getResources().getDrawable(R.drawable.icon_evaluate_item));
                } else {
                    if (selectedWords.size() >= 3) {
                        showToast("最多选择3个哦");
                        return;
                    } else {
                        selectedWords.add(mark);
                        holder.wordView.setBackground(getResources().getDrawable(R.drawable.icon_evaluate_item_on));
                    }
                }
                mark.setSelected(!mark.isSelected());
            }
        });
        gvWords.setAdapter(wordAdapter);
    }

    /**
     * Loads the avatar and prepares the audio block; without audio a toast is shown and the audio
     * area gets no click handler.
     */
    private void bindPostComment(PostCommentEntity comment) {
        if (comment.getOwner() != null) {
            Glide.with(this).load(comment.getOwner().getAvatar()).into(ivAvatar);
        }

        if (comment.getAudio() != null) {
            audioEntity = comment.getAudio();
            playPosition = audioEntity.getPlayPosition();
            // State 4 makes refreshAudioUi only draw duration and progress, since stopAudio
            // returns at once for an entity already in state 4.
            audioEntity.setState(4);
            refreshAudioUi();
            audioLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // With no URL yet, a tap fetches the resource first; loadAudio then sets state
                    // 2, and its refreshAudioUi starts playback.
                    if (TextUtils.isEmpty(audioEntity.getUrl())) {
                        loadAudio(audioEntity.getResourceId());
                        return;
                    }

                    // State 2 pauses; states 3 and 4 start playback and the animation; any other
                    // state ignores the tap.
                    switch (audioEntity.getState()) {
                        case 2:
                            pauseAudio(audioEntity, ivAudio);
                            break;
                        case 3:
                        case 4:
                            playAudio(audioEntity);
                            startPlayAnimation(audioEntity, ivAudio, playProgress);
                            break;
                    }
                }
            });

        } else {
            showToast("音频获取错误");
        }


    }

    /**
     * Despite the name, this also clears every selected flag, empties the selection and the grid,
     * then applies the visibility to the follow row (unless focusHidden), the follow text and the
     * commit button.
     */
    private void setCommitVisibility(int type) {

        for (int i = 0; i < selectedWords.size(); i++) {
            selectedWords.get(i).setSelected(false);
        }

        selectedWords.clear();
        wordAdapter.setData(new ArrayList<UserMark>());

        if (focusHidden) {
            llFocus.setVisibility(View.GONE);
        } else {
            llFocus.setVisibility(type);
        }
        tvFocus.setVisibility(type);
        btnCommit.setVisibility(type);
    }

    private void submitRating() {

        // The rating is truncated to an int, so 3.5 is sent as 3; on success the screen finishes,
        // while on error it stays open so the user can retry.
        ApiClient.evaluateComment((int) descRating.getRating(), joinSelectedWordIds(), commentId, new ApiCallback<ApiResponse>() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onComplete(int code, ApiResponse response) {
                if (isFinishing()) return;

                hideLoading();
                answered = true;
                showToast(response.getString("message"));
                Intent intent = new Intent();
                intent.putExtra("postId", postId);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onError(ApiException e) {
                if (isFinishing()) return;

                hideLoading();
                showToast(e.getMessage());
            }
        });
    }

    private void followUser() {
        // Only follows when the commenter's id is known and the follow checkbox is ticked; success
        // is silent and errors appear as a toast.
        if (TextUtils.isEmpty(targetUserId) || !cbFocus.isChecked()) return;

        ApiClient.followUser(targetUserId, new ApiCallback<ApiResponse>() {

            @Override
            public void onComplete(int code, ApiResponse response) {
                if (isFinishing()) return;

            }

            @Override
            public void onError(ApiException e) {
                if (isFinishing()) return;

                showToast(e.getMessage());
            }

            @Override
            public void onStart() {
            }
        });
    }


    /**
     * Joins the selected ids with "-" in pick order, so ids 5, 9, 12 give "5-9-12"; an empty
     * selection gives "".
     */
    private String joinSelectedWordIds() {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < selectedWords.size(); i++) {
            if (i == 0) {
                buffer.append(selectedWords.get(i).getId() + "");
            } else {
                buffer.append("-" + selectedWords.get(i).getId());
            }
        }
        return buffer.toString();
    }

    private void loadWords() {

        ApiClient.getEvaluateWords(new ApiCallback<ListResponse<UserMark>>() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onComplete(int code, ListResponse<UserMark> response) {
                hideLoading();
                // Items are appended, so a repeated load would add duplicates; on error the list
                // stays empty and every filter shows nothing.
                if (response != null)
                    words.addAll(response.getItems());
            }

            @Override
            public void onError(ApiException e) {
                hideLoading();
                showToast(e.getMessage());
            }
        });
    }

    /**
     * Keeps only words whose type equals the given code and returns the shared filteredWords
     * instance.
     */
    private List<UserMark> filterWordsByType(int type) {

        filteredWords.clear();
        for (int i = 0; i < words.size(); i++) {
            if (words.get(i).getType() == type) {
                filteredWords.add(words.get(i));
            }
        }
        return filteredWords;
    }

    /**
     * Takes the audio's resource id and fetches the playable URL. An empty id does nothing.
     */
    private void loadAudio(final String url) {

        if (TextUtils.isEmpty(url)) {
            return;
        }

        ApiClient.getAudioResource(url, new ApiCallback<ApiResponse>() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onComplete(int code, ApiResponse response) {
                // hideLoading runs before the guard so the loading indicator is cleared even when
                // the result is dropped.
                hideLoading();
                if (isFinishing() || response == null) return;

                audioEntity.setLoading(false);
                // State 2 is set before the URL so the refreshAudioUi call below starts playback
                // right away; the URL is stored only when resource_type is 2.
                audioEntity.setState(2);
                JSONObject json = response.getJson();
                if (json.has("data")) {
                    json = json.optJSONObject("data");
                    String url = json.optString("resource_url");
                    if (json.optInt("resource_type") == 2) {
                        audioEntity.setUrl(url);
                    }
                }
                refreshAudioUi();
            }

            @Override
            public void onError(ApiException e) {
                hideLoading();
                showToast(e.getMessage());
            }
        });


    }

    /**
     * Draws the duration text and the progress width (kept in dp, converted to px), then drives
     * the player from the state. The play, pause and stop methods each call back into this method;
     * their early-return guards end that re-entry.
     */
    private void refreshAudioUi() {

        if (audioEntity == null) return;

        String duration = audioEntity.getDurationText();
        tvDuration.setText("" + duration);
        RelativeLayout.LayoutParams pl = (RelativeLayout.LayoutParams) playProgress
                .getLayoutParams();
        pl.width = CommonUtils.dip2px(this, audioEntity.getProgress());
        playProgress.setLayoutParams(pl);

        // audio state: 2 playing, 3 paused, 4 stopped
        switch (audioEntity.getState()) {
            // States 1 and 2 both mean the audio should be playing.
            case 1:
            case 2:
                playAudio(audioEntity);
                startPlayAnimation(audioEntity, ivAudio, playProgress);
                break;
            case 3:
                pauseAudio(audioEntity, ivAudio);
                break;
            case 4:
                stopAudio(audioEntity, ivAudio);
                break;
        }
    }

    /**
     * Has three paths. If already playing, it returns, which ends the re-entry from
     * refreshAudioUi. If there is saved progress after the first play, it seeks to the saved
     * position and starts. Otherwise it resets the player, loads the URL, prepares it
     * asynchronously, seeks to playPosition once prepared, and starts when the seek completes.
     */
    private void playAudio(final AudioEntity audio) {
        audioEntity = audio;
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        try {
            if (mediaPlayer.isPlaying()) {
                return;
            } else if (audio.getProgress() > 0 && !firstPlay) {
                mediaPlayer.seekTo(audioEntity.getPlayPosition());
                mediaPlayer.start();
                audio.setState(2);
                refreshAudioUi();
            } else {
                firstPlay = false;
                mediaPlayer.reset();
                mediaPlayer.setDataSource(audio.getUrl());
                mediaPlayer.prepareAsync();
                // The state reads "playing" while the player is still preparing; a tap in that
                // window calls pauseAudio, which returns because nothing is playing yet.
                audio.setState(2);
                mediaPlayer
                        .setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer player) {
                                mediaPlayer.seekTo(playPosition);
                                player.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                                    @Override
                                    public void onSeekComplete(
                                            MediaPlayer player) {
                                        player.start();
                                        audio.setState(2);
                                        refreshAudioUi();
                                    }
                                });
                            }
                        });
            }
        } catch (Exception e) {
        }

    }

    /**
     * Does nothing without a player or when it is not playing; otherwise it pauses, stops the
     * animation and the progress loop, and marks the state paused.
     */
    private void pauseAudio(AudioEntity audio, ImageView iv) {
        if (mediaPlayer == null || !mediaPlayer.isPlaying()) return;

        audioEntity = audio;
        mediaPlayer.pause();
        stopAnimation(iv);
        cancelProgressUpdates();
        audio.setState(3);
        refreshAudioUi();
    }

    /**
     * Returns for an entity already stopped; it leaves the MediaPlayer itself alone and only ends
     * the animation and the progress loop and marks the state 4.
     */
    private void stopAudio(AudioEntity audio, ImageView iv) {
        if (audio.getState() == 4)
            return;
        audioEntity = audio;
        stopAnimation(iv);
        cancelProgressUpdates();
        audio.setState(4);
        refreshAudioUi();
    }

    /**
     * Every 100 ms this sets the bar to 250 dp times position over duration and saves both values,
     * so 15000 of 60000 ms gives 62.5 dp. Each run posts the next one until cancelProgressUpdates
     * clears the handler.
     */
    private void updateProgress(final AudioEntity audio, final ImageView iv,
                                final View progress) {
        audioEntity = audio;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A zero duration (the player still preparing) would divide by zero below, so this
                // run only posts the next one.
                if (mediaPlayer.getDuration() == 0) {
                    updateProgress(audio, iv, progress);
                    return;
                }
                float progressDp = 250f * mediaPlayer
                        .getCurrentPosition() / mediaPlayer.getDuration();
                RelativeLayout.LayoutParams pl = (RelativeLayout.LayoutParams) progress
                        .getLayoutParams();
                pl.width = CommonUtils
                        .dip2px(AnswerEvaluateActivity.this, progressDp);
                progress.setLayoutParams(pl);
                audio.setProgress(progressDp);
                audio.setPlayPosition(mediaPlayer.getCurrentPosition());
                int all = mediaPlayer.getDuration() / 1000;
                int current = mediaPlayer.getCurrentPosition() / 1000;
                // This compares whole seconds: a 60 s clip at 59 s gives |60-59| = 1, so progress
                // resets to 0 and playback is marked stopped. The current > 0 check keeps the
                // first second from counting as the end.
                if (all > 0 && current > 0 && Math.abs(all - current) <= 1) {
                    playPosition = 0;
                    audio.setProgress(0);
                    audio.setPlayPosition(0);
                    stopAudio(audio, iv);
                    return;
                }
                updateProgress(audio, iv, progress);
            }
        }, 100);
    }

    /**
     * Shows the animated play drawable and starts the progress loop together with it, but only
     * when that drawable is not already running.
     */
    private void startPlayAnimation(AudioEntity audio,
                                    final ImageView animationImage, final View progress) {
        animationImage.setImageResource(R.drawable.anim_play_audio);
        audioAnimation = (AnimationDrawable) animationImage.getDrawable();
        if (!audioAnimation.isRunning()) {
            audioAnimation.start();
            updateProgress(audio, animationImage, progress);
        }
    }

    /**
     * With a null view, as in onPause and onDestroy, it stops the last stored animation; either
     * way the animation returns to frame 0.
     */
    private void stopAnimation(ImageView animationImage) {
        if (animationImage != null) {
            animationImage.setImageResource(R.drawable.anim_play_audio);
            audioAnimation = (AnimationDrawable) animationImage.getDrawable();
        }
        if (audioAnimation != null) {
            audioAnimation.stop();
            audioAnimation.selectDrawable(0);
        }

    }

    @Override
    protected void onPause() {
        try {
            // Pauses playback when the screen leaves the foreground, passing no image view.
            pauseAudio(audioEntity, null);
        } catch (Exception e) {
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        try {
            if (mediaPlayer != null) {
                try {
                    // stop can throw IllegalStateException in some player states; catching it here
                    // lets release still run.
                    mediaPlayer.stop();
                } catch (IllegalStateException notStarted) {
                }
                mediaPlayer.release();
                // After release, this ends the animation and the progress loop unless the entity
                // is already stopped.
                stopAudio(audioEntity, null);
            }
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    private void cancelProgressUpdates() {
        try {
            // A null token removes every callback and message pending on the handler, not just the
            // progress loop.
            handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
        }
    }

    /**
     * The dialog is built once and reused: full screen, translucent, dimmed to 0.7, with a
     * read-only four-star bar. The key and button listeners are reattached on every call.
     */
    private void showExitDialog() {
        if (dialog == null) {
            dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);

            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.x = 0;
            params.y = 0;
            params.gravity = Gravity.CENTER;
            params.dimAmount = 0.7f;
            dialog.getWindow().setAttributes(params);
            dialog.getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            dialog.setContentView(R.layout.dialog_default_evaluate);
            dialog.setCanceledOnTouchOutside(false);
            btnYes = (Button) dialog.findViewById(R.id.btn_yes);
            defaultRatingBar = (ColoredRatingBar) dialog
                    .findViewById(R.id.default_star);
            // Shows the same value 4 that submitBlankEvaluation sends.
            defaultRatingBar.setRating(4);
            defaultRatingBar.setIndicator(true);
        }
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // The back key only dismisses the dialog and is consumed, so it does not reach
                // onBackPressed again.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (AnswerEvaluateActivity.this.dialog != null
                            && AnswerEvaluateActivity.this.dialog.isShowing()) {
                        AnswerEvaluateActivity.this.dialog.dismiss();
                    }
                    return true;
                }
                return false;
            }
        });
        dialog.findViewById(R.id.btn_goeva).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismisses the dialog and leaves the user on the rating screen.
                        dialog.dismiss();
                    }
                });
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Confirming dismisses the dialog and submits the fixed evaluation, which finishes
                // the screen.
                submitBlankEvaluation();
            }
        });
        if (!dialog.isShowing()) {
            dialog.show();
        }

    }

}
