/*
 * Drives the room edit screen from message codes posted by listeners and workers, running each
 * step on the handler's thread. Codes 4 and 8 post 5 to show progress and then start a load
 * through startCelebrityLoad; code 6 hides the progress. Success sets the result, finishes and
 * broadcasts a room-changed event carrying the room id. Code 13 queues a download of the room's
 * original image. Other codes refresh labels and images or show dialogs for limit, duplicate name
 * and network failure.
 */
package com.mivafen.gimme.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.mivafen.gimme.custom.CustomPopupDialog;
import com.mivafen.gimme.model.CelebrityProfile;
import com.mivafen.gimme.model.CelebrityRepository;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.httpdownload.DownloadRequest;
import com.mivafen.gimme.util.GimmeBroadcastReceiver;

import java.util.ArrayList;

class CommunityEditHandler extends Handler {
  final CommunityEditActivity activity;

  CommunityEditHandler(CommunityEditActivity activity) {
    super();
    this.activity = activity;
  }

  @Override
  public void handleMessage(Message msg) {
    switch(msg.what) {
      case 4: { // check profile
        // A load with code 104 starts only when the repository has no profiles; otherwise the
        // message does nothing.
        if(CelebrityRepository.getInstance().getProfiles(false).size() == 0) {
          // Code 5 is only queued, so the progress dialog shows after this case returns, while the
          // load is already starting.
          sendEmptyMessage(5);
          activity.startCelebrityLoad(104);
        }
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

      case 7: {
        // The flag is set before the refresh, so the activity can tell that the image was changed.
        activity.imageChanged = true;
        activity.refreshRoomImage();
        break;
      }

      case 8: {
        sendEmptyMessage(5);
        activity.startCelebrityLoad(215);
        break;
      }

      case 9: { // success
        // finish() does not destroy the activity at once, so the broadcast below still goes out.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();

        Intent intent = new Intent(GimmeBroadcastReceiver.ACTION_COMMUNITY_ROOM_CHANGED);
        intent.putExtra("room_change_type", 4);
        intent.putExtra("room_change_id", activity.roomInfo.getId());
        activity.sendBroadcast(intent);
        break;
      }

      case 10: {
        activity.refreshLanguageLabel();
        break;
      }

      case 13: { // save original room image
        // Nothing is downloaded when the room has no original image URL.
        if(!TextUtils.isEmpty(activity.roomInfo.getOriginalImage())) {
          ArrayList<DownloadRequest> requests = new ArrayList<>();
          requests.add(new DownloadRequest(9, activity.roomInfo.getOriginalImage(), activity.roomBgOriginalFile.getAbsolutePath(), "DOWNLOAD_IMAGE_ROOM_BG"));

          Intent intent = new Intent("com.mivafen.gimme.fan.CONTENT_DOWNLOAD");
          // Setting the package makes the service intent explicit to this app; Android refuses to
          // start a service from an implicit intent.
          intent.setPackage(activity.getPackageName());
          intent.putExtra("download_request", requests);
          activity.startService(intent);
        }
        break;
      }

      case 11: {
        activity.updatePasswordToggle();
        break;
      }

      case 97: { // room is over
        CustomPopupDialog confirmDialog = new CustomPopupDialog(activity.context);
        confirmDialog.setTitle(R.string.t_dialog_community_room_add_limit);

        // The selected index must be valid in stars, and the repository must hold that code's
        // profile, so the dialog can name the celebrity.
        String code = activity.stars.get(activity.starSelection.getSelected()).getCode();
        CelebrityProfile profile = CelebrityRepository.getInstance().getProfile(code);
        confirmDialog.setMessage(activity.getString(R.string.community_room_add_limt_msg, profile.getLocalizedName()));
        confirmDialog.setOkButton(android.R.string.ok, null);
        confirmDialog.show();
        break;
      }

      case 98: { // exist room name
        CustomPopupDialog confirmDialog = new CustomPopupDialog(activity.context);
        confirmDialog.setTitle(R.string.t_dialog_community_room_add_duplicated);
        confirmDialog.setMessage(R.string.community_room_add_duplicated_msg);
        confirmDialog.setOkButton(android.R.string.ok, null);
        confirmDialog.show();
        break;
      }

      case 99: {
        CustomPopupDialog dialog = new CustomPopupDialog(activity.context);
        dialog.setTitle(R.string.t_dialog_network_fail);
        dialog.setMessage(R.string.network_fail_message);
        dialog.setOkButton(android.R.string.ok, null);
        dialog.show();
        break;
      }
      default: {
        break;
      }
    }
  }
}
