/*
 * Acts on a tap in the profile image choice dialog by looking up the action code for the tapped
 * row in choices, so the dialog's rows can be in any order. Code 0 opens the gallery picker
 * (request 4), 1 opens the camera with output to cameraTempFile (request 3), 2 opens
 * DecoSelectActivity (request 6), and 3 deletes outputFile and posts message 6.
 */
package com.mivafen.gimme.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.mivafen.gimme.util.FileUtils;

import java.io.File;
import java.util.ArrayList;

// 프로필 이미지 선택창 리스너
class SettingImageChoiceListener implements DialogInterface.OnClickListener {
	private final SettingActivity activity;
	// 선택창 리스트
	private final ArrayList<Integer> choices;
	private final File outputFile;

	SettingImageChoiceListener(SettingActivity activity,
			ArrayList<Integer> choices, File outputFile) {
		this.activity = activity;
		this.choices = choices;
		this.outputFile = outputFile;
	}

	/**
	 * Rows at or past choices.size() do nothing; with choices [0,1,2], a tap on row 3 is ignored.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// 마지막의 클릭이 리스트의 뒤에 있어야한다.
		if (which < choices.size()) {
			switch (choices.get(which)) {
			// 갤러리
			case 0:
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"vnd.android.cursor.dir/image");
				activity.startActivityForResult(intent, 4);
				break;
			// 데코 삭제
			case 3:
				FileUtils.deleteFile(outputFile);
				// In SettingHandler, message 6 shows the loading view and reloads the profile with
				// request code 127.
				activity.handler.sendEmptyMessage(6);
				break;
			// 카메라
			case 1:
				Intent cameraIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(activity.cameraTempFile)); // 저장 경로
				activity.startActivityForResult(cameraIntent, 3);
				break;
			// 데코 추가
			case 2:
				Intent decoIntent = new Intent(activity.context,
						DecoSelectActivity.class);
				activity.startActivityForResult(decoIntent, 6);
				break;
			}
		}
	}
}
