/*
 * Tests the user's question and answer lists end to end. Each test opens the main frame, switches
 * to the Me tab and taps into UserQuestionActivity, whose two fragments fetch posts from the
 * server. Posts go straight into the server's stored user under "questions" or "answers", before
 * or during a test. The helpers below read a fragment's list by counting adapter items and by
 * laying the list out to reach its rows. Every check waits through await, because the answers
 * arrive on the main looper.
 */
package com.telvito.constellation;

import static com.telvito.constellation.TestHelper.await;
import static com.telvito.constellation.TestHelper.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.telvito.constellation.fragement.MuQuestionAnswerFragment;
import com.telvito.constellation.fragement.MuQuestionFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;

/** My questions and my answers, from the Me tab of the main frame, against the server of stubs/. */
@RunWith(RobolectricTestRunner.class)
public class UserQuestionTest {
    /**
     * The rule logs this phone in as the root user before each test and hands the started server
     * to the field below, which store and the offline check use.
     */
    static final String ME = "13800000021";
    ApiServer server;

    @Rule
    public final TestRule serverRule = TestHelper.server(ME, started -> server = started);

    /** Stores n posts "<prefix>1".."<prefix>n" (oldest first) under key for the signed-in user. */
    void store(String key, String prefix, int n) throws Exception {
        // Appends to any array already stored, so a later call adds newer posts after the earlier
        // ones: 12 questions and then 1 more leave 问题1..问题12 followed by 新问题1.
        JSONArray posts = server.storedUser(ME).optJSONArray(key);
        if (posts == null) {
            posts = new JSONArray();
            server.storedUser(ME).put(key, posts);
        }
        for (int i = 1; i <= n; i++) {
            // Only the last digit of the time cycles: i = 12 gives "10:02".
            posts.put(new JSONObject().put("post_id", key + i).put("content", prefix + i)
                    .put("created_at_hm", "10:0" + (i % 10)).put("replyTimes", i));
        }
    }

    /**
     * Two taps are needed: bottomCenterLayout switches the frame to the Me tab, and myask there
     * starts the screen whose intent open checks and builds.
     */
    UserQuestionActivity openFromMeTab() {
        MainFrameActivity frame = Robolectric.buildActivity(MainFrameActivity.class).setup().get();
        click(frame, R.id.bottomCenterLayout);
        return TestHelper.open(UserQuestionActivity.class, TestHelper.tap(frame, R.id.myask));
    }

    /**
     * Returns the view of the first fragment of the type; the AssertionError names the class when
     * the screen holds none.
     */
    static View page(UserQuestionActivity screen, Class<? extends Fragment> type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError(type.getName());
    }

    static int rows(View page) {
        // The list's own rows, less the refresh header, header container and footer.
        return ((IRecyclerView) page.findViewById(R.id.irv_common)).getAdapter().getItemCount() - 3;
    }

    /** Lays the list out on a 480 x 400 screen, where ten rows do not fit. */
    static IRecyclerView laidOut(View page) {
        return TestHelper.layOut((IRecyclerView) page.findViewById(R.id.irv_common), 480, 400);
    }

    static String firstRow(View page) {
        // Adapter position 2 is the first post, after the refresh header and header container. The
        // list is laid out first because a view holder exists only for a row that has been laid
        // out.
        View row = laidOut(page).findViewHolderForAdapterPosition(2).itemView;
        return ((TextView) row.findViewById(R.id.tv_content)).getText().toString();
    }

    static void pullDown(View list) {
        // Drags from y 10 to y 560 in eleven 50-pixel moves, all stamped with one time, so the
        // list is pulled down far enough to refresh.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 60; y <= 560; y += 50) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 560, 0));
    }

    @Test
    public void myQuestionsLoadByPagesAndRefreshAndMyAnswersShowTheirTitle() throws Exception {
        // Twelve questions span two pages: the first load shows ten, newest first, so 问题12 heads
        // the list.
        store("questions", "问题", 12);
        store("answers", "解答", 1);
        UserQuestionActivity screen = openFromMeTab();
        View questions = page(screen, MuQuestionFragment.class);
        View answers = page(screen, MuQuestionAnswerFragment.class);
        await(() -> rows(questions) == 10 && rows(answers) == 1);
        assertEquals("问题12", firstRow(questions));
        assertEquals("我的解答", ((TextView) answers.findViewById(R.id.tv_title)).getText().toString());

        IRecyclerView list = laidOut(questions);
        // Scrolling past the end loads the next page, which holds the two remaining questions.
        list.scrollBy(0, 5000);
        await(() -> rows(questions) == 12);

        // After a thirteenth question is stored, pulling down from the top reloads only the first
        // page, so the count drops back to ten and the new post leads.
        store("questions", "新问题", 1);
        laidOut(questions).scrollBy(0, -5000);
        pullDown(list);
        await(() -> rows(questions) == 10 && "新问题1".equals(firstRow(questions)));

        // A page whose view is made anew starts again from the first page.
        Fragment mine = null;
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            // Keeps the last MuQuestionFragment found. Detaching and attaching it in two committed
            // transactions throws away its view and makes a new one.
            mine = f instanceof MuQuestionFragment ? f : mine;
        }
        screen.getSupportFragmentManager().beginTransaction().detach(mine).commitNow();
        screen.getSupportFragmentManager().beginTransaction().attach(mine).commitNow();
        // The old view is gone, so the page is looked up again.
        View again = page(screen, MuQuestionFragment.class);
        await(() -> rows(again) == 10 && "新问题1".equals(firstRow(again)));
    }

    @Test
    public void emptyListsOfferTheirButtonsAndOfflineShowsTheNoNetworkView() throws Exception {
        // Nothing is stored for either list, so both show their empty views.
        UserQuestionActivity screen = openFromMeTab();
        View questions = page(screen, MuQuestionFragment.class);
        View answers = page(screen, MuQuestionAnswerFragment.class);
        await(() -> questions.findViewById(R.id.rl_nothing).getVisibility() == View.VISIBLE
                && answers.findViewById(R.id.rl_nothing).getVisibility() == View.VISIBLE);

        // The answers' button reloads.
        store("answers", "解答", 1);
        click(answers.findViewById(R.id.btn_nothing_img_refresh));
        await(() -> rows(answers) == 1);
        assertEquals(View.GONE, answers.findViewById(R.id.rl_nothing).getVisibility());

        // The questions' button leaves for the main frame's position 2.
        click(questions.findViewById(R.id.btn_nothing_img_refresh));
        Intent main = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainFrameActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(2, main.getIntExtra("position", -1));
        assertTrue(screen.isFinishing());

        // Stopping the server and clearing the active network makes a newly opened screen show its
        // no-network view instead of the empty one, along with the toast.
        server.stop();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        View offline = page(openFromMeTab(), MuQuestionFragment.class);
        await(() -> offline.findViewById(R.id.noInternetLayout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, offline.findViewById(R.id.rl_nothing).getVisibility());
        assertEquals("(101) 联网出错了，请检查你的网络联接.", ShadowToast.getTextOfLatestToast());
    }
}
