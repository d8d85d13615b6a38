/*
 * Starts the SDK, shows the server's pages in a JavaScript-enabled WebView and logs in. Links that
 * ExternalWebActivity.isExternalUrl accepts open in that activity instead, and its result comes
 * back into the same WebView as a URL to load or a script to run. Papaya.initialize must come
 * first, because login reads the device id that it loads.
 */
package com.jalvedex.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalvedex.Papaya;
import com.jalvedex.analytics.GATrackWrapperBase;
import com.jalvedex.social.internal.SocialSessionInternal;
import com.jalvedex.web.ExternalWebActivity;

/**
 * The app's start, also opened by notifications (extras child_url and from_not): starts the SDK,
 * logs in and shows the Papaya page.
 */
public class EntryActivity extends Activity {

	private static final int REQUEST_EXTERNAL = 1;
	private WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Papaya.initialize(this);
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false lets the WebView load ordinary links itself; returning true
				// marks the link as handed off.
				if (!ExternalWebActivity.isExternalUrl(url))
					return false;
				startActivityForResult(new Intent(EntryActivity.this, ExternalWebActivity.class).putExtra("url", url),
						REQUEST_EXTERNAL);
				return true;
			}
		});
		setContentView(webView);

		String fromNotification = getIntent().getStringExtra("from_not");
		// Only a notification launch carries from_not, so only those opens are tracked.
		if (fromNotification != null)
			GATrackWrapperBase.trackEvent("client_notif_open", fromNotification, "", 0);
		String page = getIntent().getStringExtra("child_url");
		// child_url is a path relative to the server address. For example, "chat" loads the server
		// address followed by chat; without the extra, home loads.
		webView.loadUrl(PapayaConfigBase.DEFAULT_WEB_ADDRESS + (page != null ? page : "home"));
		SocialSessionInternal.getInstance().login();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Other request codes, cancelled results and empty results are ignored. When both extras
		// are present, url wins over script.
		if (requestCode != REQUEST_EXTERNAL || resultCode != RESULT_OK || data == null)
			return;
		if (data.getStringExtra("url") != null)
			webView.loadUrl(data.getStringExtra("url"));
		else if (data.getStringExtra("script") != null)
			webView.loadUrl("javascript:" + data.getStringExtra("script"));
	}
}
