/*
 * Runs the theme shop's UI steps on the handler's thread, chosen by message code: selection
 * update, network load with progress, theme and goods rebuild, and popup alerts. Other classes
 * post codes here rather than touching the views directly.
 */
package com.mivafen.gimme.activity;

import android.os.Handler;
import android.os.Message;

import com.mivafen.gimme.custom.CustomPopupDialog;
import com.mivafen.gimme.fan.R;

class ShopThemeHandler extends Handler {
    final ShopThemeActivity activity;

    ShopThemeHandler(ShopThemeActivity activity) {
        this.activity = activity;
    }

	@Override
	public void handleMessage(Message msg) {

		switch (msg.what) {
			case 1:	// theme selection and its scroll position
				activity.updateThemeSelection();
				break;
			case 2:	// network request
				// Queued rather than run here, so the progress display runs after this message
				// returns, once loading has been started.
				sendEmptyMessage(97);
				activity.startLoading(157);
				break;

			case 97:	// show progress
				activity.showProgress(activity.context);
				break;
	
			case 98:	// hide progress
				activity.hideProgress();
				break;

			case 99:	// network error
				CustomPopupDialog errorDialog = new CustomPopupDialog(activity.context);
				errorDialog.setTitle(R.string.t_dialog_network_fail);
				errorDialog.setMessage(R.string.network_fail_message);
				errorDialog.setOkButton(android.R.string.ok, null);
				errorDialog.show();
				break;

			case 3:	// populate themes
				activity.populateThemes();
				activity.loadGoods();
				activity.updateBottomLayer();
				// Runs last so the adapter redraws from the themes and goods just rebuilt.
				activity.themeAdapter.notifyDataSetChanged();
				break;

			case 96:	// show alert
				CustomPopupDialog showDialog = new CustomPopupDialog(activity.context);
				// The sender puts the title and message string resources into arg1 and arg2.
				showDialog.setTitle(msg.arg1);
				showDialog.setMessage(msg.arg2);
				showDialog.setOkButton(android.R.string.ok, null);
				showDialog.show();
				break;
		}
	}
}
