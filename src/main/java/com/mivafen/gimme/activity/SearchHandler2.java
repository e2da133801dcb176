/*
 * Runs search screen UI work keyed by message code. Codes 10 to 12 set searchType to 0, 1 or 2 and
 * start request 167; 3 and 6 start requests 104 and 106; 5 toggles a celebrity favorite, and 4
 * refreshes the list and announces a favorite change. Code 2 blurs a captured bitmap into the
 * background view, 97 and 98 show and hide progress, and 99 shows a network-failure dialog.
 */
package com.mivafen.gimme.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.mivafen.gimme.custom.CustomPopupDialog;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.model.CodeManager;
import com.mivafen.gimme.util.BitmapBlur;
import com.mivafen.gimme.util.GimmeBroadcastReceiver;

class SearchHandler2 extends Handler {
	final SearchActivity activity;
	
	SearchHandler2(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		Bitmap bitmap;
		BitmapDrawable bd;

		switch (msg.what) {
		case 1:
			// The clear button shows only while the search field has text.
			activity.closeButton.setVisibility(activity.searchField.getText().length() > 0 ? View.VISIBLE : View.GONE);
			activity.resultAdapter.notifyDataSetChanged();
			break;

		case 97:
			activity.showProgressDialog(activity.context);
			break;

		case 98:
			activity.dismissProgressDialog();
			break;

		case 10:
			activity.showProgressDialog(activity.context);
			// Progress is shown directly rather than through message 97, so it appears before the
			// request starts.
			activity.searchType = 0;
			activity.startRequest(167);
			break;

		case 11:
			activity.showProgressDialog(activity.context);
			activity.searchType = 1;
			activity.startRequest(167);
			break;

		case 12:
			activity.showProgressDialog(activity.context);
			activity.searchType = 2;
			activity.startRequest(167);
			break;

		case 3:
			sendEmptyMessage(97);
			activity.startRequest(104);
			break;

		case 6:
			sendEmptyMessage(97);
			activity.startRequest(106);
			break;

		case 5:
			// only celebrity rows can be added to or removed from favorites
			if (((SearchItem) activity.displayRows.get(activity.selectedPosition).getData()).type == 0) {
				String celebCode = ((SearchItem) activity.displayRows.get(activity.selectedPosition).getData()).book.getCode();
				// Membership in CodeManager decides the request: a saved code means 110, otherwise
				// 109; SearchLoadThread builds celebrity params for both.
				boolean isFavorite = CodeManager.getInstance().containsCode(celebCode);
				// Set so that case 4 later broadcasts the favorite change.
				activity.loadMore = true;
				sendEmptyMessage(97);
				if (isFavorite) {
					activity.startRequest(110);
				} else {
					activity.startRequest(109);
				}
			}
			break;

		case 2:
			activity.imageView = (ImageView) activity.findViewById(R.id.blur_bg);

			// The capture is blurred through BitmapBlur; when that returns null the background is
			// left as it was.
			bitmap = MainActivity.captureBitmap(activity.getResources().getDimensionPixelSize(R.dimen.dip48));
			bitmap = BitmapBlur.blur(activity.context, bitmap, (float) 4);
			if (bitmap != null) {
				bd = new BitmapDrawable(activity.getResources(), bitmap);
				
				if (bd != null) {
					// setBackground exists from API 16 (Jelly Bean); older versions need
					// setBackgroundDrawable.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						activity.imageView.setBackground(bd);
					} else {
						activity.imageView.setBackgroundDrawable(bd);
					}
				}
			}
			break;

		case 4:
			activity.resultAdapter.notifyDataSetChanged();

			// Only after a favorite toggle: clears the timeline's pending-refresh flag and
			// notifies receivers of ACTION_FAVORITE_CHANGED.
			if (activity.loadMore) {
				activity.loadMore = false;
				TimelineListActivity.setPendingRefresh(false);
				activity.sendBroadcast(new Intent(GimmeBroadcastReceiver.ACTION_FAVORITE_CHANGED));
			}
			break;

		case 99:
			CustomPopupDialog warnDlg = new CustomPopupDialog(activity.context);
			warnDlg.setTitle(R.string.t_dialog_network_fail);
			warnDlg.setMessage(R.string.network_fail_message);
			warnDlg.setOkButton(android.R.string.ok, null);
			warnDlg.show();
			break;
		}
	}
}
