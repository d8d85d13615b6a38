/*
 * Shows a web page in a WebView inside a titled activity and gives that page a JavaScript bridge.
 * onCreate sets up the view and a centered loading mask, which the WebViewClient shows when a page
 * starts and hides when it finishes. It registers a ScriptHook under the name _papaya_script and
 * then loads the "url" extra. Every link the page follows goes back through loadUrl, so navigation
 * stays in this WebView. Bridge methods that read user or device data, or that close the activity,
 * first check that the current page's URL starts with PapayaConfigBase.DEFAULT_WEB_ADDRESS.
 */
package com.jalvedex.web;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.jalvedex.Papaya;
import com.jalvedex.amazon.AmazonConfig;
import com.jalvedex.amazon.AmazonRequest;
import com.jalvedex.analytics.GATrackWrapperBase;
import com.jalvedex.base.PapayaConfigBase;
import com.jalvedex.base.RR;
import com.jalvedex.base.TitleActivity;
import com.jalvedex.chat.UserCard;
import com.jalvedex.utils.LogUtils;
import com.jalvedex.utils.SysUtils;
import com.jalvedex.utils.ViewUtils;
import com.jalvedex.view.MaskLoadingView;

import org.json.JSONArray;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.concurrent.Callable;

public class ExternalWebActivity extends TitleActivity {
	private WebView webView;
	private MaskLoadingView loadingView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These lookups return null, and the lines below throw, unless the content view holds
		// views with the ids webview and webbase.
		webView = (WebView) findViewById(RR.id("webview"));
		loadingView = new MaskLoadingView(this,
				1, 0);
		// Hidden until onPageStarted shows it; it is added centered over the webbase
		// RelativeLayout so it covers the page while loading.
		loadingView.setVisibility(View.GONE);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
	
		RelativeLayout rl = (RelativeLayout) findViewById(RR.id("webbase"));
		rl.addView(loadingView,lp);

		WebSettings webSettings = webView.getSettings();
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		// Script cannot open new windows by itself, and form input is not stored, so nothing from
		// these pages persists in WebView's form data.
		webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLightTouchEnabled(true);
		webSettings.setSaveFormData(false);
		webSettings.setLoadsImagesAutomatically(true);

