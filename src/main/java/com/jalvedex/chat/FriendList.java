/*
 * Wraps the given list without copying it. findByUserID scans in order and returns the first card
 * with that uid, or null. toList hands out a copy.
 */
package com.jalvedex.chat;

import java.util.ArrayList;
import java.util.List;

public class FriendList {

	private final List<UserCard> cards;

	public FriendList(List<UserCard> cards) {
		this.cards = cards;
	}

	public UserCard findByUserID(int uid) {
		for (UserCard card : cards) {
			if (card.getUserID() == uid)
				return card;
		}
		return null;
	}

	public List<UserCard> toList() {
		return new ArrayList<UserCard>(cards);
	}
}
