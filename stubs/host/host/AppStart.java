// The start command's launcher on the Robolectric host: opens EntryActivity as the launcher would,
// against the Papaya server stand-in named by -Dpapaya.server, and prints what the start screen shows.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.android.gcm.GCMRegistrar;
import com.jalvedex.base.EntryActivity;
import com.jalvedex.chat.UserCard;
import com.jalvedex.social.internal.SocialSessionInternal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		EntryActivity activity = Robolectric.buildActivity(EntryActivity.class).setup().get();
		SocialSessionInternal session = SocialSessionInternal.getInstance();
		Host.await(() -> session.getUID() != 0 && GCMRegistrar.isRegisteredOnServer(activity));
		WebView page = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		System.out.println("Start screen: " + shadowOf(page).getLastLoadedUrl());
		System.out.println("Logged in as " + session.getDispname() + " (uid " + session.getUID() + ")");
		for (UserCard friend : session.getFriends().toList())
			System.out.println("Friend " + friend.getName() + (friend.getState() != 0 ? " (online)" : " (offline)"));
		System.out.println("GCM registration " + GCMRegistrar.getRegistrationId(activity) + " is on the Papaya server");
	}
}
