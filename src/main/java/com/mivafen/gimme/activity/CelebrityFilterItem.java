/*
 * Holds a filter's title and position for CelebrityDetailActivity's filter list.
 */
package com.mivafen.gimme.activity;

public class CelebrityFilterItem {
	final CelebrityDetailActivity activity;
	public CelebrityFilterItem(CelebrityDetailActivity activity, String title, int position) {
		this.activity = activity;
		this.title = title;
		this.position = position;
	}
	String title;
	int position;
}