		WebViewClient wvc = new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				loadingView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				loadingView.setVisibility(View.GONE);
			}

			// Load errors are ignored: no message is shown, and the mask follows only the start
			// and finish callbacks.
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
			}

		};

		webView.setWebViewClient(wvc);
		ScriptHook scriptHook = new ScriptHook(this);
		// The page reaches ScriptHook's public methods as window._papaya_script.
		webView.addJavascriptInterface(scriptHook, "_papaya_script");

		// With no extras nothing loads; a missing "url" key gives null, which loadUrl skips.
		if (getIntent().getExtras() != null) {
			loadUrl(getIntent().getExtras().getString("url"));
		}
	}

	@Override
	public void onDestroy() {
    	// A failing destroy is only logged, so super.onDestroy still runs.
    	try {
    		webView.destroy();
    	} catch (Exception e) {
    		LogUtils.w("Failed to destroy webView: " + e);
    	}
		super.onDestroy();
	}
	
	@Override
	protected int myLayout() {
		return RR.layoutID("external_url");
	}

	@Override
	protected String title() {
		return "what is this";
	}

	public void loadUrl(String url) {
		if (url != null) {
			webView.loadUrl(url);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			consumed = true;
		}
		return consumed;
	}

	public static Boolean isExternalUrl(String url) {
		if (url != null && url.indexOf("://") > 0 && url.indexOf(PapayaConfigBase.DEFAULT_WEB_ADDRESS) < 0)
			return true;
		return false;
	}

	/**
	 * Holds the activity so bridge calls can read its WebView and finish it; amazonLoadingView is
	 * created anew by each setAmazonToken call.
	 */
	public static final class ScriptHook {
		MaskLoadingView amazonLoadingView;
		ExternalWebActivity activity;

		public ScriptHook(ExternalWebActivity activity) {
			super();
			this.activity = activity;
		}

		/** Whether the page shown is the Papaya server's: only its pages read the user's data or close with a result. */
		private boolean fromPapaya() {
			// A null URL, as before any page has loaded, fails the check, so guarded methods
			// return their empty value (null, 0 or "[]").
			String url = ViewUtils.callInHandlerThread(new Callable<String>() {
				@Override
				public String call() throws Exception {
					return activity.webView.getUrl();
				}
			}, null);
			return url != null && url.startsWith(PapayaConfigBase.DEFAULT_WEB_ADDRESS);
		}

		/**
		 * Posts to the handler thread, returns RESULT_OK with the "url" extra to the starting
		 * activity, and closes; pages from other origins are ignored.
		 */
		public void closeAndRedirect(final String url) {
			if (!fromPapaya())
				return;
			ViewUtils.runInHandlerThread(new Runnable() {
				public void run() {
					Intent i = new Intent();
					i.putExtra("url", url);
					activity.setResult(Activity.RESULT_OK, i);
					activity.finish();
				}
			});
		}

		/**
		 * Same as closeAndRedirect, but the result carries the "script" extra.
		 */
		public void closeAndCallback(final String script) {
			if (!fromPapaya())
				return;
			ViewUtils.runInHandlerThread(new Runnable() {
				public void run() {
					Intent i = new Intent();
					i.putExtra("script", script);
					activity.setResult(Activity.RESULT_OK, i);
					activity.finish();
				}
			});
		}

		//Amazon 
		public void setAmazonToken(String tokenID) {
			if (LogUtils.D) {
				// Logs only whether a token was given, never its value.
				LogUtils.e("tokenID   ************* %s", tokenID != null ? "<hidden>" : null);
			}
			amazonLoadingView = new MaskLoadingView(activity,
					1, 0);
			amazonLoadingView.setVisibility(View.VISIBLE);
			AmazonRequest amazonRequest = new AmazonRequest();
			try {
				amazonRequest.setUrl(new URL(AmazonConfig.AwsServiceEndPoint));
				amazonRequest.setCallerReference(AmazonConfig.CallerRE);
				amazonRequest.setSenderTokenId(tokenID);
				amazonRequest.setTransactionAmount(AmazonConfig.Amount);
				amazonRequest.setCurrencyCode("USD");
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			AmazonPayConnection amazonPayConnection=new AmazonPayConnection(amazonRequest,amazonLoadingView,activity);
			amazonPayConnection.run();
		}
		/**
		 * Device identifiers are given only to pages from the default web address; others get
		 * null.
		 */
		public String DUID() {
			return fromPapaya() ? SysUtils.TELE_DEVICE_ID : null;
		}

		public String androidID() {
			return fromPapaya() ? SysUtils.ANDROID_ID : null;
		}

		/**
		 * model through identifier are not gated by fromPapaya, so any page loaded here can read
		 * them.
		 */
		public int model() {
			return 6;
		}

		public int version() {
			return PapayaConfigBase.VERSION;
		}

		public int supportPaypal() {
			return 1;
		}

		public String language() {
			return PapayaConfigBase.LANG;
		}

		public int supportZong() {
			return 1;
		}

		public String identifier() {
			return PapayaConfigBase.PACKAGE_NAME;
		}

		public int userId() {
			// Off-origin pages get 0 and null in place of the session's id and display name.
			return fromPapaya() ? Papaya.getSession().getUserID() : 0;
		}

		public String userNickname() {
			return fromPapaya() ? Papaya.getSession().getDispname() : null;
		}

		/**
		 * Returns 1 or 0 instead of a boolean; 0 also comes back off-origin and is the fallback
		 * value passed to callInHandlerThread.
		 */
		public int isFriend_(final int uid) {
			if (!fromPapaya())
				return 0;
			return ViewUtils.callInHandlerThread(new Callable<Integer>() {
				@Override
				public Integer call() throws Exception {
					return Papaya.getSession().getFriends()
							.findByUserID(uid) != null ? 1 : 0;
				}
			}, 0);
		}

		/**
		 * Builds a flat array that alternates id and name. Example: friends (7,"ann", state 1) and
		 * (9,"bo", state 0) give [7,"ann"] when onlineOnly is 1 and [7,"ann",9,"bo"] when it is 0.
		 * Cards with a null name are always skipped.
		 */
		public String listFriends_(final int onlineOnly) {
			if (!fromPapaya())
				return "[]";
			return ViewUtils.callInHandlerThread(new Callable<String>() {
				@Override
				public String call() throws Exception {
					JSONArray jsonArray = new JSONArray();
					List<UserCard> usercards = Papaya.getSession().getFriends()
							.toList();
					for (int i = 0; i < usercards.size(); ++i) {
						UserCard ucard = usercards.get(i);
						if (ucard.getName() != null) {
							if (onlineOnly > 0) {
								if (ucard.getState() != 0) {
									jsonArray.put(ucard.getUserID());
									jsonArray.put(ucard.getName());
								}
							} else {
								jsonArray.put(ucard.getUserID());
								jsonArray.put(ucard.getName());
							}
						}
					}
					return jsonArray.length() == 0 ? "[]" : jsonArray.toString();
				}
			}, "[]");
		}

		/**
		 * Analytics calls are not gated; they are posted to the handler thread and return at once.
		 */
		public void ga_track_page(final String pageName) {
			ViewUtils.runInHandlerThread(new Runnable() {
				@Override
				public void run() {
					GATrackWrapperBase.trackPageView(pageName);
				}
			});
		}

		public void ga_track_event(final String category, final String action,
				final String label, final int value) {
			ViewUtils.runInHandlerThread(new Runnable() {
				@Override
				public void run() {
					GATrackWrapperBase.trackEvent(category, action, label, value);
				}
			});
		}

	}
}
