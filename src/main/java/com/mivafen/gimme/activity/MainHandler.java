/*
 * Handles the main screen's integer codes on the handler's thread. These cover profile image and
 * title updates, filter toggling and reset, header scroll offsets, network-failure and
 * pushed-message dialogs, the daily notice sequence, command broadcasts, the help guide and GCM
 * registration. Several other codes only start background tasks of a given type. Listeners such as
 * MainTabChangeListener, TimelineFilterClickListener and MainMessageClickListener post codes here
 * instead of changing views themselves.
 */
package com.mivafen.gimme.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.a.ImageLoaderHolder;
import com.android.volley.toolbox.NetworkImageView;
import com.mivafen.gimme.custom.CustomPopupDialog;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.gcm.GcmHelper;
import com.mivafen.gimme.model.Notice;
import com.mivafen.gimme.util.AppUtil;
import com.mivafen.gimme.util.GimmeBroadcastReceiver;

import java.util.Date;

@SuppressWarnings("deprecation")
class MainHandler extends Handler {
	final MainActivity	activity;

	MainHandler(MainActivity owner) {
		this.activity = owner;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 1: {
				activity.onEmptyEvent();
				break;
			}
			case 2: {
				NetworkImageView profileImageView = (NetworkImageView) (activity.findViewById(R.id.profile_image));
				NetworkImageView decoImageView = (NetworkImageView) (activity.findViewById(R.id.deco_image));
				// An empty profile image URL hides the view with INVISIBLE, which keeps its layout
				// space. The decoration image is hidden in every case.
				if (! TextUtils.isEmpty(activity.user.getProfileImage())) {
					profileImageView.setVisibility(View.VISIBLE);
					profileImageView.setCropCircle(true);
					profileImageView.setImageUrl(
							activity.user.getProfileImage(),
							ImageLoaderHolder.getImageLoader());
				} else {
					profileImageView.setVisibility(View.INVISIBLE);
				}
				decoImageView.setVisibility(View.GONE);
				break;
			}
			case 3: {
				activity.updateTitle();
				break;
			}
			case 4: {
				activity.toggleFilter();
				break;
			}
			case 81: {
				// arg1 carries the scroll value for both code 81 and code 82.
				activity.applyHeaderScroll(msg.arg1);
				break;
			}
			case 82: {
				activity.clampHeaderOffset(msg.arg1);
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
			case 8: {
				// Codes 8, 22, 14 and 20 map to task types 169, 175, 131 and 148.
				activity.startBackgroundTask(169);
				break;
			}
			case 22: {
				activity.startBackgroundTask(175);
				break;
			}
			case 14: {
				activity.startBackgroundTask(131);
				break;
			}
			case 20: {
				activity.startBackgroundTask(148);
				break;
			}
			case 10: {
				// shows the pending notices one after another, at most once per day
				if (activity.timelineItems.size() > 0) {
					// Worked example: with a stored time of 23:50 and a check at 00:10 the next
					// day, the day of month differs, so notices show even though only twenty
					// minutes have passed.
					Date shownDate = new Date(AppUtil.getShowNoticeTime(activity.context));

					Date currentDate = new Date(System.currentTimeMillis());
					// Year, month and day-of-month are compared, in the default time zone.
					if (shownDate.getYear() != currentDate.getYear()
							|| shownDate.getMonth() != currentDate.getMonth()
							|| shownDate.getDate() != currentDate.getDate()) {
						CustomPopupDialog dialog;
						dialog = new CustomPopupDialog(activity.context);
						// The title and the contents are each set only when non-empty.
						if (! TextUtils.isEmpty(((Notice) activity.timelineItems.get(0)).getTitle(activity.context))) {
							dialog.setTitleText(((Notice) activity.timelineItems.get(0)).getTitle(activity.context));
						}
						if (! TextUtils.isEmpty(((Notice) activity.timelineItems.get(0)).getContents(activity.context))) {
							dialog.setMessage(((Notice) activity.timelineItems.get(0)).getContents(activity.context));
						}
						dialog.setOkButton(android.R.string.ok, new MainMessageClickListener(this));
						dialog.show();

						// Removing the head after showing it lets the next code 10 reach the
						// following notice.
						activity.timelineItems.remove(0);
					}
					break;
				}
				AppUtil.setNoticeTime(activity.context, System.currentTimeMillis());
				break;
			}
			case 9: {
				Bundle bundle = (Bundle) msg.obj;

				// A null bundle shows no dialog; an empty title or message is skipped.
				if (bundle != null) {
					CustomPopupDialog dialog;
					dialog = new CustomPopupDialog(activity.context);
					if (! TextUtils.isEmpty(bundle.getString("title"))) {
						dialog.setTitleText(bundle.getString("title"));
					}
					if (! TextUtils.isEmpty(bundle.getString("message"))) {
						dialog.setMessage(bundle.getString("message"));
					}
					dialog.setOkButton(android.R.string.ok, null);
					dialog.show();
				}
				break;
			}
			case 12: {
				// The broadcast is sent only when a command is pending.
				if (! TextUtils.isEmpty(activity.command)) {
					Intent intent = new Intent(GimmeBroadcastReceiver.ACTION_APPLICATION_COMMAND);
					intent.putExtra("gimme_command", activity.command);
					activity.sendBroadcast(intent);

				}
				break;
			}
			case 21: {
				Intent intent = new Intent(activity.context, MainHelpGuideActivity.class);
				// Request code 2 identifies this result when it returns to the activity.
				activity.startActivityForResult(intent, 2);
				AppUtil.markOneshotAction(activity.context, "pref_oneshot_main_help_guide");
				break;
			}
			case 13: {
				GcmHelper.register(activity.context);
				break;
			}
			case 80: {
				// Resets the filter to closed. Below Honeycomb setY is unavailable, so the rows
				// are hidden; otherwise they are moved up by their full height. The filter button
				// shows only on tab index 1.
				activity.filterState = 0;
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
					activity.filterRows.setVisibility(View.GONE);
				} else {
					activity.filterRows.setY(- activity.getResources().getDimensionPixelSize(R.dimen.title_layer_filter_row_full_height));
				}
				activity.filterBg.setVisibility(View.INVISIBLE);
				activity.findViewById(R.id.timeline_filter_icon).setSelected(false);
				activity.findViewById(R.id.timeline_filter).setVisibility((activity.tabHost.getCurrentTab() == 1) ? View.VISIBLE : View.GONE);
				break;
			}
		}
	}
}
