/*
 * Turns message codes posted to the settings screen's handler into work on the activity. Codes 97
 * and 98 show and hide the loading view. Codes 5, 6 and 2 first queue 97 and then start a profile
 * load with request code 127 or 131. Code 7 resets the cached profile image file and, when a
 * profile image URL exists, hands a download to the app's content download service. Codes 96 and
 * 99 open error popups, and code 1 copies userInfo into the profile texts.
 */
package com.mivafen.gimme.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.mivafen.gimme.custom.CustomPopupDialog;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.httpdownload.DownloadRequest;
import com.mivafen.gimme.util.FileUtils;

import java.io.File;
import java.util.ArrayList;

// SettingActivity의 핸들러 함수
class SettingHandler extends Handler {
	private final SettingActivity activity;

	SettingHandler(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		
		// Unlisted codes fall through with no effect.
		switch (msg.what) {
		case 98:
			// 로딩 창 감추기
			activity.hideProgress();
			break;
		case 97:
			// 로딩창 보여주기
			activity.showProgress();
			break;
		case 5:
		case 6:
			// 리퀘스트를 막는다.
			sendEmptyMessage(97);
			// Message 97 is only queued here, so the loading view is shown after this message
			// returns, while loadProfile is called right away.
			activity.loadProfile(127);
			break;

		case 2:
			// 리퀘스트를 막는다.
			sendEmptyMessage(97);
			activity.loadProfile(131);
			break;

		case 7:
			// 파일 객체 생성
			if (activity.profileImageFile == null) {
				// The file is made once under the external cache directory and kept on the
				// activity, so every later message 7 reuses the same path.
				activity.profileImageFile = new File(
						activity.getExternalCacheDir(),
						"profile.jpg");
			}
			// 기존 파일은 일단 지우고
			FileUtils.deleteFile(activity.profileImageFile);
			// The old file is deleted even when there is no image URL, so an empty profile image
			// leaves no cached file behind.
			if (!TextUtils.isEmpty(activity.userInfo.getProfileImage())) {
				// 리퀘스트를 막는다.
				sendEmptyMessage(97);
				// download request를 만든다
				ArrayList<DownloadRequest> downloadList = new ArrayList<>();
				downloadList.add(new DownloadRequest(
						activity.userInfo.getProfileImage(), activity.profileImageFile
								.getAbsolutePath(), "DOWNLOAD_PROFILE_INFO"));
				Intent intent = new Intent("com.mivafen.gimme.fan.CONTENT_DOWNLOAD");
				// setPackage limits the service lookup to components in this app's own package.
				intent.setPackage(activity.getPackageName());
				intent.putExtra("download_request", downloadList);
				activity.startService(intent);
			}
			break;

		case 96:
			CustomPopupDialog errorDialog = new CustomPopupDialog( activity.context );
			// arg1 and arg2 carry string resource ids for the title and the message.
			errorDialog.setTitle(msg.arg1);
			errorDialog.setMessage(msg.arg2);
			errorDialog.setOkButton(android.R.string.ok, null);
			errorDialog.show();
			break;

		case 99:
			CustomPopupDialog dialog = new CustomPopupDialog( activity.context );
			dialog.setTitle(R.string.t_dialog_network_fail);
			dialog.setMessage(R.string.network_fail_message);
			dialog.setOkButton(android.R.string.ok, null);
			dialog.show();
			break;

		case 1:
			
			// When shouldRefresh is false, this pass skips updateProfileImages; it is set true
			// right after, so every later message 1 refreshes the images.
			if(activity.shouldRefresh) {
				activity.updateProfileImages();
			}
			
			activity.shouldRefresh = true;
			activity.titleName.setText(activity.userInfo.getName());
			
			activity.nicknameText.setText(activity.userInfo.getName());
			
			if(!TextUtils.isEmpty(activity.userInfo.getIntroduce())) {
				activity.commentText.setText(activity.userInfo.getIntroduce());
			} else {
				// A null or empty introduce shows "-" instead of a blank field.
				activity.commentText.setText("-");
			}
			
			String appedStr = activity.buildProfileSummary();
			// A null or empty summary falls back to the empty-birth resource string.
			activity.profileStatusText.setText(TextUtils.isEmpty(appedStr)? 
					activity.getResources().getString(R.string.fan_rank_popup_user_info_empty_birth) : appedStr );
			break;
		}
	}
}
