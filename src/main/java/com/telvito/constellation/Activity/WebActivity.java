/*
 * Shows a web page inside the app. The URL normally comes from the "url" extra. When the activity
 * is opened with a data URI whose "intent" query parameter holds JSON, that JSON's "url" field
 * replaces it. initWebView must run first: it sets up the settings, a user-agent suffix and a
 * client. The client keeps http(s) links inside the view, hands other schemes to the system and
 * shows a retry panel when a host lookup fails. Back moves through the page history before closing
 * the screen.
 */
package com.telvito.constellation.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telvito.constellation.R;
import com.telvito.constellation.Utils.DensityUtils;
import com.telvito.constellation.Utils.ValidationUtils;
import com.telvito.constellation.data.device.AppInfo;

import org.json.JSONObject;

public class WebActivity extends BaseActivity {
    WebView webView;
    String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_layout);
        initWebView();
        url = getIntent().getStringExtra("url");
        Uri uri = getIntent().getData();
        if (null != uri) {
            try {
                String intent = uri.getQueryParameter("intent");
                // The JSON path wins over the extra only when parsing succeeds. optString returns
                // an empty string when the JSON has no "url" key. Any parse error is printed, and
                // the extra's value is kept.
                if (ValidationUtils.isNotEmpty(intent)) {
                    JSONObject json = new JSONObject(intent);
                    url = json.optString("url");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        webView.loadUrl(url);
        findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry does nothing while offline. Otherwise it hides the error panel and reloads
                // the page the view last reported.
                if (DensityUtils.isNetworkAvailable()) {
                    findViewById(R.id.noLayout).setVisibility(View.GONE);
                    webView.loadUrl(webView.getUrl());
                }
            }
        });
    }

    private void initWebView() {
        webView = (WebView) findViewById(R.id.web);
        WebSettings settings = webView.getSettings();
        settings.setLoadsImagesAutomatically(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSaveFormData(true);
        settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        CookieManager.getInstance().setAcceptCookie(true);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        settings.setSupportZoom(true);
        settings.setSupportMultipleWindows(false);
        webView.setLongClickable(true);
        webView.setScrollbarFadingEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        settings.setAppCacheEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        // LOAD_NO_CACHE makes every page load come from the network rather than the HTTP cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        StringBuffer stringBuffer = new StringBuffer();
        // The suffix has the form "yunshia/<version> chn/<channel> UDID/<udid>". It is added after
        // the default agent with a single space, so every request from this view carries the app
        // version, channel and device id.
        stringBuffer.append("yunshia/").append(AppInfo.getVersionName(getApplicationContext())).append(" chn/" + AppInfo.getChannel(getApplicationContext())).append(" UDID/" + AppInfo.getUdid(getApplicationContext()));
        settings.setUserAgentString((settings.getUserAgentString() + " " + stringBuffer.toString()));
        settings.setDatabaseEnabled(true);
        settings.setJavaScriptEnabled(true);
        // A private app directory named "database" serves as the geolocation database path. Any
        // exception from setting it is ignored.
        String dir = getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        settings.setGeolocationEnabled(true);
        try {
            settings.setGeolocationDatabasePath(dir);
        } catch (Exception e) {
        }
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                // startsWith("http") matches both http and https. Those URLs load in this same
                // view, and returning true below stops WebView from also handling the original
                // request.
                if (url.startsWith("http")) {
                    view.loadUrl(url);
                } else {
                    try {
                        // For any other scheme, each "birthdayplus" in the URL becomes "lucky"
                        // before it goes out as an ACTION_VIEW intent. If no app can handle it,
                        // the exception is ignored and the page stays as it is.
                        url = url.replace("birthdayplus", "lucky");
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                }
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // The retry panel appears only for host lookup failures; any other error hides it.
                findViewById(R.id.noLayout).setVisibility(errorCode == WebViewClient.ERROR_HOST_LOOKUP ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView history and closes the activity only when there is nothing
        // left to go back to.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }
}
