/*
 * Drives two screens under Robolectric. MapViewActivity builds its WebView URL from intent extras,
 * and its JavaScript bridge returns the chosen store id as the activity result.
 * AnswerEvaluateActivity plays an answer's audio and posts a star rating with chosen words to the
 * test ApiServer. The helpers answer, words and played build the rating screen from a
 * PostCommentEntity, lay out its word grid to read its TextViews, and advance the main looper by a
 * second to read the progress bar. The rating test uses one server, stopped in finally, whose
 * AnswerRoutes record ratings per comment id.
 */
package com.telvito.constellation;

import static com.telvito.constellation.TestHelper.await;
import static com.telvito.constellation.TestHelper.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.telvito.constellation.entity.AudioEntity;
import com.telvito.constellation.entity.PostCommentEntity;
import com.telvito.constellation.entity.PostOwner;
import com.telvito.constellation.view.ColoredRatingBar;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.List;

import server.AnswerRoutes;
import server.ApiServer;

/** Picking a pick-up store on its page; rating an audio answer against the server of stubs/. */
@RunWith(RobolectricTestRunner.class)
public class MapAndAnswerTest {
    /**
     * Tests compare whole URLs, so each appended extra must match this base in text and in order,
     * e.g. &with=2, or &position=p&pt=1&pc=2.
     */
    static final String STORES = "https://api.store-locator.example/shipping/ztstores?cityId=5&goodsId=9";

    /**
     * Builds and starts a fresh MapViewActivity for the intent and returns the shadow of its
     * WebView, found under the id user_agreement, so callers can read the last loaded URL.
     */
    static ShadowWebView page(Intent intent) {
        MapViewActivity map = Robolectric.buildActivity(MapViewActivity.class, intent).setup().get();
        return shadowOf((WebView) map.findViewById(R.id.user_agreement));
    }

