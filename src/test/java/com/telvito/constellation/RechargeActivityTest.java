/*
 * Tests RechargeActivity, which takes its amount from the value extra, pays through the Billing
 * class and, once the payment is paid, credits the wallet on the test ApiServer and finishes with
 * RESULT_OK. Billing.answerPaid sets whether purchases report paid; the second test turns it on
 * and resets it to false in finally along with stopping the server, so later tests again see
 * unpaid purchases.
 */
package com.telvito.constellation;

import static com.telvito.constellation.TestHelper.await;
import static com.telvito.constellation.TestHelper.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import billing.Billing;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;

/** Recharging the wallet: the payment goes through the billing stand-in first. */
@RunWith(RobolectricTestRunner.class)
public class RechargeActivityTest {

    @Test
    public void anUnpaidPurchaseRechargesNothingAndKeepsTheScreen() {
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RechargeActivity.class)
                        .putExtra("remind", "余额不足").putExtra("value", 30)).setup().get();
        // The value extra prefills the amount field as text.
        assertEquals("30", ((TextView) recharge.findViewById(R.id.et_amount)).getText().toString());
        click(recharge, R.id.btn_recharge);
        // An unpaid purchase ends in a toast and the screen stays open; this test needs no server.
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
        assertFalse(recharge.isFinishing());
    }

    @Test
    public void aPaidRechargeCreditsTheWalletOnTheServer() throws Exception {
        ApiServer server = TestHelper.startServer();
        TestHelper.logInRoot(server, "13800000003");
        Billing.answerPaid(true);
        try {
            RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), RechargeActivity.class)
                            .putExtra("value", 30)).setup().get();
            click(recharge, R.id.btn_recharge);
            await(recharge::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(recharge).getResultCode());
            // The stored balance reads 30, the recharged value.
            assertEquals("30", server.storedUser("13800000003").optString("wallet_balance"));
        } finally {
            Billing.answerPaid(false);
            server.stop();
        }
    }
}
