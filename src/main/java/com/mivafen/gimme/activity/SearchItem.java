/*
 * Wraps one search result row, holding a celebrity, message or chat room depending on type.
 */
package com.mivafen.gimme.activity;

import java.io.Serializable;

import com.mivafen.gimme.model.ChatRoom;
import com.mivafen.gimme.model.CelebrityProfile;
import com.mivafen.gimme.model.Message2;

class SearchItem implements Serializable {
	final SearchActivity searchActivity;
	
	int type;
	CelebrityProfile book;
	Message2 magazine;
	ChatRoom news;
	boolean visible;

	public SearchItem(SearchActivity activity, int itemType, Object value) {
		searchActivity = activity;
		book = null;
		magazine = null;
		news = null;
		visible = true;
		type = itemType;
		
		// Types 0, 1 and 2 pick the field for value, which must be of the matching class or the
		// cast throws; any other type leaves all three null.
		if (type == 0) {
			book = (CelebrityProfile) value;
		} else if (type == 1) {
			magazine = (Message2) value;
		} else if (type == 2) {
			news = (ChatRoom) value;
		}
	}
}