    @Test
    public void theStorePageComesFromTheExtrasAndReturnsTheChosenStore() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapViewActivity.class)
                .putExtra("cityId", 5).putExtra("goodsId", 9).putExtra("with", 2).putExtra("position", "p");
        MapViewActivity map = Robolectric.buildActivity(MapViewActivity.class, intent).setup().get();
        ShadowWebView web = shadowOf((WebView) map.findViewById(R.id.user_agreement));
        // With a with extra present the URL gains only &with=2, even though position is also set
        // on this intent.
        assertEquals(STORES + "&with=2", web.getLastLoadedUrl());
        ((MapViewActivity.WebAppInterface) web.getJavascriptInterface("Android")).showStoreId(12);
        // Calling showStoreId on the bridge directly, as page script would, sets RESULT_OK with
        // storeId 12 in the result intent.
        assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
        assertEquals(12, shadowOf(map).getResultIntent().getIntExtra("storeId", 0));

        // Without with, the position, pt and pc extras are appended instead, in that order.
        intent.removeExtra("with");
        assertEquals(STORES + "&position=p&pt=1&pc=2",
                page(intent.putExtra("pt", "1").putExtra("pc", "2")).getLastLoadedUrl());
        // A goodsId of 0 is rejected with a toast, checked by its text.
        page(intent.putExtra("goodsId", 0));
        assertEquals("参数错误", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Opens the rating screen for a comment whose answerer uid, follow state and 60-second audio
     * r1 come from a PostCommentEntity extra; commentId picks the rating record the server writes,
     * and postId comes back in the result.
     */
    static AnswerEvaluateActivity answer(String answerer, int followState, String commentId) {
        AudioEntity audio = new AudioEntity();
        audio.setResourceId("r1");
        audio.setDuration(60);
        PostOwner owner = new PostOwner();
        owner.setFollowState(followState);
        PostCommentEntity comment = new PostCommentEntity();
        comment.setUserId(answerer);
        comment.setOwner(owner);
        comment.setAudio(audio);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnswerEvaluateActivity.class)
                .putExtra("postCommentEntity", comment).putExtra("commentId", commentId).putExtra("postId", "p1");
        return Robolectric.buildActivity(AnswerEvaluateActivity.class, intent).setup().get();
    }

    static List<TextView> words(Activity screen) {
        // Lays the word grid out at 900 by 1000 so its children exist, then collects its TextViews
        // in grid order; their count shows how many words the current tier offers.
        return TestHelper.views(TestHelper.layOut((View) screen.findViewById(R.id.gv_words), 900, 1000), TextView.class);
    }

    /** The played part of the audio bar after the player ran for a second. */
    static int played(Activity screen) {
        // Advancing the main looper one second lets the player's progress updates run; the bar's
        // width is the played share.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        return screen.findViewById(R.id.playProgress).getLayoutParams().width;
    }

    @Test
    public void anAnswerIsHeardThenRatedOnceWithUpToThreeWordsOfItsTier() throws Exception {
        // The server is stopped in finally so a failed assertion does not leave it running for
        // later tests.
        ApiServer server = TestHelper.startServer();
        try {
            TestHelper.logIn(server, "13800000041");
            // The answerer's uid is read from the user of the first login; the second login, by
            // logInRoot, is the account that rates.
            String answerer = String.valueOf(server.storedUser("13800000041").optInt("uid"));
            TestHelper.logInRoot(server, "13800000042");
            AnswerRoutes.of(server).resources.put("r1",
                    new JSONObject().put("resource_url", "http://127.0.0.1/a.mp3").put("resource_type", 2));
            // Registers the audio URL with ShadowMediaPlayer as 60000 ms long, so the shadow
            // player knows its duration and playback can advance.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1/a.mp3"),
                    new ShadowMediaPlayer.MediaInfo(60000, 0));
            AnswerEvaluateActivity rate = answer(answerer, 0, "c1");
            // Waits for the word list from the server; nine words show before any star is chosen.
            await(() -> words(rate).size() == 9);
            assertEquals("60\"", ((TextView) rate.findViewById(R.id.tv_duration)).getText().toString());

            // The audio layout toggles play and pause: the first click plays, the second pauses so
            // the width stays put across another second, the third resumes and the width grows.
            click(rate, R.id.audioLayout);
            await(() -> played(rate) > 0);
            click(rate, R.id.audioLayout);
            int paused = played(rate);
            assertEquals(paused, played(rate));
            click(rate, R.id.audioLayout);
            assertTrue(played(rate) > paused);

            ColoredRatingBar stars = rate.findViewById(R.id.rb_desc);
            // A half star is under the minimum: a toast appears and the commit button stays
            // hidden.
            stars.setRating(0.5f);
            assertEquals("最少一星哦", ShadowToast.getTextOfLatestToast());
            assertEquals(View.GONE, rate.findViewById(R.id.btn_commit).getVisibility());
            // Stars choose the tier: two stars put a different first word at the top, three stars
            // leave two words.
            stars.setRating(2);
            assertEquals("敷衍", words(rate).get(0).getText().toString());
            stars.setRating(3);
            assertEquals(2, words(rate).size());
            // Four stars with no word selected: commit is refused with a toast.
            stars.setRating(4);
            click(rate, R.id.btn_commit);
            assertEquals("至少选择一个词来形容这条回复", ShadowToast.getTextOfLatestToast());
            // Clicking every word of the four-star tier keeps the first three and refuses the rest
            // with a toast; the stored words show which three were kept.
            for (TextView word : words(rate)) {
                click(word);
            }
            assertEquals("最多选择3个哦", ShadowToast.getTextOfLatestToast());
            // Checking cb_focus makes the commit also follow the answerer, which the server
            // records in the rater's follows array.
            click(rate, R.id.cb_focus);
            click(rate, R.id.btn_commit);
            JSONObject asker = server.storedUser("13800000042");
            // Waits until the screen finishes and the server has stored the follow.
            await(() -> rate.isFinishing() && asker.has("follows"));
            assertEquals("p1", shadowOf(rate).getResultIntent().getStringExtra("postId"));
            // The rating carries the rater's uid, the star count and the three words in grid
            // order.
            assertEquals("{\"uid\":" + asker.getInt("uid") + ",\"star\":4,\"words\":[\"专业\",\"准确\",\"有耐心\"]}",
                    AnswerRoutes.of(server).ratings.get("c1").toString());
            assertEquals("[" + answerer + "]", asker.getJSONArray("follows").toString());

            // Rated already: the form stays. Leaving offers four stars, which go through.
            AnswerEvaluateActivity again = answer(answerer, 1, "c1");
            // A follow state of 1 hides the follow box; the same commentId c1 makes the server
            // reply that it was already rated, so the screen stays open.
            await(() -> words(again).size() == 9);
            ((ColoredRatingBar) again.findViewById(R.id.rb_desc)).setRating(5);
            assertEquals(View.GONE, again.findViewById(R.id.ll_focus).getVisibility());
            click(words(again).get(0));
            click(again, R.id.btn_commit);
            await(() -> "已经评价过了".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(again.isFinishing());
            // For a new comment c2, back shows an exit dialog; btn_goeva closes it and keeps the
            // screen, and on the second back the same dialog object is clicked with btn_yes, which
            // posts a four-star rating and finishes with RESULT_OK.
            AnswerEvaluateActivity leave = answer(answerer, 0, "c2");
            leave.onBackPressed();
            Dialog exit = ShadowDialog.getLatestDialog();
            click(exit.findViewById(R.id.btn_goeva));
            assertFalse(exit.isShowing());
            leave.onBackPressed();
            click(exit.findViewById(R.id.btn_yes));
            await(leave::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(leave).getResultCode());
            assertEquals(4, AnswerRoutes.of(server).ratings.get("c2").getInt("star"));
        } finally {
            server.stop();
        }
    }
}
