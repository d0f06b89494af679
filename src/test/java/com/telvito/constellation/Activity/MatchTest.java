/*
 * Drives the star-sign and zodiac pair screens of the fate-test tools through Robolectric and
 * checks what each screen shows once the server answers. For each side the test picks a sign and a
 * gender, then presses begin. The rule stores the started ApiServer in a field, so one test can
 * stop it and check the failure path. The helpers expect this order: open a screen, pick with
 * pickSign and pickGender, then call begin. pickSign and pickGender each idle the main looper
 * after their click so the popup or dialog gets built. begin advances the looper clock by a
 * second, and the test then awaits the result.
 */
package com.telvito.constellation.Activity;

import static com.telvito.constellation.TestHelper.await;
import static com.telvito.constellation.TestHelper.idle;
import static com.telvito.constellation.TestHelper.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvito.constellation.R;
import com.telvito.constellation.TestHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.ApiServer;

/** The star-sign pair test and the zodiac pair match of the fate-test tools, against the server. */
@RunWith(RobolectricTestRunner.class)
public class MatchTest {
    /**
     * Set by the rule before each test; anUnreachableServerIsToldAndTheLoadingCloses stops it so
     * the match request fails.
     */
    private ApiServer server;

    @Rule
    public final TestRule serverRule = TestHelper.server(started -> server = started);

    /**
     * Reaches the screen the way a user does: taps the tools row on the Me tab and opens the
     * fate-test list from the intent that tap started. It then taps the given row and opens the
     * screen from that second intent.
     */
    private static <T extends Activity> T open(Class<T> screen, int row) {
        FateTestActivity tools = TestHelper.open(FateTestActivity.class, tap(TestHelper.meTab().get(), R.id.LayoutTools));
        return TestHelper.open(screen, tap(tools, row));
    }

