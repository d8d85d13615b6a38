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

import com.jalvedex.amazon.AmazonConfig;
import com.jalvedex.base.PapayaConfigBase;
import com.jalvedex.utils.WebUtils;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

public final class Host {

	/** Starts the Papaya server stand-in on a free port (the data folder of -Dpapaya.data, or data) and points the app's settings at it. */
	public static PapayaServer serve(Path data) throws Exception {
		PapayaServer server = PapayaServer.start(0, data != null ? data : Paths.get(System.getProperty("papaya.data")));
		PapayaConfigBase.DEFAULT_WEB_ADDRESS = server.url();
		PapayaConfigBase.DEFAULT_CDN_WEB_URL = WebUtils.createURL(server.url() + "cdn/", null);
		AmazonConfig.AwsServiceEndPoint = server.url() + "amazon/pay";
		return server;
	}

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
