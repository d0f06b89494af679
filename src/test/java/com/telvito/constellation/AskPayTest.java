/*
 * Drives the pay sheet for a paid tarot question against the stub server: price choices, pay
 * channels, coupons, wallet payment, an outside billing channel and the close prompt. setUp logs a
 * root user in and keeps the server's record for that user, so tests can set a balance or coupons
 * and read back stored questions. A payment starts PostForumService, which post() runs by hand.
 * Every built screen is destroyed after the test, and billing is set back to unpaid.
 */
package com.telvito.constellation;

import static com.telvito.constellation.TestHelper.await;
import static com.telvito.constellation.TestHelper.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import billing.Billing;

import com.telvito.constellation.api.ApiResponse;
import com.telvito.constellation.entity.ForumEntity;
import com.telvito.constellation.service.PostForumService;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.ApiServer;
import server.AskRoutes;

/** Asking a paid question through its pay sheet, against the server of stubs/. */
@RunWith(RobolectricTestRunner.class)
public class AskPayTest {
    static final String ME = "13800000021";
    ApiServer server;

    @Rule
    public final TestRule serverRule = TestHelper.server(started -> server = started);
    JSONObject me;
    /**
     * Every activity built by sheet() is kept here so tearDown can destroy it.
     */
    final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestHelper.logInRoot(server, ME);
        me = server.storedUser(ME);
        // Sets two fixed prices with 18 recommended. The sheet adds a custom entry, which makes
        // the three options sheet(3) waits for.
        AskRoutes.of(server).configs.put("tarot", new JSONObject("{prices: [6, 18], recommend: 18}"));
    }

    @After
    public void tearDown() {
        for (ActivityController<?> screen : screens) {
            screen.destroy();
        }
        // Billing.answerPaid is set through a static call, so it is reset here before the next
        // test.
        Billing.answerPaid(false);
    }

    @Test
    public void pricesAndChannelsWithTheWalletBalance() throws Exception {
        me.put("wallet_balance", "12.5");
        InterlocutionPayDialogActivity sheet = sheet(3);
        // Prices show with one decimal, and the third grid item is the custom price, which only
        // toasts. The wallet row first reports the 12.5 balance as short for the preselected 18.
        // Picking 6 makes the balance enough.
        assertEquals("|¥6.0|¥18.0|自定义\n赏金", prices(sheet));
        assertEquals("余额不足：¥12.5", row(sheet, 0));
        click(sheet.gridPrice.getChildAt(2));
        assertEquals("即将上线，敬请期待", ShadowToast.getTextOfLatestToast());
        click(sheet.gridPrice.getChildAt(0));
        await(() -> row(sheet, 0).equals("余额：¥12.5"));
    }

    @Test
    public void aCouponAsksAtOnceAndOpensTheQuestion() throws Exception {
        me.put("ask_coupons", new JSONArray("[{id: c1}]"));
        InterlocutionPayDialogActivity sheet = sheet(3);
        // With a coupon the channel list is hidden, and the action button asks at once.
        assertEquals(View.GONE, sheet.listPay.getVisibility());
        click(sheet.btnAction);
        post(sheet);
        Dialog done = ShadowDialog.getLatestDialog();
        await(done::isShowing);
        click(done.findViewById(R.id.btn_ok));
        // The server stored the question under a post id, and the OK button of the done dialog
        // opens the detail screen for that id.
        String postId = me.getJSONArray("questions").getJSONObject(0).getString("post_id");
        Intent detail = shadowOf(sheet).getNextStartedActivity();
        assertEquals(postId, detail.getStringExtra("postId"));
        QuestionDetailActivity page = TestHelper.open(QuestionDetailActivity.class, detail);
        // The detail list is laid out at 320 by 400 so its rows exist as views, and the question
        // text must appear among them.
        await(() -> TestHelper.views(TestHelper.layOut(page.findViewById(R.id.rv_question), 320, 400), TextView.class)
                .stream().anyMatch(text -> "事业运如何？".equals(text.getText().toString())));
        assertResult(sheet, true);
        // Asking used up the only coupon.
        assertEquals(0, me.getJSONArray("ask_coupons").length());
    }

    @Test
    public void theWalletPaysTheChosenPrice() throws Exception {
        me.put("wallet_balance", "30");
        InterlocutionPayDialogActivity sheet = sheet(3);
        WalletPayActivity pay = walletPay(sheet);
        // The wallet pays 18, leaving 30 - 18 = 12 in the stored balance.
        assertEquals("12", me.getString("wallet_balance"));
        // The wallet screen's result is handed back to the sheet by hand. The sheet then shows its
        // done dialog, and the question is stored.
        shadowOf(sheet).receiveResult(pay.getIntent(), Activity.RESULT_OK, shadowOf(pay).getResultIntent());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, me.getJSONArray("questions").length());
    }

    @Test
    public void anOutsideChannelPaysOnlyWhenBillingAnswersPaid() throws Exception {
        InterlocutionPayDialogActivity unpaid = sheet(3);
        // While billing answers unpaid, the sheet finishes with payResult false and stores no
        // question. Once billing answers paid, the same path stores the question.
        click(unpaid.listPay.getChildAt(1));
        post(unpaid);
        assertResult(unpaid, false);
        assertFalse(me.has("questions"));
        Billing.answerPaid(true);
        InterlocutionPayDialogActivity paid = sheet(3);
        click(paid.listPay.getChildAt(2));
        post(paid);
        assertTrue(me.has("questions"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void closingAsksToGiveUpOnlyTheFirstTime() throws Exception {
        InterlocutionPayDialogActivity sheet = sheet(3);
        click(sheet.ivClose);
        // The first close hides the sheet and asks whether to give up. Staying shows the sheet
        // again, and the second close finishes without asking.
        assertEquals(View.GONE, sheet.rootLayout.getVisibility());
        stay();
        assertEquals(View.VISIBLE, sheet.rootLayout.getVisibility());
        click(sheet.ivClose);
        assertTrue(sheet.isFinishing());
    }

    @Test
    public void aShortWalletReturnsUnpaid() throws Exception {
        InterlocutionPayDialogActivity sheet = sheet(3);
        WalletPayActivity pay = walletPay(sheet);
        // No balance was set, so the wallet cannot pay 18 and its result carries payResult false.
        assertFalse(shadowOf(pay).getResultIntent().getBooleanExtra("payResult", true));
        assertFalse(me.has("questions"));
    }

    /** Another event on the bus, or a failed post, does not drop the new price. */
    @Test
    public void aNewPriceIsPostedAgainDespiteOtherEvents() throws Exception {
        InterlocutionPayDialogActivity sheet = sheet(3);
        WalletPayActivity pay = walletPay(sheet);
        // Backing out of wallet pay shows the sheet again.
        shadowOf(sheet).receiveResult(pay.getIntent(), Activity.RESULT_CANCELED, null);
        assertEquals(View.VISIBLE, sheet.rootLayout.getVisibility());
        click(sheet.ivClose);
        stay();
        click(sheet.gridPrice.getChildAt(0));
        // An unrelated bus event arrives after the new price is picked, and the channel tap must
        // still start a post.
        EventBus.getDefault().post(new ApiResponse("REDDOT_CONSULTME"));
        click(sheet.listPay.getChildAt(0));
        assertNotNull(shadowOf(sheet).getNextStartedService());
        // A failed post shows an alert whose positive button retries; the retry must start another
        // service.
        EventBus.getDefault().post(new ApiResponse("UPDATEPOST_FAIL"));
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertNotNull("the retry posts the new price", shadowOf(sheet).getNextStartedService());
    }

    /** The sheet, once its options and channels are in. */
    private InterlocutionPayDialogActivity sheet(int options) throws Exception {
        ForumEntity question = new ForumEntity();
        question.setContent("事业运如何？");
        ActivityController<InterlocutionPayDialogActivity> screen = Robolectric.buildActivity(
                InterlocutionPayDialogActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                        InterlocutionPayDialogActivity.class).putExtra("type", "tarot").putExtra("ForumEntity", question)).setup();
        screens.add(screen);
        InterlocutionPayDialogActivity sheet = screen.get();
        // Waits until the grid holds every option and the channel list has its adapter. The list
        // must also be either hidden, as with a coupon, or showing all three channel rows.
        await(() -> sheet.gridPrice.getChildCount() == options && sheet.listPay.getAdapter() != null
                && (sheet.listPay.getVisibility() == View.GONE || sheet.listPay.getChildCount() == 3));
        return sheet;
    }

    /** Runs the PostForumService the sheet started until it is answered. */
    private void post(InterlocutionPayDialogActivity sheet) throws Exception {
        Intent intent = shadowOf(sheet).getNextStartedService();
        assertEquals(PostForumService.class.getName(), intent.getComponent().getClassName());
        // Robolectric does not run started services, so the service is built from the sheet's
        // intent and startCommand runs the post. The wait ends when the sheet starts a screen,
        // finishes, or shows a dialog with an OK button.
        Robolectric.buildService(PostForumService.class, intent).create().startCommand(0, 1);
        await(() -> shadowOf(sheet).peekNextStartedActivity() != null || sheet.isFinishing()
                || ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok) != null);
    }

    /** Taps the wallet row and pays on the wallet pay screen. */
    private WalletPayActivity walletPay(InterlocutionPayDialogActivity sheet) throws Exception {
        click(sheet.listPay.getChildAt(0));
        post(sheet);
        Intent intent = shadowOf(sheet).getNextStartedActivity();
        // The wallet is asked to pay the preselected 18. The extra is read with default 0, so a
        // missing extra fails.
        assertEquals(18.0, intent.getDoubleExtra("payValue", 0), 0);
        WalletPayActivity pay = TestHelper.open(WalletPayActivity.class, intent);
        click(pay, R.id.btn_pay);
        await(pay::isFinishing);
        return pay;
    }

    /** Answers the give-up prompt "想知道答案". */
    private static void stay() {
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("您与答案只有一步之遥，真的要放弃吗?", shadowOf(prompt).getMessage().toString());
        click(prompt.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private static String prices(InterlocutionPayDialogActivity sheet) {
        String all = "";
        for (int i = 0; i < sheet.gridPrice.getChildCount(); i++) {
            all += "|" + ((TextView) sheet.gridPrice.getChildAt(i).findViewById(R.id.tv_price)).getText();
        }
        return all;
    }

    private static String row(InterlocutionPayDialogActivity sheet, int i) {
        return ((TextView) sheet.listPay.getChildAt(i).findViewById(R.id.subTitle)).getText().toString();
    }

    private static void assertResult(Activity sheet, boolean paid) {
        assertTrue(sheet.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(sheet).getResultCode());
        // Reading payResult with the opposite of the expected value as default makes a missing
        // extra fail.
        assertEquals(paid, shadowOf(sheet).getResultIntent().getBooleanExtra("payResult", !paid));
    }
}
