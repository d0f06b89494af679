/*
 * Opens the WeChat login screen from the Me tab card while logged out and clicks the WeChat
 * button. It then checks that only a toast follows: no dialog opens, no activity starts, and the
 * screen stays open.
 */
package com.telvito.constellation.Activity;

import static com.telvito.constellation.TestHelper.open;
import static com.telvito.constellation.TestHelper.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.telvito.constellation.R;
import com.telvito.constellation.TestHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** WeChat login: the open SDK finds no WeChat app here, so the screen only says so. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void weChatLoginFromTheMeTabWithoutWeChatShowsItsToast() {
        LoginActivity login = open(LoginActivity.class, tap(TestHelper.meTab().get(), R.id.card));
        login.findViewById(R.id.loginWithWX).performClick();
        // Idling runs the work the click posted, so the toast is in place before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("未安裝微信", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }
}
