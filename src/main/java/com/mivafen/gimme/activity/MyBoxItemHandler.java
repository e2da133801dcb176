/*
 * Runs UI updates for MyBoxItemActivity on this handler's thread, keyed on msg.what. Message 2
 * posts 97 and then calls requestItems(142), and 98 dismisses the progress dialog that 97 shows.
 * Message 1 fills the three tab counters from the letterPapers, stamps and decos lists. Message 3
 * rebuilds the list and brings the header text and tab selection in line with currentTab.
 */
package com.mivafen.gimme.activity;

import android.os.Handler;
import android.os.Message;

import com.mivafen.gimme.custom.CustomPopupDialog;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.util.AppUtil;

class MyBoxItemHandler extends Handler {
	final MyBoxItemActivity activity;
	
	MyBoxItemHandler(MyBoxItemActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 99:
			final CustomPopupDialog networkFail = new CustomPopupDialog(activity.context);
			networkFail.setTitle(R.string.t_dialog_network_fail);
			networkFail.setMessage(R.string.network_fail_message);
			networkFail.setOkButton(android.R.string.ok, null);
			networkFail.show();
			
			break;
		case 96:
			// arg1: 제목, arg2: 메시지 리소스.
			final CustomPopupDialog errorPopup = new CustomPopupDialog(activity.context);
			// arg1 and arg2 are passed on as resource ids, so they must be string resource ids,
			// not counts or codes.
			errorPopup.setTitle(msg.arg1);
			errorPopup.setMessage(msg.arg2);
			errorPopup.setOkButton(android.R.string.ok, null);
			errorPopup.show();
			
			break;
		case 97:
			activity.showProgressDialog(activity.context);
			
			break;
		case 98:
			activity.dismissProgressDialog();
			
			break;
		case 2:
			// Queued, so the progress dialog appears only after requestItems has returned.
			sendEmptyMessage(97);
			
			activity.requestItems(142);
			
			break;
		case 1:
			activity.leftTitle.setText(R.string.compose_message_menu_letter);
			// Counts are list sizes, so duplicate entries are counted each time.
			activity.leftCount.setText(AppUtil.formatNumberWithCommas((long)activity.letterPapers.size()));
			activity.centerTitle.setText(R.string.compose_message_menu_stamp);
			activity.centerCount.setText(AppUtil.formatNumberWithCommas((long)activity.stamps.size()));
			
			activity.rightTitle.setText(R.string.deco);
			activity.rightCount.setText(AppUtil.formatNumberWithCommas((long)activity.decos.size()));
			
			break;
		case 3:
			activity.buildListItems();
			activity.listAdapter.notifyDataSetChanged();
			
			// Tabs 0 and 1 are checked explicitly; any other currentTab value selects the right
			// deco tab.
			if(activity.currentTab == 0) {
				activity.headerText.setText(R.string.compose_message_menu_letter);
				activity.leftTab.setSelected(true);
				activity.centerTab.setSelected(false);
				activity.rightTab.setSelected(false);
			} else if(activity.currentTab == 1) {
				activity.headerText.setText(R.string.compose_message_menu_stamp);
				activity.leftTab.setSelected(false);
				activity.centerTab.setSelected(true);
				activity.rightTab.setSelected(false);
			} else {
				activity.headerText.setText(R.string.deco);
				activity.leftTab.setSelected(false);
				activity.centerTab.setSelected(false);
				activity.rightTab.setSelected(true);
			}
			
			break;
		default:
			break;
		}
	}
}
