/*
 * Acts on the choice made in the composer's picture dialog: pick from the gallery, take a photo,
 * or delete the current picture. Picking and capturing start activities for results with request
 * codes 8 and 2, and the camera writes into outputFile. Deleting removes tempFile and posts
 * message 1, so the handler hides or refreshes the preview.
 */
package com.mivafen.gimme.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.mivafen.gimme.util.FileUtils;

import java.io.File;

class CommunityComposerImageDialogListener implements DialogInterface.OnClickListener {
  final CommunityComposerActivity activity;

  private final File tempFile;
  private final File outputFile;

  CommunityComposerImageDialogListener(CommunityComposerActivity activity, File tempFile, File outputFile) {
    super();
    this.activity = activity;
    this.tempFile = tempFile;
    this.outputFile = outputFile;
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int i) {
    // When tempFile has no content, choice 2 becomes 3, which no case handles, so nothing is
    // deleted or posted.
    if(!FileUtils.hasContent(tempFile) && i == 2) { ++i; } // if file not exist continue index of delete

    Intent intent;

    switch(i) {
      case 0: { // album
        intent = new Intent(activity.context, GalleryMultiPickActivity.class);
        activity.startActivityForResult(intent, 8);
        break;
      }
      case 1: { // camera
        intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app writes the photo to outputFile instead of returning a thumbnail in the
        // result.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outputFile));
        activity.startActivityForResult(intent, 2);
        break;
      }
      case 2: { // delete
        FileUtils.deleteFile(tempFile);
        activity.handler.sendEmptyMessage(1);
        break;
      }
    }
  }
}
