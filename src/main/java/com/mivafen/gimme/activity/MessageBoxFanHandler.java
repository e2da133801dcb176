/*
 * Main-thread handler for the fan message box that dispatches on the what codes posted by the
 * activity's listeners and loaders. It shows the error, deleted-user, network-failure and
 * game-blocked dialogs, starts list or detail requests, rebuilds the list, and shows or hides
 * progress. Code 9 opens a message detail screen unless the user's country is blocked for that
 * kind of message.
 */
package com.mivafen.gimme.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.mivafen.gimme.custom.CustomPopupDialog;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.model.Message2;
import com.mivafen.gimme.model.MyProfile;

class MessageBoxFanHandler extends Handler {

    final MessageBoxFanActivity activity;

    MessageBoxFanHandler(MessageBoxFanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        Intent intent;
        switch (msg.what) {
            case 95:
                CustomPopupDialog dialog = new CustomPopupDialog(activity.context);
                dialog.setCancelable(true);
                dialog.setTitle(R.string.t_dialog_error_loading_message);
                dialog.setMessage(R.string.msg_list_link_delete_popup_message);
                dialog.setOkButton(android.R.string.ok, null);
                dialog.show();
                break;
            case 3:
                // allMessages chooses list request type 173 over 136; both build list parameters
                // in the loader thread.
                if (activity.allMessages) {
                    activity.requestMessages(173);
                } else {
                    activity.requestMessages(136);
                }
                break;
            case 8:
                // Message 5 is only queued, so the progress dialog shows after this case returns and
                // after the detail request has been issued.
                sendEmptyMessage(5);
                activity.requestMessages(117);
                break;
            case 90:
                CustomPopupDialog runAppDialog = new CustomPopupDialog(activity.context);
                runAppDialog.setMessage(R.string.profile_info_error_deleted_message);
                runAppDialog.setOkButton(android.R.string.ok, null);
                runAppDialog.show();
                break;
            case 9:
                Message2 message = (Message2) msg.obj;
                // A missing message object makes code 9 do nothing.
                if (message != null) {
                    boolean isBlocked = false;
                    // Compares each blocked country with the user's country, ignoring case, and
                    // stops at the first match.
                    for (int i = 0; i < activity.celebrity.getBlockFanGameCountries().size(); i++) {
                        if (activity.celebrity.getBlockFanGameCountries().get(i).toLowerCase().equals(MyProfile.getInstance().getCountry().toLowerCase())) {
                            isBlocked = true;
                            break;
                        }
                    }
                    // Detail opens when the country is not blocked, or when it is blocked but the
                    // type is none of 7, 8, 9 and 10 and the client id is empty. Example: a
                    // blocked country with type 8 shows the game popup; a blocked country with
                    // type 3 and an empty client id opens the detail.
                    if (!isBlocked || (message.getType() != 7 && message.getType() != 8 && message.getType() != 9 &&
                            message.getType() != 10 && message.getClientId().isEmpty())) {
                        // Devices older than Honeycomb get CelebrityMessageDetailYoutubeActivity
                        // instead.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                            intent = new Intent(activity.context, CelebrityMessageDetailYoutubeActivity.class);
                        } else {
                            intent = new Intent(activity.context, CelebrityMessageDetailActivity.class);
                        }
                        intent.putExtra("celebrity_message_info", message);
                        intent.putExtra("called_activity_class", "MessageBoxActivity");
                        activity.startActivity(intent);
                        // The transition is applied right after starting, so it takes effect for
                        // this switch.
                        activity.overridePendingTransition(R.anim.viewflipper_updown_up, R.anim.viewflipper_updown_down);
                    } else {
                        CustomPopupDialog gamePopup = new CustomPopupDialog(activity.context);
                        gamePopup.setTitle(R.string.t_dialog_no_loading_message);
                        gamePopup.setMessage(R.string.msg_list_link_game_popup_message);
                        gamePopup.setOkButton(android.R.string.ok, null);
                        gamePopup.show();
                    }
                }
                break;
            case 99:
                CustomPopupDialog netFailPopup = new CustomPopupDialog(activity.context);
                netFailPopup.setCancelable(true);
                netFailPopup.setTitle(R.string.t_dialog_network_fail);
                netFailPopup.setMessage(R.string.network_fail_message);
                netFailPopup.setOkButton(android.R.string.ok, null);
                netFailPopup.show();
                break;
            case 2:
                // Items are rebuilt before notifying, so the adapter reads the new list.
                activity.buildItems();
                activity.adapter.notifyDataSetChanged();
                break;
            case 5:
                // Codes 5 and 6 are the show and hide pair for the progress dialog.
                activity.showProgress(activity.context);
                break;
            case 6:
                activity.hideProgress();
                break;
            default:
                break;
        }
    }
}
