/*
 * Runs the ShopGiftDanalActivity screen's UI work on the handler's thread, chosen by msg.what. It
 * shows progress, blocked and network-failure popups, starts the shop data load, and reapplies the
 * goods filter. Callers post codes here instead of touching views directly.
 */
package com.mivafen.gimme.activity;

import android.os.Handler;
import android.os.Message;

import com.mivafen.gimme.custom.CustomPopupDialog;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.model.MyProfile;

class GiftDanalHandler extends Handler {
	final ShopGiftDanalActivity activity;

	GiftDanalHandler(ShopGiftDanalActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {

		switch (msg.what) {

			case 96:
				// arg1 and arg2 go to the same int setters that are used elsewhere with string
				// resource ids.
				CustomPopupDialog blocked = new CustomPopupDialog(
						activity.activityContext);
				blocked.setTitle(msg.arg1);
				blocked.setMessage(msg.arg2);
				blocked.setOkButton(android.R.string.ok, null);
				blocked.show();
				break;

			case 97:
				activity.showProgressDialog(activity.activityContext);
				break;

			case 98:
				activity.dismissProgressDialog();
				break;

			case 99:
				CustomPopupDialog dialog = new CustomPopupDialog(
						activity.activityContext);
				dialog.setTitle(R.string.t_dialog_network_fail);
				dialog.setMessage(R.string.network_fail_message);
				dialog.setOkButton(android.R.string.ok, null);

				dialog.show();
				break;

			case 2:
				// Progress is queued as message 97, so it appears once this message has finished.
				// The request code is 158 for "kr" and 159 for every other country.
				sendEmptyMessage(97);

				String country = MyProfile.getInstance()
						.getCountry().toLowerCase();

				if (country.equals("kr")) {
					activity.requestShopData(158);
				} else {
					activity.requestShopData(159);
				}
				break;

			case 3:
				// Has to run before notifyDataSetChanged, because the adapter reads filteredItems
				// when it redraws.
				activity.applyFilter();
				activity.adapter.notifyDataSetChanged();
				break;

		}
	}
}
