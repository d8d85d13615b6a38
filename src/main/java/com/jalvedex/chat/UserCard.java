/*
 * An immutable friend entry built from the login answer: user id, a name that may be null, and a
 * state.
 */
package com.jalvedex.chat;

public class UserCard {

	private final int userID;
	private final String name;
	private final int state;

	/** state 0 is offline. */
	public UserCard(int userID, String name, int state) {
		this.userID = userID;
		this.name = name;
		this.state = state;
	}

	public int getUserID() {
		return userID;
	}

	public String getName() {
		return name;
	}

	public int getState() {
		return state;
	}
}
