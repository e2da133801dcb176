/*
 * Drives the room message list screen from messages keyed by msg.what. Some cases change the UI
 * directly (list refresh, progress, dialogs, toasts), some start activities or the download
 * service, and many show progress through what 5 and then call activity.requestMessages with a
 * request code. Cases also post further messages to this handler or the activity's, so actions
 * chain: a delete dialog's confirm button posts 12 or 15, which starts the matching request. The
 * handler reads and writes the activity's fields (needsRefresh, initialized, lastDate,
 * lastMessageId, message, roomInfo) directly.
 */
package com.mivafen.gimme.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.mivafen.gimme.custom.CustomPopupDialog;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.httpdownload.DownloadRequest;
import com.mivafen.gimme.model.CelebrityMessage;
import com.mivafen.gimme.model.CelebrityRepository;
import com.mivafen.gimme.model.RoomManager;
import com.mivafen.gimme.util.FileUtils;
import com.mivafen.gimme.util.GimmeBroadcastReceiver;

import java.util.ArrayList;

class MessageListHandler extends Handler {
    final CommunityMessageListActivity activity;

    /**
     * The implicit no-argument Handler constructor binds to the constructing thread's looper, so
     * this must be created on the UI thread.
     */
    MessageListHandler(CommunityMessageListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {
            // message list refresh
            case 3:
                // Rows are rebuilt before notifying so the list redraws from the new data.
                activity.refreshMessageItems();
                activity.adapter.notifyDataSetChanged();

                // Set by case 17 after the room's messages are cleared; the first refresh
                // afterward scrolls to the top once.
                if (activity.needsRefresh) {
                    activity.needsRefresh = false;
                    activity.listView.setSelection(0);
                }

                if (activity.initialized) {
                    // post queues the invalidation behind the current message, so it runs after
                    // this change notification is handled; clearing initialized makes it happen
                    // only on the first refresh.
                    post(new NotifyInvalidateRunnable(this));
                    activity.initialized = false;
                }
                break;
            // network failure
            case 99:
                CustomPopupDialog dialog = new CustomPopupDialog(activity.context);
                dialog.setTitle(R.string.t_dialog_network_fail);
                dialog.setMessage(R.string.network_fail_message);
                dialog.setOkButton(android.R.string.ok, null);
                // Not cancelable, so the dialog closes only through its OK button.
                dialog.setCancelable(false);
                dialog.show();
                break;

            case 6:
                activity.hideProgress();
                break;

            case 5:
                activity.showProgress(activity.context);
                break;

            // favorite state and header update
            case 1:
                // The button shows the favorite state, which is whether RoomManager holds this
                // room's id.
                activity.favoriteButton.setSelected(RoomManager.getInstance().hasRoom(activity.roomInfo.getId()));
                activity.updateHeader();
                break;

            case 2:
                // Unlike most request cases, this one shows no progress itself; case 17 posts 5
                // before 2 for that.
                activity.requestMessages(208);
                break;
            // download the missing images of a message
            case 7:
                // msg.obj must be a CelebrityMessage, and imagePaths must be at least as long as
                // originalPaths.
                CelebrityMessage celebrityMessage = (CelebrityMessage) msg.obj;
                ArrayList<String> originalPaths = celebrityMessage.getOriginalPaths();
                ArrayList<String> imagePaths = (ArrayList<String>) celebrityMessage.getOriginalImages();
                // Each index gets its own request list and its own service start. Example: three
                // paths with the second already on disk give two startService calls, with ids 500
                // and 502.
                for (int i = 0; i < originalPaths.size(); i++) {
                    ArrayList<DownloadRequest> requests = new ArrayList<DownloadRequest>();
                    // Skips empty entries and pictures that already have content on disk.
                    if (!TextUtils.isEmpty(originalPaths.get(i)) && !FileUtils.hasContentAtPath(originalPaths.get(i))) {
                        // The id i + 500 and the tag suffix i tell each picture's download apart;
                        // imagePaths.get(i) is paired with originalPaths.get(i).
                        requests.add(new DownloadRequest(i + 500, imagePaths.get(i), originalPaths.get(i), "DOWNLOAD_IMAGE_LIST_MY_MESSAGE_DETAIL" + String.valueOf(i)));
                    }

                    if (!requests.isEmpty()) {
                        Intent serviceIntent = new Intent("com.mivafen.gimme.fan.CONTENT_DOWNLOAD");
                        // Setting the package makes the action intent explicit to this app;
                        // Android 5.0 and later reject implicit intents passed to startService.
                        serviceIntent.setPackage(activity.getPackageName());
                        serviceIntent.putExtra("download_request", requests);
                        activity.startService(serviceIntent);
                    }
                }
                break;
            case 8:
                // Progress is queued first, so it shows before the result of request 205 (or 206
                // in case 9) arrives.
                this.sendEmptyMessage(5);
                activity.requestMessages(205);
                break;
            case 9:
                this.sendEmptyMessage(5);
                activity.requestMessages(206);
                break;
            // open the image viewer
            case 10:
                CelebrityMessage message3 = (CelebrityMessage) msg.obj;
                Intent intent = new Intent(activity.context, ImageViewerActivity.class);
                intent.putExtra("IMAGE_PATH", message3.getOriginalPaths());
                // arg1 carries the index of the tapped image within the message's original paths.
                intent.putExtra("IMAGE_START", msg.arg1);
                activity.startActivity(intent);
                break;
            // open the message detail
            case 11:
                CelebrityMessage message2 = (CelebrityMessage) msg.obj;
                Intent intent2 = new Intent(activity.context, CommunityMessageDetailActivity.class);
                // For isWho messages the writer name comes from CelebrityRepository by celebrity
                // code; otherwise it comes from the message's own profile.
                if (message2.isWho()) {
                    String celebrityCode = message2.getCelebrityCode();
                    String celebrityName = CelebrityRepository.getInstance().getProfile(celebrityCode).getName();
                    intent2.putExtra("INTENT_WRITER", celebrityName);
                } else {
                    String username = message2.getProfile().getName();
                    intent2.putExtra("INTENT_WRITER", username);
                }
                intent2.putExtra("INTENT_MSG", message2.getMessage());

                activity.startActivity(intent2);
                break;
            // edit own message
            case 13:
                // Queues what 7 with activity.message, so the message's missing images are
                // downloaded; sendMessage only queues, so the downloads start after this case
                // returns and the composer has been launched.
                Message dismissProgress = new Message();
                dismissProgress.what = 7;
                dismissProgress.obj = activity.message;
                this.sendMessage(dismissProgress);

                Intent composerIntent = new Intent(activity.context, CommunityComposerActivity.class);
                composerIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP);
                composerIntent.putExtra("ROOM_INFO", activity.roomInfo);
                composerIntent.putExtra("MSG_INFO", activity.message);
                // Request code 303 marks an edit result, as opposed to 302 for a new message.
                activity.startActivityForResult(composerIntent, 303);
                break;
            case 12:
                // With no selected message nothing happens, and no progress is shown.
                if (activity.message != null) {
                    this.sendEmptyMessage(5);
                    activity.requestMessages(210);
                }
                break;

            case 14:
                activity.showRoomOptionsDialog();
                break;

            case 15:
                this.sendEmptyMessage(5);
                // Request 204 deletes the room; the confirm dialog of case 18 routes here.
                activity.requestMessages(204);
                break;

            // room deleted
            case 16:
                Toast.makeText(activity.context, activity.context.getString(R.string.community_room_del_complete), Toast.LENGTH_SHORT).show();
                Intent roomChangeIntent = new Intent(GimmeBroadcastReceiver.ACTION_COMMUNITY_ROOM_CHANGED);
                // Change type 3 with the room id tells other screens that the room was deleted; it
                // is broadcast before the activity finishes.
                roomChangeIntent.putExtra("room_change_type", 3);
                roomChangeIntent.putExtra("room_change_id", activity.roomInfo.getId());
                activity.sendBroadcast(roomChangeIntent);
                activity.finish();
                break;

            // room messages deleted
            case 17:
                Toast.makeText(activity.context, activity.context.getString(R.string.community_room_msg_del_complete), Toast.LENGTH_SHORT).show();
                // The last date and id are emptied before the reload queued below; needsRefresh
                // then scrolls the refreshed list to the top.
                activity.lastDate = "";
                activity.lastMessageId = "";
                activity.needsRefresh = true;
                // Progress (5) is queued before the reload (2), which requests 208.
                activity.handler.sendEmptyMessage(5);
                activity.handler.sendEmptyMessage(2);
                Intent msgChangeIntent = new Intent(GimmeBroadcastReceiver.ACTION_COMMUNITY_ROOM_CHANGED);
                // Change type 2 tells other screens that this room's messages were cleared.
                msgChangeIntent.putExtra("room_change_type", 2);
                msgChangeIntent.putExtra("room_change_id", activity.roomInfo.getId());
                activity.sendBroadcast(msgChangeIntent);
                break;

            case 18:
                CustomPopupDialog deletePopup = new CustomPopupDialog(activity.context);
                deletePopup.setTitle(R.string.t_dialog_community_room_del_check);
                deletePopup.setMessage(R.string.community_room_del_check_msg);
                deletePopup.setCancelButton(R.string.cancel, null);
                // Confirming posts 15, which requests the room deletion.
                deletePopup.setOkButton(R.string.message_detail_delete, new DeleteRoomClickListener(this));
                deletePopup.show();
                break;

            case 19:
                CustomPopupDialog messageDeletePopup = new CustomPopupDialog(activity.context);
                messageDeletePopup.setTitle(R.string.t_dialog_community_room_msg_del_check);
                messageDeletePopup.setMessage(R.string.community_room_msg_del_check_msg);
                messageDeletePopup.setCancelButton(R.string.cancel, null);
                // Confirming posts 12, which deletes the selected message.
                messageDeletePopup.setOkButton(R.string.message_detail_delete, new DeleteMessageClickListener(this));
                messageDeletePopup.show();
                break;

            case 20:
                this.sendEmptyMessage(5);
                // Request 214 here and 213 in case 21, each behind the progress shown by what 5.
                activity.requestMessages(214);
                break;

            case 21:
                this.sendEmptyMessage(5);
                activity.requestMessages(213);
                break;

            // edit the room
            case 22:
                Intent editIntent = new Intent(activity.context, CommunityEditActivity.class);
                editIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // The extra is read by its exact key, so CommunityEditActivity must use this same
                // spelling; its result returns with request code 304.
                editIntent.putExtra("INTETN_ROOM_INFO", activity.roomInfo);
                activity.startActivityForResult(editIntent, 304);
                break;

            // room not accessible
            case 80:
                CustomPopupDialog noAccessPop = new CustomPopupDialog(activity.context);
                noAccessPop.setTitle(R.string.t_dialog_community_room_noaccess_status);
                noAccessPop.setMessage(activity.getResources().getString(R.string.community_room_noaccess_status_msg, activity.roomInfo.getRoomName()));
                // Not cancelable; OK finishes the activity through NoAccessOkListener without
                // setting a result.
                noAccessPop.setCancelable(false);
                noAccessPop.setOkButton(android.R.string.ok, new NoAccessOkListener(this));
                noAccessPop.show();
                break;

            // room was deleted
            case 81:
                CustomPopupDialog deleteStatusPop = new CustomPopupDialog(activity.context);
                deleteStatusPop.setTitle(R.string.t_dialog_community_room_delete_status);
                deleteStatusPop.setMessage(activity.getResources().getString(R.string.community_room_delete_status_msg, activity.roomInfo.getRoomName()));
                // OK returns response_code 34 to the caller through DeleteStatusOkListener before
                // finishing.
                deleteStatusPop.setOkButton(android.R.string.ok, new DeleteStatusOkListener(this));
                deleteStatusPop.show();
                break;
        }

    }
}
