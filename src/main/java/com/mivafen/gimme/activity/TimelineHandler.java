/*
 * Main-thread dispatcher for the timeline list. Each what code redraws the adapter, starts a
 * numbered load through startLoad, opens a message detail screen, or shows a popup. Cases that
 * need progress first post 91, which queues showProgress behind the current message; message 92
 * hides it. Several cases chain: 23 clears state and posts 2, which starts load 105, and 22 bumps
 * a reply count and posts 7 to rebuild. The unfollow dialogs run 17, then 18, then 19 through
 * listeners that hold this handler.
 */
package com.mivafen.gimme.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.mivafen.gimme.custom.CustomPopupDialog;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.model.CelebrityProfile;
import com.mivafen.gimme.model.CelebrityRepository;
import com.mivafen.gimme.model.Message2;
import com.mivafen.gimme.model.MyProfile;
import com.mivafen.gimme.util.AppUtil;

import java.util.List;

class TimelineHandler
extends Handler {

	final TimelineListActivity activity;

	TimelineHandler(final TimelineListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(final Message msg) {

		switch (msg.what) {
		case 1: {
			activity.adapter.notifyDataSetChanged();
		}
			break;
		case 2: {
			activity.startLoad(105);
		}
			break;
		case 7: {
			// Display items are rebuilt from messages before the adapter is notified. A pending
			// refresh then scrolls to the top once and clears its flag.
			activity.rebuildDisplayItems();
			activity.adapter.notifyDataSetChanged();
			if (activity.refreshing) {
				activity.refreshing = false;
				activity.listView.setSelection(0);
			}
		}
			break;
		case 10: {
			// Stores the bundle's message_id int as celebrityId before load 117 starts; a null obj
			// does nothing.
			final Bundle bundle = (Bundle) msg.obj;
			if (bundle != null) {
				activity.celebrityId = bundle.getInt("message_id");
				sendEmptyMessage(91);
				activity.startLoad(117);
			}
		}
			break;
		case 11: {
			final Message2 message = (Message2) msg.obj;
			if (message != null) {
				final CelebrityProfile celebrityProfile = CelebrityRepository.getInstance().getProfile(
					message.getCode());
				// If the repository has no profile for the message's code, nothing happens.
				if (celebrityProfile != null) {
					boolean isBlocked = false;
					// Compares each blocked country with the user's country, ignoring case; for
					// example, a blocked "US" matches a user country "us". The first match ends
					// the scan.
					for (int i = 0; i < celebrityProfile.getBlockFanGameCountries().size(); i++) {
						if (celebrityProfile.getBlockFanGameCountries().get(i)
						                    .toLowerCase()
						                    .equals(MyProfile.getInstance().getCountry().toLowerCase())) {
							isBlocked = true;
							break;
						}
					}
					// Only a blocked user gets the popup, and only for message types 7 to 10 or
					// for messages with a non-empty client id. Every other message opens the
					// detail screen.
					if (isBlocked && (message.getType() == 7 || message.getType() == 8
					                  || message.getType() == 9
					                  || message.getType() == 10
					                  || !message.getClientId().isEmpty())) {
						final CustomPopupDialog dialog = new CustomPopupDialog(activity.context);
						dialog.setTitle(R.string.t_dialog_no_loading_message);
						dialog.setMessage(R.string.msg_list_link_game_popup_message);
						dialog.setOkButton(android.R.string.ok, null);
						dialog.show();
					} else {
						AppUtil.finishActivities();
						Intent intent;
						// Devices below Honeycomb get the YouTube detail activity instead.
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
							intent = new Intent(activity.context, CelebrityMessageDetailYoutubeActivity.class);
						} else {
							intent = new Intent(activity.context, CelebrityMessageDetailActivity.class);
						}
						// With CLEAR_TOP and SINGLE_TOP together, a detail activity already in the
						// task is reused rather than stacked again.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						intent.putExtra("celebrity_message_info", message);
						intent.putExtra("called_activity_class", "TimelineListActivity");
						activity.startActivity(intent);
						// The transition is set on the parent activity because this screen runs
						// embedded inside it.
						activity.getParent().overridePendingTransition(R.anim.viewflipper_updown_up,
						                                               R.anim.viewflipper_updown_down);
					}
				}
			}
		}
			break;
		case 14: {
			sendEmptyMessage(91);
			activity.startLoad(131);
		}
			break;
		case 22: {
			final Toast toast = Toast.makeText(activity.context,
			                                   activity.context.getString(R.string.fan_send_message_compelete,
			                                                              msg.obj), Toast.LENGTH_SHORT);
			toast.show();

			// arg1 holds the id of the message that was replied to; a value of zero or below skips
			// the count update. For example, arg1 42 with message ids 10 and 42 gives index 1,
			// that message's reply count goes up by one, and message 7 redraws.
			if (msg.arg1 > 0) {
				// first message with the given id, or size() when none matches
				int index = 0;
				for (; index < activity.messages.size() && activity.messages.get(index).getId() != msg.arg1; index++) {}
				if (index < activity.messages.size()) {
					final Message2 message = activity.messages.get(index);
					message.setReplyCnt(message.getReplyCnt() + 1);
					activity.messages.set(index, message);
					sendEmptyMessage(7);
				}
			}
		}
			break;
		case 23: {
			// Clears lastDate and the messages; setting refreshing makes the next message 7 scroll
			// to the top.
			activity.lastDate = "";
			activity.messages.clear();
			activity.refreshing = true;
			sendEmptyMessage(91);
			sendEmptyMessage(2);
		}
			break;
		case 24: {
			activity.startLoad(170);
		}
			break;
		case 91: {
			activity.showProgress();
		}
			break;
		case 92: {
			activity.hideProgress();
		}
			break;
		case 98: {
			final CustomPopupDialog networkFailPopup = new CustomPopupDialog(activity.context);
			networkFailPopup.setMessage(R.string.profile_info_error_deleted_message);
			networkFailPopup.setOkButton(android.R.string.ok, null);
			networkFailPopup.show();
		}
			break;
		case 99: {
			final CustomPopupDialog networkFailPopup = new CustomPopupDialog(activity.context);
			networkFailPopup.setTitle(R.string.t_dialog_network_fail);
			networkFailPopup.setMessage(R.string.network_fail_message);
			networkFailPopup.setOkButton(android.R.string.ok, null);
			networkFailPopup.show();
		}
			break;
		case 15: {
			final CustomPopupDialog dialog = new CustomPopupDialog(activity.context);
			// arg1 and arg2 are passed to the dialog as the title and message ids.
			dialog.setTitle(msg.arg1);
			dialog.setMessage(msg.arg2);
			dialog.setOkButton(android.R.string.ok, null);
			dialog.show();
		}
			break;
		case 16: {
			final List<CelebrityProfile> celebrities = CelebrityRepository.getInstance().getProfiles(true);
			// Starts load 104 for celebrity profiles only when the repository returns none.
			if (celebrities.size() == 0) {
				activity.handler.sendEmptyMessage(91);
				activity.startLoad(104);
			}
		}
			break;
		case 17: {
			final CustomPopupDialog dialog = new CustomPopupDialog(activity.context);
			dialog.setTitle(R.string.t_dialog_celebrity_status_off_cancel_gimme);
			dialog.setMessage(R.string.msg_list_celebrity_status_off_cancel_gimme_popup_message);
			dialog.setCancelButton(android.R.string.cancel, null);
			// Confirming posts 18, which opens a second confirmation dialog.
			dialog.setOkButton(R.string.b_follow_released, new TimelineUnfollowListener(this));
			dialog.show();
		}
			break;
		case 18: {
			final CustomPopupDialog dialog = new CustomPopupDialog(activity.context);
			dialog.setTitle(R.string.t_dialog_follow_released);
			dialog.setMessage(R.string.dialog_gimme_cancel_message);
			dialog.setCancelButton(android.R.string.cancel, null);
			// Confirming here posts 19, which shows progress and starts load 110.
			dialog.setOkButton(R.string.b_follow_released, new TimelineUnfollowConfirmListener(this));
			dialog.show();
		}
			break;
		case 19: {
			sendEmptyMessage(91);
			activity.startLoad(110);
		}
			break;
		case 21: {
			activity.startLoad(150);
		}
			break;
		}

	}

}
