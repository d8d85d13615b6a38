/*
 * Keeps the listeners for session, score and account changes, which SocialSessionInternal.update
 * calls in the order they were added. addDelegate skips a delegate that is already present, judged
 * by equals.
 */
package com.jalvedex.social;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PPYSocial {

	public interface Delegate {
		void onSessionUpdated();

		void onScoreUpdated();

		void onAccountChanged(int oldUID, int newUID);
	}

	private static final List<Delegate> delegates = new CopyOnWriteArrayList<Delegate>();

	public static void addDelegate(Delegate delegate) {
		if (!delegates.contains(delegate))
			delegates.add(delegate);
	}

	public static List<Delegate> getDelegates() {
		return delegates;
	}
}
