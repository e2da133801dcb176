/*
 * Carries out the composer screen's UI steps as handler messages, so worker threads and dialog
 * listeners can trigger them. It refreshes the picture preview, shows error dialogs, toggles the
 * progress indicator and finishes once the result arrives. Message 9 restarts sending by starting
 * a worker with code 207 when messageInfo is null, or 211 when it is set.
 * CommunityComposerLoaderThread turns those codes into post or edit parameters.
 */
package com.mivafen.gimme.activity;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.mivafen.gimme.custom.CustomPopupDialog;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.util.FileUtils;

class CommunityComposerHandler extends Handler {
  final CommunityComposerActivity activity;

  CommunityComposerHandler(CommunityComposerActivity activity) {
    super();
    this.activity = activity;
  }

  @Override
  public void handleMessage(Message msg) {
    switch(msg.what) {
      case 1: { // refresh pictureImage
        // With no picture content the attach view is hidden, and the break leaves the switch
        // before any decoding.
        if(!FileUtils.hasContent(activity.pictureFile)) {
          activity.pictureAttachView.setVisibility(View.INVISIBLE);
          break;
        }
        activity.pictureImage.setImageBitmap(BitmapFactory.decodeFile(activity.pictureFile.getAbsolutePath()), com.android.volley.a.ImageLoaderHolder.getImageLoader());

        activity.pictureAttachView.setVisibility(View.VISIBLE);
        // The count shows the size of pictureList, while the preview shows only pictureFile.
        activity.pictureCountView.setText(String.valueOf(activity.pictureList.size()));
        break;
      }
      case 2: { // picture mimetype error
        CustomPopupDialog popupDialog = new CustomPopupDialog(activity.context);
        popupDialog.setMessage(R.string.compose_message_error_pick_album_mimetype_message);
        popupDialog.setOkButton(android.R.string.ok, null);
        popupDialog.show();
        break;
      }
      case 9: { // send message recovery
        // sendEmptyMessage only queues message 97, so the progress indicator appears after this
        // case returns, by which point the worker thread has already been started.
        activity.handler.sendEmptyMessage(97);
        if(activity.messageInfo == null) {
          activity.startWorker(207);
        } else {
          activity.startWorker(211);
        }
        break;
      }
      case 92: { // connectFail
        // This dialog has no title or message set, only an OK button.
        CustomPopupDialog dialog = new CustomPopupDialog(activity.context);
        dialog.setOkButton(android.R.string.ok, null);
        dialog.show();
        break;
      }
      case 93: { // messageResult
        // The temporary picture is deleted on every result before the screen closes.
        FileUtils.deleteFileAtPath(activity.pictureFile.getAbsolutePath());
        activity.finish();
        break;
      }
      case 97: {
        activity.showProgress(activity.context);
        break;
      }
      case 98: {
        activity.dismissProgress();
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
