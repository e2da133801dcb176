package com.mivafen.gimme.activity;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * Listener for search widget, handling when search input is done.
 */
class ShopSearchEditorListener implements TextView.OnEditorActionListener {
	
	/*****************************************************************
	 * Variables
	 *****************************************************************/
	final ShopSearchActivity activity;
	
	/*****************************************************************
	 * Life cycle of an object
	 *****************************************************************/
	/**
	 * constructor of the editor action listener
	 */
	ShopSearchEditorListener(ShopSearchActivity activity) {
		this.activity = activity;
	}
	
	
	/*****************************************************************
	 * Override methods
	 *****************************************************************/
	/**
	 * When input is done, shows the hint if the field is empty and hides the cursor.
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		
		// Only the Done action is handled; all other actions are ignored.
		if(actionId == EditorInfo.IME_ACTION_DONE) {
			// INVISIBLE rather than GONE keeps the hint's space, so the layout does not shift.
			activity.searchHint.setVisibility(
										activity.searchWord.getText().toString().isEmpty()
										?View.VISIBLE:View.INVISIBLE);
			activity.searchWord.setCursorVisible(false);
		}

		// Returning false leaves the action unconsumed, so the default handling still runs.
		return false;
	}

}
