/*
 * Applies UI updates for the country picker screen, keyed by message code. It shows the network
 * failure dialog and handles progress through 97 and 98. It refreshes the list on 2, which
 * CountryFilter posts after filtering, and shows or hides the indexer bar on 3 and 4.
 */
package com.mivafen.gimme.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.mivafen.gimme.custom.CustomPopupDialog;
import com.mivafen.gimme.fan.R;

class ProfileInfoCountryHandler extends Handler {

	final ProfileInfoCountryActivity activity;
	
	ProfileInfoCountryHandler(ProfileInfoCountryActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			// network failure
			case 99 :
				CustomPopupDialog networkFailed = new CustomPopupDialog(activity.context);
				networkFailed.setTitle(R.string.t_dialog_network_fail);
				networkFailed.setMessage(R.string.network_fail_message);
				networkFailed.setPositiveButton(android.R.string.ok, null);
				networkFailed.show();
				break;
				
			case 97 :
				ProfileInfoCountryActivity.access$500(activity, activity.context);
				break;
			case 98 :
				activity.dismissProgress();
				break;
				
			// refresh the list
			case 2 :
				activity.adapter.notifyDataSetChanged();
				break;
			// show the cancel button only while there is search text
			case 1 :
				// Message 1 should be posted after each change to the search text so this
				// visibility stays in step with it.
				activity.cancelButton.setVisibility(activity.searchInput.getText().length() > 0 ? View.VISIBLE : View.GONE);
				break;
				
			case 3 :
				activity.indexerBar.setVisibility(View.VISIBLE);
				break;
			case 4 :
				// INVISIBLE keeps the indexer bar's space, so hiding it does not shift the list's
				// layout.
				activity.indexerBar.setVisibility(View.INVISIBLE);
				break;
		}
	}
}
