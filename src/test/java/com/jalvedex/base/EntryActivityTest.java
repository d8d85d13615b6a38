/*
 * Robolectric tests of EntryActivity and ExternalWebActivity against a Host server. The start page
 * is server.url() plus child_url, or "home" without one. The session logs in asynchronously as
 * Alice (1001) with friends Bob (1002) and Carol (1003), so each test waits for the display name
 * before reading it. URLs outside the server go to ExternalWebActivity for a result. ScriptHook
 * answers from the session only for pages on the server.
 */
package com.jalvedex.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.jalvedex.social.internal.SocialSessionInternal;
import com.jalvedex.web.ExternalWebActivity;

import host.Host;
import host.PapayaServer;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

/** App start, and the page bridge answers from the logged-in session. */
@RunWith(RobolectricTestRunner.class)
public class EntryActivityTest {

	private PapayaServer server;

	@Before
	public void setUp() throws Exception {
		server = Host.serve(null);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static ShadowWebView page(Activity activity) {
		// The WebView is the first child of the activity's content view.
		return shadowOf((WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
	}

	@Test
	public void startLogsInShowsThePageAndTakesExternalResults() throws Exception {
		Intent fromNotification = new Intent().putExtra("child_url", "static_friends").putExtra("from_not", "chat");
		EntryActivity activity = Robolectric.buildActivity(EntryActivity.class, fromNotification).setup().get();
		ShadowWebView page = page(activity);
		assertEquals(server.url() + "static_friends", page.getLastLoadedUrl());

		SocialSessionInternal session = SocialSessionInternal.getInstance();
		// Login finishes on its own; session fields are read only after the display name arrives.
		Host.await(() -> "Alice".equals(session.getDispname()));
		assertEquals(1001, session.getUID());
		assertEquals("Bob", session.getFriends().findByUserID(1002).getName());

		// true means the WebView does not load the URL itself; the activity starts
		// ExternalWebActivity for a result instead.
		assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(null, "http://example.org/pay"));
		Intent external = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(ExternalWebActivity.class.getName(), external.getComponent().getClassName());
		assertEquals("http://example.org/pay", external.getStringExtra("url"));
		// A URL on the server is not overridden and loads in the WebView.
		assertTrue(!page.getWebViewClient().shouldOverrideUrlLoading(null, server.url() + "home"));

		// A result with a url extra is loaded in the page, and one with a script extra is run as a
		// javascript: URL.
		shadowOf(activity).receiveResult(external, Activity.RESULT_OK, new Intent().putExtra("url", server.url() + "done"));
		assertEquals(server.url() + "done", page.getLastLoadedUrl());
		shadowOf(activity).receiveResult(external, Activity.RESULT_OK, new Intent().putExtra("script", "paid()"));
		assertEquals("javascript:paid()", page.getLastLoadedUrl());
	}

	@Test
	public void homeIsShownWithoutChildUrl() {
		EntryActivity activity = Robolectric.buildActivity(EntryActivity.class).setup().get();
		assertEquals(server.url() + "home", page(activity).getLastLoadedUrl());
	}

	private static ExternalWebActivity external(String url) {
		return Robolectric.buildActivity(ExternalWebActivity.class, new Intent().putExtra("url", url)).setup().get();
	}

	@Test
	public void scriptHookAnswersFromTheSession() throws Exception {
		Robolectric.buildActivity(EntryActivity.class).setup();
		SocialSessionInternal session = SocialSessionInternal.getInstance();
		Host.await(() -> "Alice".equals(session.getDispname()));
		ExternalWebActivity.ScriptHook foreign = new ExternalWebActivity.ScriptHook(external("http://example.org/"));
		// For a page outside the server the hook returns 0, null or "[]" and does not read the
		// session.
		assertEquals(0, foreign.userId());
		assertEquals(null, foreign.userNickname());
		assertEquals(0, foreign.isFriend_(1003));
		assertEquals("[]", foreign.listFriends_(0));
		assertEquals(null, foreign.androidID());
		ExternalWebActivity.ScriptHook hook = new ExternalWebActivity.ScriptHook(external(server.url() + "pay"));

		assertEquals(1001, hook.userId());
		assertEquals("Alice", hook.userNickname());
		assertEquals(1, hook.isFriend_(1003));
		assertEquals(0, hook.isFriend_(4242));
		// Friends come as a flat array of id and name pairs; both sides go through
		// JSONArray.toString so formatting does not matter.
		assertEquals(new JSONArray("[1002,\"Bob\",1003,\"Carol\"]").toString(), hook.listFriends_(0));
		// With argument 1, only Bob's pair is returned.
		assertEquals("[1002,\"Bob\"]", hook.listFriends_(1));
		assertEquals(PapayaConfigBase.PACKAGE_NAME, hook.identifier());
		assertEquals(PapayaConfigBase.VERSION, hook.version());
		// "en" holds under the test environment's default locale.
		assertEquals("en", hook.language());
		assertEquals(com.jalvedex.utils.SysUtils.ANDROID_ID, hook.androidID());

		ShadowLog.clear();
		hook.ga_track_page("charge");
		hook.ga_track_event("shop", "buy", "sword", 3);
		// Tracking calls log under the GATrack tag asynchronously, so the test waits for both
		// entries.
		Host.await(() -> ShadowLog.getLogsForTag("GATrack").size() == 2);
		assertEquals("page charge", ShadowLog.getLogsForTag("GATrack").get(0).msg);
		assertEquals("event shop buy sword 3", ShadowLog.getLogsForTag("GATrack").get(1).msg);
	}
}
