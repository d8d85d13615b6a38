// Part of the Robolectric host (Robolectric is the Android host here): what the device would do on
// its own, for the start command and the tests.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gcm.GCMBaseIntentService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

public final class Host {

	/** Runs the main looper and started services until the condition holds (10 s at most). */
	public static void await(BooleanSupplier condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			runStartedServices();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			Thread.sleep(10);
		}
	}

	/** Runs each service intent started since the last call, in the service the manifest names. */
	@SuppressWarnings("unchecked")
	public static void runStartedServices() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			String name = app.getPackageManager().resolveService(intent, 0).serviceInfo.name;
			Class<GCMBaseIntentService> service = (Class<GCMBaseIntentService>) Class.forName(name);
			Robolectric.buildService(service, intent).create().get().onHandleIntent(intent);
		}
	}
}
