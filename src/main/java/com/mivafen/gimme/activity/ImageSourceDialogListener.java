/*
 * Acts on the picture source dialog of the compose screen. Item 0 opens the album picker, item 1
 * opens the camera writing to outputFile, and item 2 deletes imageFile and redraws the screen with
 * code 1.
 */
package com.mivafen.gimme.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.mivafen.gimme.util.FileUtils;

import java.io.File;

class ImageSourceDialogListener implements DialogInterface.OnClickListener {
    private final File imageFile;
    private final File outputFile;
    final ComposeMessageActivity activity;

    ImageSourceDialogListener(ComposeMessageActivity activity, File imageFile, File outputFile) {
        this.activity = activity;
        this.imageFile = imageFile;
        this.outputFile = outputFile;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Item 2 deletes the attached picture and is ignored when there is none
        switch(!FileUtils.hasContent(this.imageFile) && which == 2 ? which + 1 : which) {
            case 0:
                Intent pickIntent = new Intent("android.intent.action.PICK");
                pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "vnd.android.cursor.dir/image");
                // Request codes 3 for the album and 2 for the camera let the activity tell the two
                // results apart.
                this.activity.startActivityForResult(pickIntent, 3);
                break;
            case 1:
                Intent captureIntent = new Intent("android.media.action.IMAGE_CAPTURE");
                // The "output" extra is MediaStore.EXTRA_OUTPUT, so the camera writes the full
                // image to outputFile.
                captureIntent.putExtra("output", Uri.fromFile(this.outputFile));
                this.activity.startActivityForResult(captureIntent, 2);
                break;
            case 2:
                FileUtils.deleteFile(this.imageFile);
                this.activity.messageHandler.sendEmptyMessage(1);
                break;
            default:
                break;
        }

    }
}
