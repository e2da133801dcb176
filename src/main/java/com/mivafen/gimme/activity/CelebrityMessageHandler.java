/*
 * Runs on the handler's thread and turns integer codes from the celebrity message screen into
 * actions: starting typed load threads, toggling progress, rebuilding the list and showing
 * dialogs. Several codes chain together. Code 9's dialog confirms through code 10's dialog, whose
 * OK posts code 11, which shows progress (7) and then starts load 110. Code 13 likewise shows
 * progress before load 117, and code 14 opens the detail screen for the Message2 carried in
 * msg.obj.
 */
package com.mivafen.gimme.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.mivafen.gimme.custom.CustomPopupDialog;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.model.Message2;

class CelebrityMessageHandler extends Handler {
	final MessageBoxCelebrityActivity	activity;

	CelebrityMessageHandler(MessageBoxCelebrityActivity owner) {
		this.activity = owner;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 3: {
				// Load 174 is used when all messages are shown and 137 otherwise; both build the
				// same fan parameters.
				if (activity.isAllMessages == true) {
					activity.startLoadThread(174);
				} else {
					activity.startLoadThread(137);
				}
				break;
			}
			case 2: {
				activity.startLoadThread(104);
				break;
			}
			case 4: {
				// Items are rebuilt before the adapter is notified, so the list redraws from the
				// new data. Code 1 is only queued here and runs after this message finishes.
				activity.buildItems();
				sendEmptyMessage(1);
				activity.adapter.notifyDataSetChanged();
				break;
			}
			case 6: {
				if (activity.messages.isEmpty()) {
				}
				break;
			}
			case 7: {
				activity.showProgress(activity.context);
				break;
			}
			case 8: {
				activity.dismissProgress();
				break;
			}
			case 99: {
				CustomPopupDialog dialog;
				dialog = new CustomPopupDialog(activity.context);
				dialog.setTitle(R.string.t_dialog_network_fail);
				dialog.setMessage(R.string.network_fail_message);
				dialog.setOkButton(android.R.string.ok, null);
				dialog.show();
				break;
			}
			case 11: {
				sendEmptyMessage(7);
				activity.startLoadThread(110);
				break;
			}
			case 9: {
				CustomPopupDialog dialog;
				dialog = new CustomPopupDialog(activity.context);
				dialog.setTitle(R.string.t_dialog_celebrity_status_off_cancel_gimme);
				dialog.setMessage(R.string.msg_list_celebrity_status_off_cancel_gimme_popup_message);
				dialog.setCancelButton(android.R.string.cancel, null);
				dialog.setOkButton(R.string.b_follow_released, new CelebrityUnfollowClickListener(this));
				dialog.show();
				break;
			}
			case 10: {
				CustomPopupDialog dialog;
				dialog = new CustomPopupDialog(activity.context);
				dialog.setTitle(R.string.t_dialog_follow_released);
				dialog.setMessage(R.string.dialog_gimme_cancel_message);
				dialog.setCancelButton(android.R.string.cancel, null);
				dialog.setOkButton(R.string.b_follow_released, new CelebrityFollowClickListener(this));
				dialog.show();
				break;
			}
			case 14: {
				// A null payload opens nothing.
				Message2 messageInfo = (Message2) msg.obj;

				if (messageInfo != null) {
					Intent intent;
					// Below Honeycomb (API 11) a different detail screen is started for the same
					// extras.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
						intent = new Intent(activity.context, CelebrityMessageDetailYoutubeActivity.class);
					} else {
						intent = new Intent(activity.context, CelebrityMessageDetailActivity.class);
					}
					intent.putExtra("celebrity_message_info", messageInfo);
					intent.putExtra("called_activity_class", "MessageBoxActivity");
					activity.startActivity(intent);
					// The transition is applied through the parent activity, not this one.
					activity.getParent().overridePendingTransition(R.anim.viewflipper_updown_up,
							R.anim.viewflipper_updown_down);
				}
				break;
			}
			case 13: {
				sendEmptyMessage(7);
				activity.startLoadThread(117);
				break;
			}
			case 12: {
				activity.onBackPressed();
				break;
			}
			case 90: {
				CustomPopupDialog dialog;
				dialog = new CustomPopupDialog(activity.context);
				dialog.setMessage(R.string.profile_info_error_deleted_message);
				dialog.setOkButton(android.R.string.ok, null);
				dialog.show();
				break;
			}
		}
	}
}
