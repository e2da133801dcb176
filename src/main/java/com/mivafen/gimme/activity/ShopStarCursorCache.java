/*
 * Builds one MatrixCursor per category from CelebrityProfile lists registered with setItems, and
 * keeps each cursor for reuse. Each row holds the profile's code in the data column and an _id
 * from a counter shared by all categories. Because of this, ids stay distinct across every cursor
 * the cache builds. getCursor builds a cursor on first request. getCursors builds all of them only
 * when none exist yet.
 */
package com.mivafen.gimme.activity;

import android.database.Cursor;
import android.database.MatrixCursor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

import com.mivafen.gimme.model.CelebrityProfile;

/**
 * Cursor cache of celebrity profiles per category.
 */
class ShopStarCursorCache {

	/*****************************************************************
	 * Variables
	 *****************************************************************/
	private volatile int nextId;
	/**
	 * Keyed by category id. LinkedHashMap keeps categories in the order their cursors were first
	 * built.
	 */
	private LinkedHashMap<Integer, Cursor> cursors;
	public final String[] columns;
	private LinkedHashMap<Integer, ArrayList<CelebrityProfile>> itemsByCategory;
	final ShopStarActivity activity;
	
	/*****************************************************************
	 * Life cycle of an object
	 *****************************************************************/
	ShopStarCursorCache(ShopStarActivity activity) {
		this.activity = activity;
		itemsByCategory = new LinkedHashMap<Integer, ArrayList<CelebrityProfile>>();
		columns = new String[] { "data", "_id" };
		// The counter is never reset. Example: a first category with 3 profiles takes _ids 1 to 3,
		// and the next category starts at 4.
		nextId = 1;
		cursors = new LinkedHashMap<Integer, Cursor>();
	}
	
	
	/*****************************************************************
	 * New methods
	 *****************************************************************/
	/**
	 * Get the cursor of a category, building it on first use.
	 */
	public Cursor getCursor(int category_id) {
		MatrixCursor cursor = (MatrixCursor) cursors.get(category_id);
		
		// After the first build, later calls return the same cursor even if setItems has since
		// replaced that category's list.
		if (cursor == null) {
			cursor = new MatrixCursor(columns);
			
			// setItems must come first for this category; otherwise the map lookup gives null and
			// iterator() throws NullPointerException.
			Iterator<CelebrityProfile> iter = itemsByCategory.get(category_id).iterator();
			while(iter.hasNext()) {
				CelebrityProfile model = iter.next();
				cursor.addRow(new Object[] { model.getCode(), nextId++ });
			}
			cursors.put(category_id, cursor);
			return cursor;
		} else {
			return cursor;
		}
	}

	/**
	 * Get the cursors of all categories.
	 */
	public LinkedHashMap<Integer, Cursor> getCursors() {
		// The build runs only when no cursor exists yet. Once any single cursor has been built,
		// categories not yet requested are missing from the returned map.
		if(cursors.isEmpty()) {
			Iterator<Integer> iter = itemsByCategory.keySet().iterator();
			while(iter.hasNext()) {
				Integer key = iter.next();
				getCursor(key);
			}
		}
		return cursors;
	}

	public void setItems(int category, ArrayList<CelebrityProfile> items) {
		// Replaces any earlier list for the same category.
		itemsByCategory.put(category, items);
	}
	
}
