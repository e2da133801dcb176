package com.mivafen.gimme.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;

import com.mivafen.gimme.util.FileUtils;

import java.io.File;

/**
 * Room image menu of the new-room and edit-room screens: item 0 picks from the album (result 2), 1 takes a photo into the camera file
 * (result 1, then cropped) and 2 deletes the room image; without an image item 2 is cancel.
 */
class ImageMenuListener implements DialogInterface.OnClickListener {
	final Activity activity;
	private final Handler handler;
	private final File imageFile;
	private final File cameraFile;

	ImageMenuListener(CommunityEditActivity activity, File imageFile) {
		this(activity, activity.handler, imageFile, activity.cameraTempFile);
	}

	ImageMenuListener(CommunityNewActivity activity, File imageFile) {
		this(activity, activity.handler, imageFile, activity.cameraFile);
	}

	private ImageMenuListener(Activity activity, Handler handler, File imageFile, File cameraFile) {
		this.activity = activity;
		this.handler = handler;
		this.imageFile = imageFile;
		this.cameraFile = cameraFile;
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
				capture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
				activity.startActivityForResult(capture, 1);
				break;
			case 2:
				FileUtils.deleteFile(imageFile);
				// Message 7 redraws the image layout.
				handler.sendEmptyMessage(7);
				break;
			default:
				break;
		}
	}
}
