/*
 * Main-thread handler for the brand detail screen. Code 3 redraws the theme list, 97 and 98 show
 * and dismiss progress, 96 shows a popup whose texts come from the message, and 99 shows the fixed
 * network-failure popup. Other codes are ignored.
 */
package com.mivafen.gimme.activity;

import android.os.Handler;
import android.os.Message;

import com.mivafen.gimme.custom.CustomPopupDialog;
import com.mivafen.gimme.fan.R;

// 핸들러 함수
class ShopBrandDetailHandler extends Handler {
	final ShopBrandDetailActivity activity;

	ShopBrandDetailHandler(ShopBrandDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {

		case 3:
			// Only redraws the list; themeAdapter reads the activity's data as it is at this
			// point.
			activity.themeAdapter.notifyDataSetChanged();
			break;

        case 97:
            activity.showProgress(activity.context);
            break;

        case 98:
            activity.dismissProgress();
            break;

        case 96:
            CustomPopupDialog errorDialog = new CustomPopupDialog( activity.context );
            // arg1 and arg2 are string resource ids for the title and the message.
            errorDialog.setTitle(msg.arg1);
            errorDialog.setMessage(msg.arg2);
            errorDialog.setOkButton(android.R.string.ok, null);
            errorDialog.show();
            break;

        case 99:
            CustomPopupDialog dialog = new CustomPopupDialog( activity.context );
            dialog.setTitle(R.string.t_dialog_network_fail);
            dialog.setMessage(R.string.network_fail_message);
            dialog.setOkButton(android.R.string.ok, null);
            dialog.show();
            break;

		}
	}
}
