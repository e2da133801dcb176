/*
 * Main-thread handler for the gift shop screen. Code 1 shows the MyProfile gold with commas, 3
 * applies the filter and redraws the list, and 97 and 98 show and dismiss progress. Code 2 queues
 * 97 and starts the shop data request with code 157. Codes 96 and 99 open error popups.
 */
package com.mivafen.gimme.activity;

import android.os.Handler;
import android.os.Message;

import com.mivafen.gimme.custom.CustomPopupDialog;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.model.MyProfile;
import com.mivafen.gimme.util.AppUtil;

// 핸들러 함수
class ShopGiftHandler extends Handler {
	final ShopGiftActivity activity;

	ShopGiftHandler(ShopGiftActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {

		case 1:
			// 골드를 갱신한다.
			activity.goldText.setText(AppUtil.formatNumberWithCommas((long) MyProfile.getInstance().getGold()));
			break;

		case 3:
			// The filter is applied before the redraw so the adapter sees the filtered data.
			activity.applyFilter();

			activity.adapter.notifyDataSetChanged();
			break;

		case 97:
			activity.showProgressDialog( activity.activityContext );
			break;

		case 98:
			activity.dismissProgressDialog();
			break;

		case 2:
			// 재접속 한다.
			// 리퀘스트를 막는다.
			sendEmptyMessage( 97 );
			// Message 97 is handled after this one returns, while the request starts right away.
			activity.requestShopData( 157 );
			break;

		case 96:
			CustomPopupDialog errorDialog = new CustomPopupDialog( activity.activityContext );
			// arg1 and arg2 are string resource ids.
			errorDialog.setTitle(msg.arg1);
			errorDialog.setMessage(msg.arg2);
			errorDialog.setOkButton(android.R.string.ok, null);
			errorDialog.show();
			break;

		case 99:
			CustomPopupDialog dialog = new CustomPopupDialog( activity.activityContext );
			dialog.setTitle(R.string.t_dialog_network_fail);
			dialog.setMessage(R.string.network_fail_message);
			dialog.setOkButton(android.R.string.ok, null);
			dialog.show();
			break;

		}
	}
}
