/*
 * Robolectric tests that start the GCM receive service with a collapse key and a JSON payload,
 * then inspect what the NotificationManager shadow holds. Each payload is an array of entries
 * whose first element is the type: chat, sns or game. deliver posts one message, text reads the
 * views of a notification, and launch reads the intent a tap would start. The China test changes
 * static configuration, which tearDown restores so that later tests see the default collapse key.
 */
package com.google.android.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.jalvedex.Papaya;
import com.jalvedex.base.EntryActivity;
import com.jalvedex.base.RR;
import com.jalvedex.game.GameConfig;
import com.jalvedex.social.PPYSNSRegion;

import host.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/** GCM messages become status-bar notifications. */
@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest {

	private Application app;
	/**
	 * Shadow of the app's NotificationManager; notifications are looked up by their id.
	 */
	private ShadowNotificationManager notifications;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		Papaya.initialize(app);
		notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	@After
	public void tearDown() {
		// chinaRegionUsesItsOwnKey switches region and calls initConst; without these resets,
		// later tests would keep the China key and region.
		GCMIntentService.COLLAPSE_KEY = GCMIntentService.Collapse_key;
		GameConfig.REGION = PPYSNSRegion.GLOBAL;
	}

	private void deliver(String collapseKey, String payload) throws Exception {
		// The intent is aimed at this app's package with GCMRegistrar.ACTION_RECEIVE and carries
		// the collapse_key and payload extras.
		app.startService(new Intent(GCMRegistrar.ACTION_RECEIVE).setPackage(app.getPackageName())
				.putExtra("collapse_key", collapseKey).putExtra("payload", payload));
		// The assertions that follow each deliver rely on Host.runStartedServices having run the
		// started service.
		Host.runStartedServices();
	}

	private String text(Notification n, String id) {
		// contentView is a RemoteViews; it is inflated against the app so the TextViews with RR
		// ids "title" and "text" can be read.
		View view = n.contentView.apply(app, null);
		return ((TextView) view.findViewById(RR.id(id))).getText().toString();
	}

	private static Intent launch(Notification n) {
		// The PendingIntent's saved intent shows which component and extras a tap would launch.
		return shadowOf(n.contentIntent).getSavedIntent();
	}

	private void installGame(String packageName) {
		// The default icon is a 64x64 ARGB bitmap drawable.
		installGame(packageName, new BitmapDrawable(app.getResources(), Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888)));
	}

	private void installGame(String packageName, Drawable icon) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		// The same resource id is given to the application info and to addDrawableResolution, so a
		// lookup of this app's icon resolves to the given drawable.
		info.applicationInfo.icon = 0x7f0a0001;
		shadowOf(app.getPackageManager()).installPackage(info);
		ComponentName main = new ComponentName(packageName, packageName + ".Main");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
		// A MAIN/LAUNCHER filter on the added activity makes the package launchable.
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
		shadowOf(app.getPackageManager()).addDrawableResolution(packageName, 0x7f0a0001, icon);
	}

	@Test
	public void chatAndSnsMessagesBecomeNotifications() throws Exception {
		// A chat entry is [type, title, text, count]; an sns entry is [type, subtype, title, text,
		// count]. Here Bob's chat has count 2 and the pmail entry count 3.
		deliver("papaya_notify", "[[\"chat\",\"Bob\",\"hi there\",2],[\"sns\",\"pmail\",\"Mail\",\"from Carol\",3]]");

		Notification chat = notifications.getNotification(GCMIntentService.PAPAYA_OFFLINE_NOTIFICATION_CHAT);
		assertEquals(2, chat.number);
		assertEquals(RR.drawableID("ppy_noti_main"), chat.icon);
		assertEquals("Bob", text(chat, "title"));
		assertEquals("hi there", text(chat, "text"));
		// A chat tap opens EntryActivity on the static_friends page with from_not "chat".
		assertEquals(EntryActivity.class.getName(), launch(chat).getComponent().getClassName());
		assertEquals("static_friends", launch(chat).getStringExtra("child_url"));
		assertEquals("chat", launch(chat).getStringExtra("from_not"));

		Notification sns = notifications.getNotification(GCMIntentService.PAPAYA_OFFLINE_NOTIFICATION_SNS);
		assertEquals(3, sns.number);
		assertEquals("from Carol", text(sns, "text"));
		assertEquals("static_mail_notification", launch(sns).getStringExtra("child_url"));
		// Posting the SNS notification must leave the chat PendingIntent uncancelled and its
		// extras unchanged.
		assertFalse(shadowOf(chat.contentIntent).isCanceled());
		assertEquals("static_friends", launch(chat).getStringExtra("child_url"));
	}

	@Test
	public void snsTypesPickTheirPage() throws Exception {
		// Each subtype maps to a child_url; "other" still posts a notification but carries no
		// child_url, and from_not is the subtype itself.
		String[][] pages = { { "request", "static_request" }, { "activity", "static_notification" },
				{ "follow", "static_notification" }, { "other", null } };
		for (String[] page : pages) {
			deliver("papaya_notify", "[[\"sns\",\"" + page[0] + "\",\"t\",\"d\",1]]");
			Intent intent = launch(notifications.getNotification(GCMIntentService.PAPAYA_OFFLINE_NOTIFICATION_SNS));
			assertEquals(page[0], intent.getStringExtra("from_not"));
			assertEquals(page[1], intent.getStringExtra("child_url"));
		}
		((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		// A "poke" sns entry and an unknown "weather" type both post nothing.
		deliver("papaya_notify", "[[\"sns\",\"poke\",\"t\",\"d\",1],[\"weather\",\"x\",\"t\",\"d\",1]]");
		assertEquals(0, notifications.size());
	}

	@Test
	public void gameMessageOpensTheFirstInstalledGameWithItsIcon() throws Exception {
		installGame("com.papaya.fishworld");
		installGame("com.papaya.farmfish");
		// This package gets its own ColorDrawable icon, to check the icon picked for a package
		// outside the named games.
		installGame("com.other.racer", new ColorDrawable(0xff2e7d32));
		// A game entry lists candidate packages; the uninstalled first one is skipped and the
		// first installed one, fishworld, is used, with its package name's hashCode as the
		// notification id.
		deliver("papaya_notify", "[[\"game\",[\"com.not.installed\",\"com.papaya.fishworld\",\"com.papaya.farmfish\"],\"Fish\",\"Come back\",4]]");
		Notification fish = notifications.getNotification("com.papaya.fishworld".hashCode());
		// fishworld gets ppy_noti_fish, farmfish gets ppy_noti_farm, and any other package gets
		// one of the five ppy_noti_random icons.
		assertEquals(RR.drawableID("ppy_noti_fish"), fish.icon);
		assertEquals("Fish", text(fish, "title"));
		// The tap opens the game's own package with from_not "game".
		assertEquals("com.papaya.fishworld", launch(fish).getComponent().getPackageName());
		assertEquals("game", launch(fish).getStringExtra("from_not"));

		deliver("papaya_notify", "[[\"game\",[\"com.papaya.farmfish\"],\"Farm\",\"Harvest\",1]]");
		assertEquals(RR.drawableID("ppy_noti_farm"), notifications.getNotification("com.papaya.farmfish".hashCode()).icon);

		deliver("papaya_notify", "[[\"game\",[\"com.other.racer\"],\"Race\",\"Go\",1]]");
		int icon = notifications.getNotification("com.other.racer".hashCode()).icon;
		assertTrue(icon == RR.drawableID("ppy_noti_random01") || icon == RR.drawableID("ppy_noti_random02")
				|| icon == RR.drawableID("ppy_noti_random03") || icon == RR.drawableID("ppy_noti_random04")
				|| icon == RR.drawableID("ppy_noti_random05"));

		((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		// With no installed candidate, no notification is posted.
		deliver("papaya_notify", "[[\"game\",[\"com.not.installed\"],\"None\",\"x\",1]]");
		assertEquals(0, notifications.size());
	}

	@Test
	public void emptyPayloadOrAnotherCollapseKeyShowsNothing() throws Exception {
		// An empty entry array and a different collapse key both produce nothing, even though the
		// second payload holds a valid chat entry.
		deliver("papaya_notify", "[]");
		deliver("other_key", "[[\"chat\",\"Bob\",\"hi\",1]]");
		assertEquals(0, notifications.size());
	}

	@Test
	public void chinaRegionUsesItsOwnKey() throws Exception {
		// REGION is static; initConst must run after it changes so the service accepts
		// papaya_china_notify and no longer papaya_notify.
		GameConfig.REGION = PPYSNSRegion.CHINA;
		GCMIntentService.initConst();
		deliver("papaya_notify", "[[\"chat\",\"Bob\",\"hi\",1]]");
		assertNull(notifications.getNotification(GCMIntentService.PAPAYA_OFFLINE_NOTIFICATION_CHAT));
		deliver("papaya_china_notify", "[[\"chat\",\"Bob\",\"hi\",1]]");
		assertFalse(notifications.getNotification(GCMIntentService.PAPAYA_OFFLINE_NOTIFICATION_CHAT) == null);
	}
}
