/*
 * Exercises MarkVoiceActivity, which rates a finished call on channel c1 with stars, up to three
 * words from the tier the stars choose, and an optional comment, against the test ApiServer. The
 * call record is planted on the logged-in user so the server has a call to store the mark on, and
 * a second rating of the same call is refused.
 */
package com.telvito.constellation;

import static com.telvito.constellation.TestHelper.await;
import static com.telvito.constellation.TestHelper.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telvito.constellation.view.ColoredRatingBar;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.ApiServer;

/** Rating a call after it ended, with the words of the server of stubs/. */
@RunWith(RobolectricTestRunner.class)
public class MarkVoiceTest {

    /**
     * Opens a started screen for call channel c1; the duration extra is the only value the two
     * calls vary.
     */
    static MarkVoiceActivity rate(int duration) {
        return Robolectric.buildActivity(MarkVoiceActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                MarkVoiceActivity.class).putExtra("duration", duration).putExtra("channel", "c1")).setup().get();
    }

    static List<TextView> words(MarkVoiceActivity mark) {
        // Lays out the word grid at 900 by 1000 so its TextViews exist, then returns them in grid
        // order.
        return TestHelper.views(TestHelper.layOut((View) mark.findViewById(R.id.gvWords), 900, 1000), TextView.class);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aCallIsRatedOnceWithStarsUpToThreeWordsOfItsTierAndAComment() throws Exception {
        ApiServer server = TestHelper.startServer();
        try {
            TestHelper.logInRoot(server, "13800000021");
            JSONObject me = server.storedUser("13800000021");
            // Plants call c1 on the user with this user as caller and a connection time, so the
            // server has a record to attach the mark to.
            JSONObject call = new JSONObject().put("caller", me.getInt("uid")).put("connected_at", 1L);
            me.put("calls", new JSONObject().put("c1", call));
            MarkVoiceActivity mark = rate(1200);
            await(() -> words(mark).size() == 6);
            ColoredRatingBar stars = mark.findViewById(R.id.descRating);
            // Commit with no stars, then with stars but no word, each gives a toast and keeps the
            // screen open.
            click(mark, R.id.btnCommit);
            assertEquals("最少一星哦", toast());
            stars.setRating(2);
            assertEquals("敷衍", words(mark).get(0).getText().toString());
            click(mark, R.id.btnCommit);
            assertEquals("至少选择一个词来形容这条回复", toast());
            stars.setRating(4);
            // Four clicks on the four-star tier: the fourth goes past the limit of three and only
            // raises a toast.
            for (TextView word : words(mark).subList(0, 4)) {
                click(word);
            }
            assertEquals("最多选择3个哦", toast());
            ((EditText) mark.findViewById(R.id.etMark)).setText("很耐心");
            click(mark, R.id.btnCommit);
            await(mark::isFinishing);
            // The mark is stored on the call as star, the three kept words in click order, and the
            // comment text.
            assertEquals("{\"star\":4,\"words\":[\"声音好听\",\"耐心倾听\",\"专业\"],\"content\":\"很耐心\"}",
                    call.getJSONObject("mark").toString());

            // Rating c1 again: the comment box is hidden and the server refuses the submit, so the
            // screen stays.
            MarkVoiceActivity again = rate(1199);
            await(() -> words(again).size() == 6);
            assertEquals(View.GONE, again.findViewById(R.id.etMark).getVisibility());
            ((ColoredRatingBar) again.findViewById(R.id.descRating)).setRating(5);
            click(words(again).get(5));
            click(again, R.id.btnCommit);
            await(() -> "已经评价过了".equals(toast()));
            assertFalse(again.isFinishing());
        } finally {
            server.stop();
        }
    }
}
