/*
 * Robolectric tests of push registration: Host.serve runs a server over the temporary folder,
 * whose login.json decides which account a login returns. The server keeps a map from registration
 * id to "uid key", and the tests compare it with GCMRegistrar's local state. logIn writes the
 * account, logs in and waits for registration to finish before any assertion.
 */
package com.google.android.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.AsyncTask;

import com.jalvedex.Papaya;
import com.jalvedex.base.PapayaConfig;
import com.jalvedex.social.internal.SocialSessionInternal;

import host.Host;
import host.PapayaServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.FutureTask;

/** Push registration with GCM and the Papaya server. */
@RunWith(RobolectricTestRunner.class)
public class PPYGCMManagerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private Application app;
	private Path login;
	private PapayaServer server;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// login.json sits in the folder the server serves, so writing it chooses the next
		// logged-in account.
		login = folder.getRoot().toPath().resolve("login.json");
		server = Host.serve(folder.getRoot().toPath());
		Papaya.initialize(app);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Logs in and waits until every registration that the login started is done. */
	private void logIn(int uid) throws Exception {
		Files.writeString(login, "{\"uid\":" + uid + ",\"name\":\"U" + uid + "\",\"friends\":[]}");
		SocialSessionInternal.getInstance().login();
		// Waits until the server records this uid under the demo key.
		Host.await(() -> server.registrations().containsValue(uid + " papaya-demo-key"));
		// SERIAL_EXECUTOR runs tasks in order, so once this empty task has run, every task queued
		// before it has finished too.
		FutureTask<Void> queued = new FutureTask<Void>(() -> null);
		AsyncTask.SERIAL_EXECUTOR.execute(queued);
		queued.get();
	}

	@Test
	public void loginRegistersAccountChangeRegistersAgainAndUnregisterRemoves() throws Exception {
		logIn(2001);
		String regId = GCMRegistrar.getRegistrationId(app);
		assertEquals("2001 papaya-demo-key", server.registrations().get(regId));
		assertTrue(GCMRegistrar.isRegisteredOnServer(app));

		logIn(2002);
		// The registration id stays the same across an account change; only the server's value is
		// replaced.
		assertEquals(regId, GCMRegistrar.getRegistrationId(app));
		assertEquals("2002 papaya-demo-key", server.registrations().get(regId));

		GCMRegistrar.unregister(app);
		Host.await(() -> server.registrations().isEmpty());
		assertFalse(GCMRegistrar.isRegisteredOnServer(app));
		// After unregistering, the local registration id is the empty string.
		assertEquals("", GCMRegistrar.getRegistrationId(app));
	}

	@Test
	public void alreadyRegisteredDeviceTurnsOfflineNotificationOff() {
		// Set true first, so the assertion shows tryToRegisterOnServer turned it off for a device
		// already registered on the server.
		PapayaConfig.ENABLE_OFFLINE_NOTIFICATION = true;
		GCMRegistrar.setRegisteredOnServer(app, true);
		PPYGCMManager.tryToRegisterOnServer(app);
		assertFalse(PapayaConfig.ENABLE_OFFLINE_NOTIFICATION);
	}

	@Test
	public void serverRefusalUnregistersFromGcm() throws Exception {
		// With the server stopped, GCM registration succeeds but the server call fails; the test
		// waits for an id to appear and then to be cleared again.
		server.stop();
		GCMRegistrar.register(app, PPYGCMManager.SENDER_ID);
		Host.await(() -> !GCMRegistrar.getRegistrationId(app).isEmpty());
		Host.await(() -> GCMRegistrar.getRegistrationId(app).isEmpty());
		assertFalse(GCMRegistrar.isRegisteredOnServer(app));
	}
}
