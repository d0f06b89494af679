/*
 * Tests the coin wallet screen against the server, with ME logged in by the rule. The helpers fund
 * the wallet through RechargeActivity with paid answers switched on, open LKCWalletActivity and
 * wait until its code and first page of trades arrive, and fill the give dialog and wait for its
 * toast. Balances, codes and trades are then read both from the screen and from the server's
 * stored users. The trade list's footer shows the paging state: gone, loading, the end or error.
 */
package com.telvito.constellation;

import static com.telvito.constellation.TestHelper.await;
import static com.telvito.constellation.TestHelper.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import billing.Billing;

import com.telvito.constellation.Activity.LoginActivity;
import com.telvito.constellation.view.FavouriteLoadFooterView;
import com.telvito.constellation.view.FavouriteLoadFooterView.Status;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;

/** The coin wallet against the server of stubs/. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    static final String ME = "13800000001";
    /**
     * The second user, who receives coins in the giving test.
     */
    static final String FRIEND = "13800000002";
    ApiServer server;

    @Rule
    public final TestRule serverRule = TestHelper.server(ME, started -> server = started);

    @After
    public void stopServer() {
        // Resets paid answers to off after each test, whether or not fund left them on.
        Billing.answerPaid(false);
    }

    @Test
    public void aNewWalletShowsNoCoinsAndItsCodeMaskedUntilSwitched() throws Exception {
        LKCWalletActivity wallet = wallet();
        assertEquals("0", text(wallet, R.id.tv_balance));
        // The code starts masked; each tap on the switch toggles between the real code and the
        // mask.
        assertEquals("******", text(wallet, R.id.tv_code));
        click(wallet, R.id.iv_switch);
        assertEquals(code(ME), text(wallet, R.id.tv_code));
        click(wallet, R.id.iv_switch);
        assertEquals("******", text(wallet, R.id.tv_code));
        // There are no trades yet, so the empty label shows.
        assertEquals(View.VISIBLE, wallet.tvEmpty.getVisibility());
    }

    @Test
    public void copyAndReceivePutTheCodeOnTheClipboard() throws Exception {
        LKCWalletActivity wallet = wallet();
        click(wallet, R.id.tv_copy);
        assertEquals(code(ME), clipboard());
        assertEquals("已复制到剪切板", ShadowToast.getTextOfLatestToast());
        // Clearing the clipboard shows that the receive button copies the code again on its own.
        clipboardManager().clearPrimaryClip();
        click(wallet, R.id.btn_receive);
        assertEquals(code(ME), clipboard());
        Dialog receive = ShadowDialog.getLatestDialog();
        assertTrue(receive.isShowing());
        click(receive.findViewById(R.id.btn_confirm));
        assertFalse(receive.isShowing());
    }

    @Test
    public void givingMovesCoinsBetweenWalletsAndListsTheTrade() throws Exception {
        // FRIEND opens a wallet once while logged in, so FRIEND's wallet and the code read by
        // code(FRIEND) exist on the server before ME logs back in and gives to it.
        TestHelper.logInRoot(server, FRIEND);
        wallet();
        TestHelper.logInRoot(server, ME);
        fund(100);
        LKCWalletActivity wallet = wallet();
        assertEquals("100", text(wallet, R.id.tv_balance));
        // Giving 30 of 100 leaves 70 and 30 on the two stored users and records one trade for
        // FRIEND; the sender's top row then shows -30 with the receiver's code.
        give(wallet, code(FRIEND), "30", "转赠成功");
        assertEquals("70", server.storedUser(ME).optString("wallet_balance"));
        assertEquals("30", server.storedUser(FRIEND).optString("wallet_balance"));
        assertEquals(1, server.storedUser(FRIEND).getJSONArray("wallet_trades").length());
        await(() -> "-30".equals(text(wallet.listTrade, R.id.tv_value)));
        assertEquals(code(FRIEND), text(wallet.listTrade, R.id.tv_address));
    }

    @Test
    public void giveRefusesMissingFieldsUnknownAddressesAndBadAmounts() throws Exception {
        fund(100);
        LKCWalletActivity wallet = wallet();
        // The cases run in this order: a blank address, an empty amount, an unknown address, a
        // zero amount and an amount above the 100 balance. None of them moves any coin.
        give(wallet, " ", "10", "请输入钱包地址");
        give(wallet, "nobody", "", "请输入金额");
        give(wallet, "nobody", "10", "钱包地址不存在");
        give(wallet, code(ME), "0", "请输入正确的金额");
        give(wallet, code(ME), "100.5", "余额不足");
        assertEquals("100", server.storedUser(ME).optString("wallet_balance"));
    }

    @Test
    public void theTradeHistoryPagesUntilItsEndAndShowsAFailedPage() throws Exception {
        fund(100);
        LKCWalletActivity wallet = wallet();
        // Funding recorded one trade, so the first page ends there and the footer stays hidden
        // until more is asked for.
        assertEquals("+100", text(wallet.listTrade, R.id.tv_value));
        assertEquals(Status.GONE, status(wallet));
        wallet.onLoadMore();
        await(() -> status(wallet) == Status.THE_END);
        assertEquals(View.GONE, wallet.tvEmpty.getVisibility());
        // With the server stopped, a reload leaves the footer in its error state.
        server.stop();
        wallet.reload();
        await(() -> status(wallet) == Status.ERROR);
    }

    @Test
    public void theLoggedOutEntryLeadsToTheLogin() {
        // The logged-out entry sends the user to LoginActivity and finishes itself.
        CouponNoLogActivity entry = Robolectric.buildActivity(CouponNoLogActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(),
                TestHelper.tap(entry, R.id.btn_login).getComponent().getClassName());
        assertTrue(entry.isFinishing());
    }

    /** Recharges the signed-in user's wallet through the recharge screen, paid. */
    private void fund(int yuan) throws InterruptedException {
        // Paid answers are on only while the recharge runs; the amount goes in as the value extra,
        // and the screen closes once paid.
        Billing.answerPaid(true);
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RechargeActivity.class)
                        .putExtra("value", yuan)).setup().get();
        click(recharge, R.id.btn_recharge);
        await(recharge::isFinishing);
        Billing.answerPaid(false);
    }

    /** The wallet screen once its wallet and first page of trades arrived. */
    private LKCWalletActivity wallet() throws InterruptedException {
        LKCWalletActivity wallet = Robolectric.buildActivity(LKCWalletActivity.class).setup().get();
        // Waits for both the code, which comes from the server, and the first page of trades,
        // whose footer then leaves the loading state.
        await(() -> text(wallet, R.id.tv_code).length() > 0 && status(wallet) != Status.LOADING);
        return wallet;
    }

    /** Fills and sends the give dialog, then waits for the toast. */
    private void give(LKCWalletActivity wallet, String to, String value, String toast)
            throws InterruptedException {
        click(wallet, R.id.btn_give);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_address)).setText(to);
        ((EditText) dialog.findViewById(R.id.et_value)).setText(value);
        click(dialog.findViewById(R.id.btn_give));
        // Matching the exact toast tells each give's outcome apart.
        await(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    private Status status(LKCWalletActivity wallet) {
        // The trade list's footer view carries the paging status.
        return ((FavouriteLoadFooterView) wallet.listTrade.getLoadMoreFooterView()).getStatus();
    }

    private String code(String phone) {
        return server.storedUser(phone).optString("wallet_code");
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The text of the first view of the id under root (the top row of a list). */
    private static String text(View root, int id) {
        View view = root.findViewById(id);
        // Returns null when no view has the id, as for a list without rows.
        return view == null ? null : ((TextView) view).getText().toString();
    }

    private static ClipboardManager clipboardManager() {
        return (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    private static String clipboard() {
        // Returns null when the clipboard holds no clip, as after clearPrimaryClip.
        return clipboardManager().hasPrimaryClip()
                ? clipboardManager().getPrimaryClip().getItemAt(0).getText().toString() : null;
    }
}
