/*
 * Runs the goods detail screen's UI work on the handler's thread, chosen by msg.what. This covers
 * the invalid-goods, blocked and network popups, showing and hiding progress, and stepping the
 * image pager. Only the invalid-goods popup ends the screen, through its dismiss listener.
 */
package com.mivafen.gimme.activity;

import android.os.Handler;
import android.os.Message;

import com.mivafen.gimme.custom.CustomPopupDialog;
import com.mivafen.gimme.fan.R;

class GoodsDetailHandler extends Handler {
	final ShopGoodsDetailActivity activity;

	GoodsDetailHandler(ShopGoodsDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {

		switch (msg.what) {
			case 2:
				CustomPopupDialog invalid = new CustomPopupDialog(
						activity.context);
				invalid.setTitle(R.string.t_dialog_invalid_goods_info);
				invalid.setMessage(R.string.purchase_popup_goods_invalid_message);
				invalid.setOkButton(android.R.string.ok, null);
				// Closing this popup in any way finishes the detail activity.
				invalid.setOnDismissListener(new GoodsDetailDismissListener(	this));
				invalid.show();
				break;

			case 96:
				CustomPopupDialog blocked = new CustomPopupDialog(
						activity.context);
				// Title and message ids come from the sender's arg1 and arg2.
				blocked.setTitle(msg.arg1);
				blocked.setMessage(msg.arg2);
				blocked.setOkButton(android.R.string.ok, null);
				blocked.show();
				break;

			case 98:
				activity.hideProgress();
				break;

			case 97:
				activity.showProgress(activity.context);
				break;

			case 99:
				CustomPopupDialog dialog = new CustomPopupDialog(
						activity.context);
				dialog.setTitle(R.string.t_dialog_network_fail);
				dialog.setMessage(R.string.network_fail_message);
				dialog.setOkButton(android.R.string.ok, null);

				dialog.show();
				break;

			case 4:
				// Moves the pager one page forward with animation, but only when there is more
				// than one image, so a single image never pages.
				if (activity.goods.getImages().size() > 1) {
					activity.pager.setCurrentItem(activity.pager
							.getCurrentItem() + 1, true);
				}
				break;

			case 5:
				// Same rule as message 4, moving one page back.
				if (activity.goods.getImages().size() > 1) {
					activity.pager.setCurrentItem(activity.pager
							.getCurrentItem() - 1, true);
				}
				break;

		}
	}
}
