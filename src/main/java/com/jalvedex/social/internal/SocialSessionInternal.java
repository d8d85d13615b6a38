/*
 * Holds the logged-in user. login posts the api key and device id to the server on its own thread,
 * then hands the JSON answer to the main thread. There update replaces uid, name and friend list
 * and notifies every PPYSocial delegate. Until a login succeeds, uid is 0, the name null and the
 * friend list empty.
 */
package com.jalvedex.social.internal;

import com.jalvedex.base.PapayaConfigBase;
import com.jalvedex.chat.FriendList;
import com.jalvedex.chat.UserCard;
import com.jalvedex.social.PPYSocial;
import com.jalvedex.utils.LogUtils;
import com.jalvedex.utils.SysUtils;
import com.jalvedex.utils.ViewUtils;
import com.jalvedex.utils.WebUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The logged-in user: uid, display name and friends, as the Papaya server's login answer gives them.
 */
public class SocialSessionInternal {

	private static final SocialSessionInternal instance = new SocialSessionInternal();

	private int uid;
	private String dispname;
	private FriendList friends = new FriendList(new ArrayList<UserCard>());

	public static SocialSessionInternal getInstance() {
		return instance;
	}

	public int getUID() {
		return uid;
	}

	public int getUserID() {
		return uid;
	}

	public String getDispname() {
		return dispname;
	}

	public FriendList getFriends() {
		return friends;
	}

	/**
	 * Logs in on a background thread; the answer is applied on the main thread.
	 */
	public void login() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// post throws on any status but 200, and the JSONObject constructor throws on
					// a malformed body; both end in the outer catch with the session unchanged.
					final JSONObject answer = new JSONObject(WebUtils.post(PapayaConfigBase.DEFAULT_WEB_ADDRESS + "login",
							"api_key=" + WebUtils.encode(SocialInternalBase.getInstance().getApiKey())
									+ "&duid=" + WebUtils.encode(SysUtils.ANDROID_ID)));
					ViewUtils.runInHandlerThread(new Runnable() {
						@Override
						public void run() {
							try {
								update(answer);
							} catch (JSONException e) {
								LogUtils.e(e, "bad login answer");
							}
						}
					});
				} catch (Exception e) {
					LogUtils.e(e, "login failed");
				}
			}
		}, "papaya-login").start();
	}

	/**
	 * onAccountChanged goes out only when an earlier login gave another uid; onSessionUpdated after
	 * every login.
	 */
	void update(JSONObject answer) throws JSONException {
		// Kept to tell an account switch apart from the first login, where uid was still 0.
		int oldUID = uid;
		// Friends are parsed into a local list before any field changes, so a missing or bad
		// friend entry throws with the session untouched. A friend without a name gets null, and
		// one without a state gets 0.
		JSONArray array = answer.getJSONArray("friends");
		List<UserCard> cards = new ArrayList<UserCard>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject f = array.getJSONObject(i);
			cards.add(new UserCard(f.getInt("uid"), f.optString("name", null), f.optInt("state")));
		}
		uid = answer.getInt("uid");
		dispname = answer.getString("name");
		friends = new FriendList(cards);
		LogUtils.i("logged in as %d (%s)", uid, dispname);
		for (PPYSocial.Delegate delegate : PPYSocial.getDelegates()) {
			// For example, old uid 0 and new 42 give only onSessionUpdated; old 42 and new 57 give
			// onAccountChanged(42, 57) and then onSessionUpdated, for each delegate in turn.
			if (oldUID != 0 && oldUID != uid)
				delegate.onAccountChanged(oldUID, uid);
			delegate.onSessionUpdated();
		}
	}
}
