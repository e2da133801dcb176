/*
 * Runs the message detail screen's actions on the UI thread, one integer what code per action.
 * Listeners and callbacks post codes here, such as 9, 3 and 4 from the share dialog or 98 after a
 * Facebook request, and cases post codes to each other: 97 shows progress and 98 hides it. The
 * cancel-gimme flow runs 13, 19, then 20 through dialog buttons. Several cases start a load by
 * passing a request type to activity.loadMessageDelayed.
 */
package com.mivafen.gimme.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.mivafen.gimme.custom.CustomPopupDialog;
import com.mivafen.gimme.custom.VoicePlayDialog;
import com.mivafen.gimme.model.CelebrityProfile;
import com.mivafen.gimme.model.CelebrityRepository;
import com.mivafen.gimme.model.CodeManager;
import com.mivafen.gimme.model.Message2;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.httpdownload.DownloadRequest;
import com.mivafen.gimme.social.TwitterClient;
import com.mivafen.gimme.util.AppUtil;
import com.mivafen.gimme.util.FileUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

class MessageDetailHandler extends Handler {
	final CelebrityMessageDetailActivity activity;

	MessageDetailHandler(CelebrityMessageDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		List<DownloadRequest> requestList;
		// Codes without a case, such as 8 or 11, fall to default and do nothing.
		switch (msg.what) {
		case 1:
			activity.bindCurrentMessage();
			break;
		case 2:
			requestList = new ArrayList<DownloadRequest>();

			// The cache file name comes from the original image URL and is reused for the
			// single-image download below.
			File file = new File(activity.getExternalCacheDir(), FileUtils.getFileNameFromUri(activity.getCurrentMessage().getOriginalImageUrl()));
			// The single original is fetched only when its URL is set, the cached file has no
			// content, there is at most one original image, and the type is 2, 3, 7, 8, 9 or 10.
			if (!TextUtils.isEmpty(activity.getCurrentMessage().getOriginalImageUrl()) && !FileUtils.hasContent(file)) {
				// 원본 이미지 또는 동영상
				if (activity.getCurrentMessage().getOriginalImages().size() <= 1
						&& (activity.getCurrentMessage().getType() == 2 || activity.getCurrentMessage().getType() == 3
								|| activity.getCurrentMessage().getType() == 7
								|| activity.getCurrentMessage().getType() == 8
								|| activity.getCurrentMessage().getType() == 9
								|| activity.getCurrentMessage().getType() == 10)) {
					requestList.add(new DownloadRequest(6, activity.getCurrentMessage().getOriginalImageUrl()
							, file.getAbsolutePath(), "DOWNLOAD_CELEBRITY_MESSAGE_IMAGE"));
				}
			}
			// Each non-empty request list goes to the download service in its own intent, limited
			// to this app's package.
			if (!requestList.isEmpty()) {
				Intent intent = new Intent("com.mivafen.gimme.fan.CONTENT_DOWNLOAD");
				intent.setPackage(this.activity.getPackageName());
				intent.putExtra("download_request", (Serializable) requestList);
				activity.startService(intent);
			}

			// One service intent per missing image: image 2 gets id 502 and tag
			// "DOWNLOAD_IMAGE_LIST_MY_MESSAGE_DETAIL2". getLocalImagePaths must have an entry for
			// every index of getOriginalImages.
			for (int i = 0; i < activity.getCurrentMessage().getOriginalImages().size(); i++) {
				requestList = new ArrayList<DownloadRequest>();
				if (!TextUtils.isEmpty(activity.getCurrentMessage().getOriginalImages().get(i))
						&& !FileUtils.hasContentAtPath(activity.getCurrentMessage().getLocalImagePaths().get(i))) {
					requestList.add(new DownloadRequest(i + 500, activity.getCurrentMessage().getOriginalImages().get(i), activity
							.getCurrentMessage().getLocalImagePaths().get(i), "DOWNLOAD_IMAGE_LIST_MY_MESSAGE_DETAIL" + String.valueOf(i)));
				}
				if (!requestList.isEmpty()) {
					Intent intent = new Intent("com.mivafen.gimme.fan.CONTENT_DOWNLOAD");
					intent.setPackage(this.activity.getPackageName());
					intent.putExtra("download_request", (Serializable) requestList);
					activity.startService(intent);
				}
			}

			requestList = new ArrayList<DownloadRequest>();

			// The video thumbnail is fetched only when its URL is set and its local path has no
			// content.
			if (!TextUtils.isEmpty(activity.getCurrentMessage().getMovieFileThumbnail())
					&& !FileUtils.hasContentAtPath(activity.getCurrentMessage().getLocalMovieFileThumbnail())) {
				requestList.add(new DownloadRequest(6, activity.getCurrentMessage().getMovieFileThumbnail(), activity
						.getCurrentMessage().getLocalMovieFileThumbnail(), "DOWNLOAD_VIDEO_THUMBNAIL_MY_MESSAGE_DETAIL"));
			}
			if (!requestList.isEmpty()) {
				Intent intent = new Intent("com.mivafen.gimme.fan.CONTENT_DOWNLOAD");
				intent.setPackage(this.activity.getPackageName());
				intent.putExtra("download_request", (Serializable) requestList);
				activity.startService(intent);
			}
			break;
		case 3:
			// show progress
			sendEmptyMessage(97);
			// sendEmptyMessage(97) is queued, so the progress dialog appears after this case
			// returns. The activity is the callback for the status update.
			String code = AppUtil.getTwitterString(activity.context, "pref_twitter_token");
			String token = AppUtil.getTwitterString(activity.context, "pref_twitter_token_secret");
			TwitterClient twitterClient = new TwitterClient();
			twitterClient.setCallback(activity);
			twitterClient.updateStatus(code, token, activity.buildShareText());
			break;
		case 4:
			String shareText = activity.buildShareText();
			// Below Honeycomb the legacy text clipboard is used; newer versions store a plain-text
			// ClipData.
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
				android.text.ClipboardManager clipboard = (android.text.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
				clipboard.setText(shareText);
			} else {
				android.content.ClipboardManager clipboard = (android.content.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
				android.content.ClipData clip = android.content.ClipData.newPlainText("text/plain", shareText);
				clipboard.setPrimaryClip(clip);
			}
			// A confirmation dialog follows the copy whether or not the text was empty.
			CustomPopupDialog clipDialog = new CustomPopupDialog(activity.context);
			clipDialog.setCancelable(true);
			clipDialog.setTitle(R.string.t_dialog_share_link_complete);
			clipDialog.setMessage(R.string.my_message_detail_share_link_complete_message);
			clipDialog.setOkButton(android.R.string.ok, null);
			clipDialog.show();
			break;
		case 5:
			// Queues the translate progress (7) and then schedules load type 138.
			sendEmptyMessage(7);
			activity.loadMessageDelayed(138);
			break;
		case 6:
			activity.messageText.setText((String) msg.obj);
			break;
		case 7:
			activity.showTranslateProgress();
			break;
		case 9:
			activity.shareToFacebook();
			break;
		case 10:
			activity.finishPendingAction();
			break;
		case 12:
			activity.showPostingProgress();
			break;
		case 13:
			// First confirmation; its OK button posts 19, and that dialog's OK posts 20 to load
			// type 110.
			CustomPopupDialog cancelGimme = new CustomPopupDialog(activity.context);
			cancelGimme.setTitle(R.string.t_dialog_celebrity_status_off_cancel_gimme);
			cancelGimme.setMessage(R.string.msg_list_celebrity_status_off_cancel_gimme_popup_message);
			cancelGimme.setCancelButton(android.R.string.cancel, null);
			cancelGimme.setOkButton(R.string.b_follow_released, new FollowReleaseClickListener(this));
			cancelGimme.show();
			break;
		case 14:
			// show progress
			sendEmptyMessage(97);
			activity.loadMessageDelayed(139);
			break;
		case 15:
			CustomPopupDialog gold = new CustomPopupDialog(activity.context);
			gold.setTitle(R.string.t_dialog_lack_of_gold);
			gold.setMessage(R.string.common_popup_lack_of_gold_message);
			// The OK button opens the gold purchase screen through BuyGoldClickListener.
			gold.setOkButton(R.string.charge, new BuyGoldClickListener(this));
			gold.setCancelButton(android.R.string.cancel, null);
			gold.show();
			break;
		case 16:
			// A new voice dialog is created only when none exists or the current one is not
			// showing, so repeated 16s open one dialog.
			if (activity.overlayView == null || !activity.overlayView.isShowing()) {
				CelebrityRepository celebrities = CelebrityRepository.getInstance();
				CelebrityProfile celebrity = celebrities.getProfile(activity.getCurrentMessage().getCode());
				// The voice URL is passed as given. getVoiceFile must be non-null, and
				// the message code must resolve to a profile.
				activity.overlayView = new VoicePlayDialog(activity.context, activity.getCurrentMessage().getVoiceFile(),
						celebrity.getLocalizedName(), celebrity, activity.getCurrentMessage());
				activity.overlayView.setListener(activity);
				activity.overlayView.show();
			}
			break;
		case 17:
			// The message code must resolve to a profile, or getPlayPoint fails.
			CelebrityRepository celebrities = CelebrityRepository.getInstance();
			CelebrityProfile celebrity = celebrities.getProfile(activity.getCurrentMessage().getCode());
			Toast.makeText(activity.context, activity.context.getString(R.string.audio_player_popup_toast_point, celebrity.getPlayPoint()), Toast.LENGTH_SHORT)
					.show();
			break;
		case 18:
			// show progress
			sendEmptyMessage(97);
			activity.loadMessageDelayed(117);
			break;
		case 19:
			CustomPopupDialog releaseGimme = new CustomPopupDialog(activity.context);
			releaseGimme.setTitle(R.string.t_dialog_follow_released);
			releaseGimme.setMessage(R.string.dialog_gimme_cancel_message);
			releaseGimme.setCancelButton(android.R.string.cancel, null);
			releaseGimme.setOkButton(R.string.b_follow_released, new FollowCancelClickListener(this));
			releaseGimme.show();
			break;
		case 20:
			// show progress
			sendEmptyMessage(97);
			activity.loadMessageDelayed(110);
			break;
		case 21:
			// Other activities are finished before this one handles back.
			AppUtil.finishActivities();
			activity.onBackPressed();
			break;
		case 22:
			// The bundle uses the keys "status" and "duration", and "duration" serves as the
			// resume position. A null bundle plays from 0.
			Bundle bundle = (Bundle) msg.obj;
			// Defaults of 0 mean no resume position and status 0.
			int currentPosition = 0;
			int state = 0;
			if (bundle != null) {
				state = bundle.getInt("status");
				currentPosition = bundle.getInt("duration");
			}

			activity.videoPlayer.setVideoContentUri(activity.getCurrentMessage().getMovieFile());
			activity.videoPlayer.setVideoLoading(activity.videoLoading);
			activity.videoPlayer.prepare();

			activity.videoLoading.setVisibility(android.view.View.VISIBLE);
			activity.videoPlay.setVisibility(android.view.View.GONE);

			// A nonzero position resumes there. Otherwise play() runs once more when status is 2.
			if (currentPosition != 0) {
				activity.videoPlayer.seekTo(currentPosition);
				activity.videoPlayer.resume();
			} else {
				if (state == 2) {
					activity.videoPlayer.play();
				}
			}
			break;
		case 23:
			// Stops playback and restores the still view: info, thumbnail and play button shown,
			// loading hidden.
			activity.videoPlayer.stop();
			activity.videoInfo.setVisibility(android.view.View.VISIBLE);
			activity.videoLoading.setVisibility(android.view.View.GONE);
			activity.videoThumbnail.setVisibility(android.view.View.VISIBLE);
			activity.videoPlay.setVisibility(android.view.View.VISIBLE);
			break;
		case 24:
			activity.showMessageImages((String) msg.obj);
			break;
		case 25:
			activity.addImageItem(msg.arg1);
			break;
		case 26:
			// A null obj opens nothing.
			Message2 message = (Message2) msg.obj;
			if (message != null) {
				Intent intent;
				// Below Honeycomb the YouTube variant of the detail screen opens; newer versions
				// open this same screen again.
				if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
					intent = new Intent(activity.context, CelebrityMessageDetailYoutubeActivity.class);
				} else {
					intent = new Intent(activity.context, CelebrityMessageDetailActivity.class);
				}
				// The main celebrity code is carried over so the new screen keeps the same main
				// celebrity.
				intent.putExtra("message_main_celebrity_code", activity.mainCelebrityCode);
				intent.putExtra("celebrity_message_info", message);
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.viewflipper_updown_up, R.anim.viewflipper_updown_down);
			}
			break;
		case 27:
			// Voice plays from position 0.
			activity.playVoice(activity.getCurrentMessage().getVoiceFile(), 0);
			break;
		case 28:
			activity.stopVoicePlayer();
			break;
		case 29:
			// Unlike cases 14, 18 and 20, progress is shown directly instead of through a queued
			// 97.
			activity.showProgressDialog();
			activity.loadMessageDelayed(131);
			break;
		case 30:
			// Only a reply to the shown message counts: if arg1 equals its id, a count of 9
			// becomes 10 and the label is redrawn as the reply text, a space, then the number from
			// AppUtil.formatNumberWithCommas.
			if (activity.message.getId() == msg.arg1) {
				activity.message.setReplyCnt(activity.message.getReplyCnt() + 1);
				activity.messageCountText.setText(new StringBuilder(activity.getResources().getString(R.string.msg_list_reply)).append(" ")
						.append(AppUtil.formatNumberWithCommas(activity.message.getReplyCnt())).toString());
			}
			break;
		case 31:
			// show progress
			activity.handler.sendEmptyMessage(97);

			// A code already known to CodeManager loads type 110; any other code loads type 109.
			if (CodeManager.getInstance().containsCode(activity.celebrityCodeToOpen)) {
				activity.loadMessageDelayed(110);
			} else {
				activity.loadMessageDelayed(109);
			}
			break;
		case 32:
			// One item is added per publicity entry; with 0 entries nothing is added.
			int size = activity.getCurrentMessage().getCelebrityPublicity().size();
			if (size > 0) {
				for (int i = 0; i < size; i++) {
					activity.addCelebrityItem(i);
				}
			}
			break;
		case 33:
			activity.loadMessageDelayed(106);
			break;
		case 90:
			CustomPopupDialog dialog = new CustomPopupDialog(activity.context);
			dialog.setMessage(R.string.profile_info_error_deleted_message);
			dialog.setOkButton(android.R.string.ok, null);
			dialog.show();
			break;
		case 96:
			CustomPopupDialog alert = new CustomPopupDialog(activity.context);
			// arg1 and arg2 are string resource ids for the title and message.
			alert.setTitle(msg.arg1);
			alert.setMessage(msg.arg2);
			alert.setOkButton(android.R.string.ok, null);
			alert.show();
			break;
		// Shared progress pair: 97 shows the dialog and 98 hides it.
		case 97:
			activity.showProgressDialog();
			break;
		case 98:
			activity.dismissProgressDialog();
			break;
		case 99:
			CustomPopupDialog fail = new CustomPopupDialog(activity.context);
			fail.setTitle(R.string.t_dialog_network_fail);
			fail.setMessage(R.string.network_fail_message);
			fail.setOkButton(android.R.string.ok, null);
			fail.show();
			break;
		default:
			break;
		}
	}
}
