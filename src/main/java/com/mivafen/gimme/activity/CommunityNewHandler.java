/*
 * Runs CommunityNewActivity's screen logic on the thread of the handler's looper, switching on
 * message codes. Some codes change the UI directly. Others show the progress dialog and then start
 * a background request through requestInBackground. Code 9 opens the new room's message list,
 * closes this screen and broadcasts the room change. Codes 97 to 99 show error dialogs. Unknown
 * codes are ignored.
 */
package com.mivafen.gimme.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.mivafen.gimme.custom.CustomPopupDialog;
import com.mivafen.gimme.model.CelebrityProfile;
import com.mivafen.gimme.model.CelebrityRepository;
import com.mivafen.gimme.model.ChatRoom;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.util.GimmeBroadcastReceiver;

import java.util.List;

class CommunityNewHandler extends Handler {
    final CommunityNewActivity activity;

    CommunityNewHandler(CommunityNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 4: {
                List<CelebrityProfile> starList = CelebrityRepository.getInstance().getProfiles(false);
                // A request is made only when the repository has no celebrity profiles. A
                // non-empty list skips the network and the progress dialog.
                if (starList.size() == 0) {
                    // sendEmptyMessage only queues code 5, so the dialog is shown after this
                    // message returns, while the request is started now.
                    sendEmptyMessage(5);
                    activity.requestInBackground(104);
                }
                break;
            }
            case 7: {
                activity.refreshImagePreview();
                break;
            }
            case 10: {
                activity.refreshLanguageText();
                break;
            }
            case 8: {
                sendEmptyMessage(5);
                // Code 8 starts request 203, whose parameters come from buildCreateRoomArgs.
                activity.requestInBackground(203);
                break;
            }
            case 9: {
                ChatRoom room = (ChatRoom) msg.obj;

                Intent roomIntent = new Intent(activity.context, CommunityMessageListActivity.class);
                // CLEAR_TOP with SINGLE_TOP reuses a message list already on the back stack
                // instead of stacking a second one.
                roomIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                roomIntent.putExtra("INTETN_ROOM_INFO", room);
                roomIntent.putExtra("INTETN_ROOM_NEW_FLAG", true);
                activity.startActivity(roomIntent);
                // This screen finishes right after opening the room, so going back from the room
                // does not return to the create form.
                activity.finish();

                Intent roomChangedIntent = new Intent(GimmeBroadcastReceiver.ACTION_COMMUNITY_ROOM_CHANGED);
                // Room change type 0 goes with a newly created room, which is also flagged as new
                // in the room intent.
                roomChangedIntent.putExtra("room_change_type", 0);
                activity.sendBroadcast(roomChangedIntent);
                break;
            }
            case 5: {
                activity.showProgressDialog(activity.context);
                break;
            }
            case 6: {
                activity.dismissProgressDialog();
                break;
            }
            case 11: {
                activity.updateOptionState();
                break;
            }
            case 12: {
                activity.updateSelectedStar();
                break;
            }
            case 99: {
                CustomPopupDialog dialog = new CustomPopupDialog(activity.context);
                dialog.setTitle(R.string.t_dialog_network_fail);
                dialog.setMessageRes(R.string.network_fail_message);
                dialog.setOkButton(android.R.string.ok, null);
                dialog.show();
                break;
            }
            case 98: {
                CustomPopupDialog dialog = new CustomPopupDialog(activity.context);
                dialog.setTitle(R.string.t_dialog_community_room_add_duplicated);
                dialog.setMessageRes(R.string.community_room_add_duplicated_msg);
                dialog.setOkButton(android.R.string.ok, null);
                dialog.show();
                break;
            }
            case 97: {
                CustomPopupDialog dialog = new CustomPopupDialog(activity.context);
                dialog.setTitle(R.string.t_dialog_community_room_add_limit);

                // The limit message names the celebrity at the selected index in starList. That
                // index must be valid for starList when code 97 arrives.
                String code = activity.starList.get(activity.starSelection.getSelected()).getCode();
                CelebrityProfile celebrity = CelebrityRepository.getInstance().getProfile(code);
                dialog.setMessage(activity.getString(R.string.community_room_add_limt_msg, celebrity.getLocalizedName()));
                dialog.setOkButton(android.R.string.ok, null);
                dialog.show();
                break;
            }
            default:
                break;
        }
    }
}
