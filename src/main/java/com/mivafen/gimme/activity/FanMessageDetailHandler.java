/*
 * Drives the fan message detail screen from messages posted to this handler. Messages 2 and 7
 * queue a progress dialog and start load 117 or load 2. Other messages show or hide progress, set
 * the message text, and hand missing images to a download service. Message 3 opens a celebrity
 * message unless the viewer's country blocks it. Messages 99, 95 and 90 reach the default branch,
 * where the inner switch shows the matching error dialog.
 */
package com.mivafen.gimme.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.mivafen.gimme.custom.CustomPopupDialog;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.httpdownload.DownloadRequest;
import com.mivafen.gimme.model.Message2;
import com.mivafen.gimme.model.MyProfile;
import com.mivafen.gimme.model.ShopItem;
import com.mivafen.gimme.util.FileUtils;

import java.util.ArrayList;

class FanMessageDetailHandler extends Handler {
	
	final FanMessageDetailActivity activity;

	FanMessageDetailHandler(FanMessageDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 2:
				// Message 5 is only queued, so progress appears after this call returns, not
				// before the load starts.
				this.sendEmptyMessage(5);
				activity.startTranslation(117);
				break;

			case 5:
				activity.showProgressDialog(activity.context);
				break;

			case 6:
				activity.dismissProgressDialog();
				break;

			case 8:
				// msg.obj must be a String or null; any other type throws ClassCastException.
				activity.messageText.setText((String) msg.obj);
				break;

			case 4:
				// Download requests are built only for files not yet on disk. Each request uses
				// type 7 and a label naming what it fetches.
				ArrayList<DownloadRequest> requests = new ArrayList<DownloadRequest>();

				// 이미지
				if (!activity.messageInfo.isExpired() && (activity.messageInfo.getImageUserUpload() != null) && !TextUtils.isEmpty(activity.messageInfo.getImageUserUpload().originalUrl) && !FileUtils.hasContentAtPath(activity.messageInfo.getImageUserUpload().originalPath)) {
					requests.add(new DownloadRequest(7, activity.messageInfo.getImageUserUpload().originalUrl, activity.messageInfo.getImageUserUpload().originalPath, "DOWNLOAD_FAN_MESSAGE_IMAGE"));
				}

				// 편지지
				ShopItem letter = activity.messageInfo.getLetterImage();
				if (letter != null) {
					if (!TextUtils.isEmpty(letter.getTopImage()) && !FileUtils.hasContentAtPath(letter.getTopPath())) {
						requests.add(new DownloadRequest(7, letter.getTopImage(), letter.getTopPath(), "DOWNLOAD_FAN_MESSAGE_LETTER"));
					}
					if (!TextUtils.isEmpty(letter.getMiddleImage()) && !FileUtils.hasContentAtPath(letter.getMiddlePath())) {
						requests.add(new DownloadRequest(7, letter.getMiddleImage(), letter.getMiddlePath(), "DOWNLOAD_FAN_MESSAGE_LETTER"));
					}
					if (!TextUtils.isEmpty(letter.getBottomImage()) && !FileUtils.hasContentAtPath(letter.getBottomPath())) {
						requests.add(new DownloadRequest(7, letter.getBottomImage(), letter.getBottomPath(), "DOWNLOAD_FAN_MESSAGE_LETTER"));
					}
				}

				// 이미지 다운로드 리퀘스트가 있는경우만 다운로드 요청
				if (!requests.isEmpty()) {
					activity.handler.sendEmptyMessage(5);

					Intent intent = new Intent("com.mivafen.gimme.fan.CONTENT_DOWNLOAD");
					intent.setPackage(this.activity.getPackageName());
					// An ArrayList goes in as a Serializable extra, so the DownloadRequest items
					// must be serializable for the service to read them.
					intent.putExtra("download_request", requests);
					activity.startService(intent);
				}
				break;

			case 7:
				// Same pattern as case 2, with translate progress (9) and load type 2.
				this.sendEmptyMessage(9);
				activity.startTranslation(2);
				break;

			case 9:
				activity.showTranslateProgressDialog(activity.context);
				break;

			case 3:

				// A null obj skips this case entirely, so no screen opens and no dialog shows.
				Message2 messageInfo = (Message2) msg.obj;

				if (messageInfo != null) {
					boolean cond = false;
					// cond becomes true when the viewer's country matches an entry in the
					// celebrity's blocked list, compared after toLowerCase. For example, "KR"
					// matches "kr".
					for (int i = 0; i < activity.celebrityProfile.getBlockFanGameCountries().size(); i++) {
						if (activity.celebrityProfile.getBlockFanGameCountries().get(i).toLowerCase().equals(MyProfile.getInstance().getCountry().toLowerCase())) {
							cond = true;
							break;
						}
					}

					// A blocked viewer gets the dialog only for message types 7 to 10 or for
					// messages with a non-empty client id. Any other message opens normally, even
					// for a blocked viewer.
					if (cond
							&& (messageInfo.getType() == 7
							|| messageInfo.getType() == 8
							|| messageInfo.getType() == 9
							|| messageInfo.getType() == 10 || !messageInfo.getClientId().isEmpty())) {

						CustomPopupDialog d_no_message = new CustomPopupDialog(activity.context);
						d_no_message.setTitle(R.string.t_dialog_no_loading_message);
						d_no_message.setMessage(R.string.msg_list_link_game_popup_message);
						d_no_message.setOkButton(android.R.string.ok, null);
						d_no_message.show();
					} else {
						Intent intent;
						// On API 11 and later the detail screen is CelebrityMessageDetailActivity;
						// older versions open the YouTube variant.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
							intent = new Intent(activity.context, CelebrityMessageDetailActivity.class);
						} else {
							intent = new Intent(activity.context, CelebrityMessageDetailYoutubeActivity.class);
						}
						intent.putExtra("celebrity_message_info", messageInfo);
						intent.putExtra("called_activity_class", "FanMessageDetailActivity");
						activity.startActivity(intent);
						activity.overridePendingTransition(R.anim.viewflipper_updown_up, R.anim.viewflipper_updown_down);
					}
				}

				break;

			default: // toast
				CustomPopupDialog d;

				// Message numbers other than 99, 95 and 90 match nothing here and are ignored. The
				// 90 dialog, unlike 99 and 95, is not made cancelable here.
				switch (msg.what) {
					case 99:
						d = new CustomPopupDialog(activity.context);
						d.setCancelable(true);
						d.setTitle(R.string.t_dialog_network_fail);
						d.setMessage(R.string.network_fail_message);
						d.setOkButton(android.R.string.ok, null);
						d.show();
						return;

					case 95:
						d = new CustomPopupDialog(activity.context);
						d.setCancelable(true);
						d.setTitle(R.string.t_dialog_error_loading_message);
						d.setMessage(R.string.msg_list_link_delete_popup_message);
						d.setOkButton(android.R.string.ok, null);
						d.show();
						return;

					case 90:
						d = new CustomPopupDialog(activity.context);
						d.setMessage(R.string.profile_info_error_deleted_message);
						d.setOkButton(android.R.string.ok, null);
						d.show();
						return;
				}
				break;
		}
	}

}
