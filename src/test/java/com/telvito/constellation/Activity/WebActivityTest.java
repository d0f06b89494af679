/*
 * Checks the in-app browser: the address it loads from its intent, how its WebViewClient treats
 * tapped links, how back walks the page history, and the retry panel after a load error. tapLink
 * builds a request by hand and passes it to the client the WebView was given, because the
 * Robolectric WebView neither loads pages nor calls its client. The page history is also written
 * in by hand before back is tested.
 */
package com.telvito.constellation.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telvito.constellation.R;
import com.telvito.constellation.Utils.DensityUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Collections;
import java.util.Map;

/** The in-app browser. */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    /**
     * Points any intent at WebActivity, so a test can pass either a url extra or a view action
     * with data.
     */
    private static WebActivity open(Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), WebActivity.class);
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    /** A tapped link, as the WebView hands it to its client. */
    private static boolean tapLink(WebView web, final String link) {
        // Returns the client's answer, where true means the client handled the link itself instead
        // of letting the WebView load it.
        return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(link);
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return true;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        });
    }

    @Test
    public void opensTheUrlExtraFollowsTappedLinksAndGoesBack() {
        WebActivity screen = open(new Intent().putExtra("url", "http://127.0.0.1/start"));
        WebView web = (WebView) screen.findViewById(R.id.web);
        assertEquals("http://127.0.0.1/start", shadowOf(web).getLastLoadedUrl());
        // The user agent ends with a fixed suffix that carries the device's ANDROID_ID, read
        // through the content resolver.
        String udid = Settings.Secure.getString(screen.getContentResolver(), Settings.Secure.ANDROID_ID);
        assertTrue(web.getSettings().getUserAgentString().endsWith(" yunshia/1.0 chn/2000 UDID/" + udid));

        // An http link is handled by loading it in the same WebView.
        assertTrue(tapLink(web, "http://127.0.0.1/next"));
        assertEquals("http://127.0.0.1/next", shadowOf(web).getLastLoadedUrl());
        // The test WebView keeps no history of its own: record the two pages it showed.
        shadowOf(web).pushEntryToHistory("http://127.0.0.1/start");
        shadowOf(web).pushEntryToHistory("http://127.0.0.1/next");
        // A birthdayplus link is not loaded. It becomes a view intent whose scheme is changed to
        // lucky while the rest is kept, and the WebView stays on /next.
        assertTrue(tapLink(web, "birthdayplus://open?page=2"));
        Intent app = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, app.getAction());
        assertEquals("lucky://open?page=2", app.getDataString());
        assertEquals("http://127.0.0.1/next", shadowOf(web).getLastLoadedUrl());

        // With two history entries, back calls goBack once and the screen stays open; the second
        // press finishes it.
        screen.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertEquals("http://127.0.0.1/start", web.getUrl());
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void opensTheIntentJsonOfItsDataUriAndRetriesOnceOnline() {
        // The target address can instead arrive as a JSON object in the intent query parameter of
        // the data URI; buildUpon encodes its quotes and braces.
        Uri data = Uri.parse("constellation://web").buildUpon()
                .appendQueryParameter("intent", "{\"url\":\"http://127.0.0.1/page\"}").build();
        WebActivity screen = open(new Intent(Intent.ACTION_VIEW, data));
        WebView web = (WebView) screen.findViewById(R.id.web);
        assertEquals("http://127.0.0.1/page", shadowOf(web).getLastLoadedUrl());

        View retryLayout = screen.findViewById(R.id.noLayout);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // A host-lookup error shows the retry panel.
        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "offline", "http://127.0.0.1/page");
        assertEquals(View.VISIBLE, retryLayout.getVisibility());

        // The network check reads the context the main screen set up; here it is this app's.
        DensityUtils.init(screen);
        ConnectivityManager network = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, retry leaves the panel shown.
        shadowOf(network).setActiveNetworkInfo(null);
        screen.findViewById(R.id.retry).performClick();
        assertEquals(View.VISIBLE, retryLayout.getVisibility());

        // A connected Wi-Fi network lets the retry go ahead. Idling the main looper runs whatever
        // the retry posted before the panel is checked as hidden.
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        screen.findViewById(R.id.retry).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, retryLayout.getVisibility());
    }
}
