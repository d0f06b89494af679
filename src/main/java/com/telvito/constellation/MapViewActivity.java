/*
 * Shows a store-picker web page and returns the chosen store id to the activity that started it.
 * onCreate installs a web client that keeps navigation inside the view and shows progress while
 * pages load. It then loads a URL built from the launch intent's extras and exposes
 * WebAppInterface to page scripts as "Android". When the page calls showStoreId, the id is set as
 * an OK result and the activity finishes.
 */
package com.telvito.constellation;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telvito.constellation.Activity.BaseActivity;
import com.telvito.constellation.e.JsonRequest;
import com.telvito.constellation.utils.ThemeUtils;
import com.telvito.constellation.view.CustomWebView;
import com.umeng.analytics.MobclickAgent;

public class MapViewActivity extends BaseActivity {

	CustomWebView webView;
	
	String pageName = "MapViewActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(ThemeUtils.getThemeId(getApplicationContext()));
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_mapview);
		webView = (CustomWebView) findViewById(R.id.user_agreement);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL in the same view and returning true keeps every link inside this
				// screen instead of handing it to another app.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				showProgress("数据加载中...");
				// process bar visible
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				hideProgress();// remove process bar
			}
		});

		setTitle("选择自提门店");
		String url = buildStoreUrl();
		webView.loadUrl(url);
		// Page scripts reach WebAppInterface under the name Android.
		webView.addJavascriptInterface(new WebAppInterface(this), "Android");
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page timing in analytics starts here and ends in onPause under the same page name.
		MobclickAgent.onPageStart(pageName);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(pageName);
	}

	public class WebAppInterface {
		Context context;

		/** Instantiate the interface and set the context */
		WebAppInterface(Context c) {
			this.context = c;
		}

		/** Return the chosen store id to the caller */
		@JavascriptInterface
		public void showStoreId(int storeId) {
			Intent intent = new Intent();
			intent.putExtra("storeId", storeId);
			MapViewActivity.this.setResult(RESULT_OK, intent);
			MapViewActivity.this.finish();
		}
	}

	/**
	 * cityId and goodsId are always added. A non-zero with takes priority; otherwise a non-empty
	 * position adds position, pt and pc. Example: cityId 3, goodsId 7, with 0 and no position give
	 * only cityId and goodsId.
	 */
	private String buildStoreUrl() {
		StringBuilder builder = new StringBuilder();
		builder.append("https://api.store-locator.example/shipping/ztstores");
		Intent intent = getIntent();
		int cityId = intent.getIntExtra("cityId", 0);
		int goodsId = intent.getIntExtra("goodsId", 0);
		int with = intent.getIntExtra("with", 0);
		String position = intent.getStringExtra("position");
		String pt = intent.getStringExtra("pt");
		String pc = intent.getStringExtra("pc");

		// Missing extras default to 0, which counts as invalid here, so a toast is shown and
		// finish is requested.
		if (cityId == 0 || goodsId == 0) {
			showToast("参数错误");
			finish();
		}

		JsonRequest request = new JsonRequest();
		request.add("cityId", String.valueOf(cityId));
		request.add("goodsId", String.valueOf(goodsId));
		if (with != 0)
			request.add("with", String.valueOf(with));
		else if (!TextUtils.isEmpty(position)) {
			request.add("position", position);
			request.add("pt", pt);
			request.add("pc", pc);
		}

		builder.append("?" + request.toQueryString());
		return builder.toString();
	}

}
