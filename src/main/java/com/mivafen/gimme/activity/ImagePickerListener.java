package com.mivafen.gimme.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.mivafen.gimme.util.FileUtils;

import java.io.File;

/**
 * Room image menu: item 0 picks from the album (result 2), 1 takes a photo into the camera file
 * (result 1, then cropped) and 2 deletes the room image; without an image item 2 is cancel.
 */
class ImagePickerListener implements DialogInterface.OnClickListener {
	final CommunityNewActivity activity;
	private final File imageFile;

	ImagePickerListener(CommunityNewActivity activity, File imageFile) {
		this.activity = activity;
		this.imageFile = imageFile;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (!FileUtils.hasContent(imageFile) && which == 2 ? which + 1 : which) {
			case 0:
				Intent pick = new Intent(Intent.ACTION_PICK);
				pick.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "vnd.android.cursor.dir/image");
				activity.startActivityForResult(pick, 2);
				break;
			case 1:
				Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				capture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(activity.cameraFile));
				activity.startActivityForResult(capture, 1);
				break;
			case 2:
				FileUtils.deleteFile(imageFile);
				// Message 7 redraws the image layout.
				activity.handler.sendEmptyMessage(7);
				break;
			default:
				break;
		}
	}
}