    /**
     * Clicking the sign field shows a popup window, and the application's latest popup is searched
     * for its grid with id gv. Clicking item position picks that sign; in the star-sign test,
     * positions 0 and 4 end up as 白羊座 and 狮子座 in the title.
     */
    private static void pickSign(Activity screen, int id, int position) {
        screen.findViewById(id).performClick();
        idle();
        GridView grid = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.gv);
        grid.performItemClick(null, position, position);
        idle();
    }

    /** Chooses 女 (0) or 男 (1); -1 cancels the list. */
    private static void pickGender(Activity screen, int id, int index) {
        screen.findViewById(id).performClick();
        idle();
        // The most recent alert dialog is the list the click on the gender field just opened.
        // Cancelling it leaves the field's text as it was, which
        // bothSidesNeedASignAndAGenderBeforeTheTestStarts relies on.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (index < 0) {
            dialog.cancel();
        } else {
            shadowOf(dialog).clickOnItem(index);
        }
        idle();
    }

    private static void begin(Activity screen) {
        screen.findViewById(R.id.begin).performClick();
        // A plain idle would not run delayed tasks. Advancing the looper clock by one second also
        // runs anything the begin click posted with a delay of up to a second, before the caller
        // starts awaiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** A star row as "*" per full and "½" per half star. */
    private static String stars(ViewGroup row) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < row.getChildCount(); i++) {
            // Each child's background records the drawable resource it was made from. Any drawable
            // other than the full or half star shows as "?", so an unexpected image fails the
            // string comparison.
            int res = shadowOf(row.getChildAt(i).getBackground()).getCreatedFromResId();
            s.append(res == R.drawable.shop_star_full ? "*" : res == R.drawable.shop_star_half ? "½" : "?");
        }
        return s.toString();
    }

    private static String stars(Activity screen, int id) {
        return stars((ViewGroup) screen.findViewById(id));
    }

    @Test
    public void starSignMatchFromTheToolsShowsTheServersResult() throws Exception {
        XingZuoActivity test = open(XingZuoActivity.class, R.id.xingzuoTest);
        pickSign(test, R.id.zuoshang_content, 0);
        pickGender(test, R.id.zuoxia_content, 0);
        pickSign(test, R.id.youshang_content, 4);
        pickGender(test, R.id.youxia_content, 1);
        assertEquals("狮子座", text(test, R.id.youshang_content));
        assertEquals("女", text(test, R.id.zuoxia_content));
        begin(test);
        // The friend row gets its stars only after the answer is drawn, so a non-empty row marks
        // the result as shown.
        await(() -> ((ViewGroup) test.findViewById(R.id.friendlayout)).getChildCount() > 0);

        assertEquals(View.GONE, test.findViewById(R.id.front).getVisibility());
        assertEquals("白羊座 女生  VS  狮子座 男生", text(test, R.id.title));
        // Two fire signs in trine: friend 9.5, love 8.5, wedding 8.5, parent 9.
        assertEquals("****½", stars(test, R.id.friendlayout));
        assertEquals("****½", stars(test, R.id.lovelayout));
        assertEquals("****½", stars(test, R.id.weddingcontent));
        assertEquals("****", stars(test, R.id.parentlayout));
        assertTrue(text(test, R.id.mingxingfan).startsWith("两团火的组合"));
        assertTrue(text(test, R.id.dashifan).startsWith(
                "白羊座是火象本位星座，狮子座是火象固定星座，两者相距120°，成三分相。"));
        assertEquals("白羊座的她和狮子座的他：同为火象，兴趣相近，记得给彼此留一点新鲜感。",
                text(test, R.id.lovecontent));
        // Once the answer is drawn, the latest dialog must no longer be showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void zodiacMatchFromTheToolsShowsTheServersResult() throws Exception {
        ShengxiaoActivity test = open(ShengxiaoActivity.class, R.id.shengxiaoTest);
        pickSign(test, R.id.zuoshang_content, 0);
        pickGender(test, R.id.zuoxia_content, 1);
        pickSign(test, R.id.youshang_content, 1);
        pickGender(test, R.id.youxia_content, 0);
        begin(test);
        // The zodiac result has no star rows, so the match percentage text becoming non-empty is
        // what marks the answer as drawn.
        await(() -> text(test, R.id.shipeidu).length() > 0);

        assertEquals(View.GONE, test.findViewById(R.id.front).getVisibility());
        assertEquals("属鼠 男生  VS  属牛 女生", text(test, R.id.title));
        assertEquals("速配度：95%", text(test, R.id.shipeidu));
        assertEquals("男属鼠、女属牛：子丑六合，情投意合，相互扶持，是上上之配。作为伴侣，是难得的良配。",
                text(test, R.id.peidui));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void bothSidesNeedASignAndAGenderBeforeTheTestStarts() {
        XingZuoActivity stars = Robolectric.buildActivity(XingZuoActivity.class).setup().get();
        // Only the left sign is set, so begin refuses with the sign prompt. Next the right sign
        // and right gender are set while the left gender list is cancelled, so begin refuses with
        // the gender prompt and the pick panel stays visible.
        pickSign(stars, R.id.zuoshang_content, 3);
        begin(stars);
        assertEquals("请选择星座", ShadowToast.getTextOfLatestToast());
        pickSign(stars, R.id.youshang_content, 5);
        pickGender(stars, R.id.zuoxia_content, -1);
        assertEquals("选择性别", text(stars, R.id.zuoxia_content));
        pickGender(stars, R.id.youxia_content, 1);
        begin(stars);
        assertEquals("请选择性别", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, stars.findViewById(R.id.front).getVisibility());

        ShengxiaoActivity zodiac = Robolectric.buildActivity(ShengxiaoActivity.class).setup().get();
        // Both genders are set but only the right sign, so begin gives the sign prompt. Cancelling
        // the left gender list after it was chosen keeps 女. Once the left sign is picked all four
        // choices are set, and begin hides the pick panel.
        pickGender(zodiac, R.id.zuoxia_content, 0);
        pickGender(zodiac, R.id.youxia_content, 1);
        pickSign(zodiac, R.id.youshang_content, 2);
        begin(zodiac);
        assertEquals("请选择生肖", ShadowToast.getTextOfLatestToast());
        pickSign(zodiac, R.id.zuoshang_content, 2);
        pickGender(zodiac, R.id.zuoxia_content, -1);
        assertEquals("女", text(zodiac, R.id.zuoxia_content));
        assertEquals(View.VISIBLE, zodiac.findViewById(R.id.front).getVisibility());
        begin(zodiac);
        assertEquals(View.GONE, zodiac.findViewById(R.id.front).getVisibility());
    }

    @Test
    public void scoresAreDrawnAsFullAndHalfStars() {
        XingZuoActivity test = Robolectric.buildActivity(XingZuoActivity.class).setup().get();
        LinearLayout row = (LinearLayout) test.findViewById(R.id.friendlayout);
        // The same row is redrawn for each score, so each showStars call must replace the earlier
        // stars. Traced by the expected rows: 10 gives five stars, 7.5 three and a half, and 7
        // three. Both 1 and 0.5 give one half star, and both 0 and 11 give two stars.
        double[] scores = {10, 7.5, 7, 1, 0.5, 0, 11};
        String[] shown = {"*****", "***½", "***", "½", "½", "**", "**"};
        for (int i = 0; i < scores.length; i++) {
            test.showStars(row, scores[i]);
            assertEquals("score " + scores[i], shown[i], stars(row));
        }
    }

    @Test
    public void anUnreachableServerIsToldAndTheLoadingCloses() throws Exception {
        XingZuoActivity test = Robolectric.buildActivity(XingZuoActivity.class).setup().get();
        pickSign(test, R.id.zuoshang_content, 1);
        pickGender(test, R.id.zuoxia_content, 1);
        pickSign(test, R.id.youshang_content, 1);
        pickGender(test, R.id.youxia_content, 0);
        // Stopping the server before begin makes the request fail. The test then waits for the
        // dialog to close, expects the network error toast and checks that no stars were drawn.
        server.stop();
        begin(test);
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("(101) 联网出错了，请检查你的网络联接.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ViewGroup) test.findViewById(R.id.friendlayout)).getChildCount());
    }
}
