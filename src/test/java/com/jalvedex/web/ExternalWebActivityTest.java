/*
 * Drives ExternalWebActivity under Robolectric against a loopback PapayaServer, which is started
 * before each test and stopped after it, so the app's web, CDN and Amazon addresses point at that
 * server's port. Each test opens the activity with a "url" extra through open. It then works the
 * activity's WebView client, key handling or ScriptHook, and checks the outcome through
 * Robolectric shadows. Outcomes that arrive later are polled with Host.await, which idles the main
 * looper and started services until a condition holds or 10 seconds pass.
 */
package com.jalvedex.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalvedex.Papaya;
import com.jalvedex.base.PapayaConfigBase;
import com.jalvedex.base.RR;
import com.jalvedex.view.MaskLoadingView;

import host.Host;
import host.PapayaServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The external web page, its closing results and Amazon pay. */
@RunWith(RobolectricTestRunner.class)
public class ExternalWebActivityTest {

	private PapayaServer server;

	@Before
	public void setUp() throws Exception {
		// With null, the data folder comes from the papaya.data system property, and
		// PapayaConfigBase and AmazonConfig are rewritten to this server's URL.
		server = Host.serve(null);
		Papaya.initialize(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		// Each test binds its own free port, so skipping this would leave one server running per
		// test.
		server.stop();
	}

	private ExternalWebActivity open(String url) {
		// setup() takes the activity through create, start and resume, so its views and WebView
		// client exist when this returns.
		return Robolectric.buildActivity(ExternalWebActivity.class, new Intent().putExtra("url", url)).setup().get();
	}

	@Test
	public void loadsTheUrlShowsTheMaskWhileLoadingAndBackEndsIt() {
		ExternalWebActivity activity = open("http://example.org/shop");
		WebView webView = (WebView) activity.findViewById(RR.id("webview"));
		assertEquals("http://example.org/shop", shadowOf(webView).getLastLoadedUrl());
		ViewGroup base = (ViewGroup) activity.findViewById(RR.id("webbase"));
		// The loading mask is expected as the last child of the webbase group, laid over the page.
		View mask = base.getChildAt(base.getChildCount() - 1);
		assertTrue(mask instanceof MaskLoadingView);
		assertEquals(View.GONE, mask.getVisibility());

		WebViewClient client = shadowOf(webView).getWebViewClient();
		// Robolectric's WebView loads nothing, so page events are raised by calling the client
		// directly: a started page shows the mask and a finished one hides it.
		client.onPageStarted(webView, "http://example.org/shop", null);
		assertEquals(View.VISIBLE, mask.getVisibility());
		client.onPageFinished(webView, "http://example.org/shop");
		assertEquals(View.GONE, mask.getVisibility());
		// True means the activity takes the navigation itself and loads the new URL into the same
		// WebView.
		assertTrue(client.shouldOverrideUrlLoading(webView, "http://example.org/cart"));
		assertEquals("http://example.org/cart", shadowOf(webView).getLastLoadedUrl());

		// Back is consumed (true) and finishes the activity.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void isExternalUrlNeedsASchemeOutsideThePapayaServer() {
		// A URL counts as external only with a scheme and a place outside DEFAULT_WEB_ADDRESS; a
		// bare name like static_friends, an empty scheme and null all give false.
		assertTrue(ExternalWebActivity.isExternalUrl("http://example.org/"));
		assertFalse(ExternalWebActivity.isExternalUrl(PapayaConfigBase.DEFAULT_WEB_ADDRESS + "home"));
		assertFalse(ExternalWebActivity.isExternalUrl("static_friends"));
		assertFalse(ExternalWebActivity.isExternalUrl("://nothing"));
		assertFalse(ExternalWebActivity.isExternalUrl(null));
	}

	@Test
	public void closeAndRedirectAndCloseAndCallbackEndWithTheirResults() throws Exception {
		// Script hooks on a page outside the Papaya server are expected to do nothing, so the
		// activity stays open.
		ExternalWebActivity foreign = open("http://example.org/");
		new ExternalWebActivity.ScriptHook(foreign).closeAndCallback("steal()");
		new ExternalWebActivity.ScriptHook(foreign).closeAndRedirect("javascript:steal()");
		// An always-true condition idles the looper and services once, so any finish these hooks
		// posted would already have run.
		Host.await(() -> true);
		assertFalse(foreign.isFinishing());

		// Pages under server.url() count as internal: closeAndRedirect finishes with RESULT_OK and
		// returns its URL in the url extra, and closeAndCallback returns its script in the script
		// extra.
		ExternalWebActivity activity = open(server.url() + "pay");
		new ExternalWebActivity.ScriptHook(activity).closeAndRedirect("static_home");
		Host.await(activity::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("static_home", shadowOf(activity).getResultIntent().getStringExtra("url"));

		ExternalWebActivity other = open(server.url() + "pay");
		new ExternalWebActivity.ScriptHook(other).closeAndCallback("refresh()");
		Host.await(other::isFinishing);
		assertEquals("refresh()", shadowOf(other).getResultIntent().getStringExtra("script"));
	}

	@Test
	public void amazonPayTellsTheUserTheUnpaidStatus() throws Exception {
		ExternalWebActivity activity = open("http://example.org/");
		// The pay request goes to the endpoint Host.serve set, whose /amazon/pay always answers
		// Unpaid; the result reaches the user as a toast.
		new ExternalWebActivity.ScriptHook(activity).setAmazonToken("token-1");
		Host.await(() -> ShadowToast.getLatestToast() != null);
		assertEquals("Amazon payment: Unpaid", ShadowToast.getTextOfLatestToast());
	}
}
