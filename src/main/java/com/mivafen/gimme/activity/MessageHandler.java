/*
 * Turns each message code into a UI step on the message detail screen. The steps are: showing or
 * hiding progress, building popups, driving the video and voice players, starting background
 * requests by type through startBackgroundTask, and sending download requests to the content
 * download service. Listeners in this package and the handler itself post the codes, and a network
 * request usually posts 97 first to show progress, then starts its task. Popups chain codes
 * through the activity's handler: 13 leads to 19 through FollowReleaseOkListener, and 19 leads to
 * 20 through UnfollowOkListener. Every case reads and writes the activity's fields directly.
 */
package com.mivafen.gimme.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.mivafen.gimme.model.CelebrityProfile;
import com.mivafen.gimme.model.CelebrityRepository;
import com.mivafen.gimme.model.CodeManager;
import com.mivafen.gimme.model.Message2;
import com.mivafen.gimme.custom.CustomPopupDialog;
import com.mivafen.gimme.custom.VoicePlayDialog;
import com.mivafen.gimme.social.TwitterClient;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.util.AppUtil;
import com.mivafen.gimme.util.FileUtils;
import com.mivafen.gimme.httpdownload.DownloadRequest;

import java.io.File;
import java.util.ArrayList;

class MessageHandler extends Handler {
	/**
	 * The screen whose views, players and message data every case reads and changes.
	 */
	final CelebrityMessageDetailYoutubeActivity activity;
	
	MessageHandler(CelebrityMessageDetailYoutubeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(android.os.Message msg) {
		// Codes without a case, such as 8 or 11, fall through the switch and are ignored.
		switch(msg.what) {
		case 1:
			activity.refreshMessage();
			break;
		case 2:
			// Download message images and video thumbnail
			ArrayList<DownloadRequest> list = new ArrayList<DownloadRequest>();
			// The cache file path is built before the URL is checked, so getFileNameFromUri is
			// called even for an empty image URL.
			File file = new File(activity.getExternalCacheDir(), FileUtils.getFileNameFromUri(activity.getDisplayedMessage().getOriginalImageUrl()));
			
			// Build request object
			if(!TextUtils.isEmpty(activity.getDisplayedMessage().getOriginalImageUrl()) && !FileUtils.hasContent(file)) {
				// Only messages with at most one image take this single-image path. Messages with
				// several images rely on the per-index loop below.
				if(activity.getDisplayedMessage().getOriginalImages().size(  ) <= 1) {
					final int type = activity.getDisplayedMessage().getType();
					// Only message types 2, 3, 7, 8, 9 and 10 qualify, and for any other type the
					// main image is not queued here.
					boolean validType = (type == 2
							|| type == 3
							|| type == 7
							|| type == 8
							|| type == 9
							|| type == 10);
					if(validType) {
						list.add(new DownloadRequest(6, activity.getDisplayedMessage().getOriginalImageUrl(), file.getAbsolutePath(), "DOWNLOAD_CELEBRITY_MESSAGE_IMAGE"));
					}
				}
			}
			// Start Download
			if(!list.isEmpty()) {
				Intent intent = new Intent("com.mivafen.gimme.fan.CONTENT_DOWNLOAD");
				intent.setPackage(activity.getPackageName());
				intent.putExtra("download_request", list);
				activity.startService(intent);
			}
			
			
			// Each image index gets its own request list and service start. getOriginalImages and
			// getLocalImagePaths must share indices, and the path list must be at least as long as
			// the image list.
			for(int index = 0; index < activity.getDisplayedMessage().getOriginalImages().size(); index++) {
				ArrayList<DownloadRequest> list1 = new ArrayList<DownloadRequest>();
				// Build request object
				if(!TextUtils.isEmpty(activity.getDisplayedMessage().getOriginalImages().get(index)) && !FileUtils.hasContentAtPath(activity.getDisplayedMessage().getLocalImagePaths().get(index))) {
					// The request id is the index plus 500, so the third image (index 2) uses 502,
					// and its label ends in "2", giving each image a distinct id and label.
					list1.add(new DownloadRequest(index + 500, activity.getDisplayedMessage().getOriginalImages().get(index), activity.getDisplayedMessage().getLocalImagePaths().get(index), "DOWNLOAD_IMAGE_LIST_MY_MESSAGE_DETAIL" + String.valueOf(index)));
				}
				// Start Download
				if(!list1.isEmpty()) {
					Intent intent1 = new Intent("com.mivafen.gimme.fan.CONTENT_DOWNLOAD");
					intent1.setPackage(activity.getPackageName());
					intent1.putExtra("download_request", list1);
					activity.startService(intent1);
				}
			}
						
			ArrayList<DownloadRequest> lists = new ArrayList<DownloadRequest>();	
			// The video thumbnail follows the same rule: it is fetched only when a remote URL
			// exists and the local file has no content.
			if(!TextUtils.isEmpty(activity.getDisplayedMessage().getMovieFileThumbnail()) && !FileUtils.hasContentAtPath(activity.getDisplayedMessage().getLocalMovieFileThumbnail())) {
				lists.add(new DownloadRequest(6, activity.getDisplayedMessage().getMovieFileThumbnail(), activity.getDisplayedMessage().getLocalMovieFileThumbnail(), "DOWNLOAD_VIDEO_THUMBNAIL_MY_MESSAGE_DETAIL"));
			}
			if(!lists.isEmpty()) {
				Intent intent2 = new Intent("com.mivafen.gimme.fan.CONTENT_DOWNLOAD");
				intent2.setPackage(activity.getPackageName());
				intent2.putExtra("download_request", lists);
				activity.startService(intent2);
			}
			break;
		case 3:
			// Share to Twitter
			sendEmptyMessage(97);
			// ShareDialogClickListener2 posts code 3 only after finding a non-empty stored token.
			String token = AppUtil.getTwitterString(activity.context, "pref_twitter_token");
			String tokenSecret = AppUtil.getTwitterString(activity.context, "pref_twitter_token_secret");
			TwitterClient twitterClinet = new TwitterClient();
			twitterClinet.setCallback(activity);
			twitterClinet.updateStatus(token, tokenSecret, activity.buildShareText());
			break;
		case 4:
			// Copy the share text and show the link popup
			String link = activity.buildShareText();
			// Below Honeycomb only the older android.text ClipboardManager is available. Later
			// versions set a ClipData with a plain text MIME type.
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				android.text.ClipboardManager clipboard = (android.text.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
				clipboard.setText(link);
			} else {
				android.content.ClipboardManager clipboard = (android.content.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
				android.content.ClipData clip = android.content.ClipData.newPlainText(android.content.ClipDescription.MIMETYPE_TEXT_PLAIN, link);
				clipboard.setPrimaryClip(clip);
			}
			
			CustomPopupDialog popup = new CustomPopupDialog(activity.context);
			popup.setCancelable(true);
		    popup.setTitle(R.string.t_dialog_share_link_complete);
		    popup.setMessage(R.string.my_message_detail_share_link_complete_message);
		    popup.setOkButton(android.R.string.ok, null);
		    popup.show();
			break;
		case 5:
			// Translate the message
			sendEmptyMessage(7);
			activity.startBackgroundTask(138);
			break;
		case 6:
			// msg.obj must be a String or null, otherwise the cast throws.
			activity.messageText.setText((String) msg.obj);
			break;
		case 7:
			activity.showTranslateProgress();
			break;
		case 9:
			activity.onShareClicked();
			break;
		case 10:
			activity.finishPendingAction();
			break;
		case 12:
			activity.showPostingProgress();
			break;
		case 13:
			CustomPopupDialog popup5 = new CustomPopupDialog(activity.context);
			popup5.setTitle(R.string.t_dialog_celebrity_status_off_cancel_gimme);
			popup5.setMessage(R.string.msg_list_celebrity_status_off_cancel_gimme_popup_message);
			popup5.setCancelButton(android.R.string.cancel, null);
			// The positive button posts 19 through FollowReleaseOkListener, and in this switch 19
			// shows a second confirmation dialog.
			popup5.setOkButton(R.string.b_follow_released, new FollowReleaseOkListener(this));
			popup5.show();
			break;
		case 14:
			sendEmptyMessage(97);
			activity.startBackgroundTask(139);
			break;
		case 15:
			CustomPopupDialog popup1 = new CustomPopupDialog(activity.context);
			popup1.setTitle(R.string.t_dialog_lack_of_gold);
			popup1.setMessage(R.string.common_popup_lack_of_gold_message);
			// The charge button opens the gold purchase screen via BuyGoldClickListener2.
			popup1.setOkButton(R.string.charge, new BuyGoldClickListener2(this));
			popup1.setCancelButton(android.R.string.cancel, null);
			popup1.show();
			break;
		case 16:
			// Show the voice play popup unless it is already showing
			if(activity.popupHelper == null || !activity.popupHelper.isShowing()) {
				// The profile is looked up by the displayed message's code and supplies the
				// dialog's display name.
				CelebrityProfile myCelebrity = CelebrityRepository.getInstance().getProfile(activity.getDisplayedMessage().getCode());
				activity.popupHelper = new VoicePlayDialog(activity.context, activity.getDisplayedMessage().getVoiceFile(), myCelebrity.getLocalizedName(), myCelebrity, activity.getDisplayedMessage());
				activity.popupHelper.setListener(activity);
				activity.popupHelper.show();
			}
			break;
		case 17:
			CelebrityProfile celebrity = CelebrityRepository.getInstance().getProfile(activity.getDisplayedMessage().getCode());
			// The profile's play point fills the placeholder in the toast's string resource.
			Toast.makeText(activity.context, activity.context.getString(R.string.audio_player_popup_toast_point, celebrity.getPlayPoint()), Toast.LENGTH_SHORT).show();
			break;
		case 18:
			sendEmptyMessage(97);
			activity.startBackgroundTask(117);
			break;
		case 19:
			CustomPopupDialog popup2 = new CustomPopupDialog(activity.context);
			popup2.setTitle(R.string.t_dialog_follow_released);
			popup2.setMessage(R.string.dialog_gimme_cancel_message);
			popup2.setCancelButton(android.R.string.cancel, null);
			// Confirming posts 20 via UnfollowOkListener, which in this switch shows progress and
			// starts task 110.
			popup2.setOkButton(R.string.b_follow_released, new UnfollowOkListener(this));
			popup2.show();
			break;
		case 20:
			sendEmptyMessage(97);
			activity.startBackgroundTask(110);
			break;
		case 21:
			AppUtil.finishActivities();
			activity.onBackPressed();
			break;
		case 22:
			// Prepare the video player, resuming the given status and position
			Bundle bundle = null;
			if(msg.obj != null) {
				bundle = (Bundle) msg.obj;
			}
			
			int status = 0;
			int duration = 0;
			if(bundle != null) {
				status = bundle.getInt("status");
				// The "duration" key holds a position, because it is passed to seekTo below.
				duration = bundle.getInt("duration");
			}
			
			activity.videoPlayer.setVideoContentUri(activity.getDisplayedMessage().getMovieFile());
			activity.videoPlayer.setVideoLoading(activity.videoProgress);
						activity.videoProgress.setVisibility(View.VISIBLE);
			activity.videoPlayIcon.setVisibility(View.GONE);
			// A non-zero position seeks there and status is ignored. At position 0, only status 2
			// calls play(): status 2 with duration 0 plays, while status 2 with duration 1500 only
			// seeks to 1500.
			if(duration != 0) {
				activity.videoPlayer.seekTo(duration);
			} else {
				if(status == 2){
					activity.videoPlayer.play();	
				}
			}
			break;
		case 23:
			// Reverses the view changes made in case 22: it hides the loader and shows the
			// thumbnail, play icon and info views again.
			activity.videoPlayer.stop();
			activity.videoInfo.setVisibility(View.VISIBLE);
			activity.videoProgress.setVisibility(View.GONE);
			activity.videoThumbnail.setVisibility(View.VISIBLE);
			activity.videoPlayIcon.setVisibility(View.VISIBLE);
			break;
		case 24:
			String imagePath = (String) msg.obj;
			activity.bindMediaSection(imagePath);
			break;
		case 25:
			activity.showImageItem(msg.arg1);
			break;
		case 26:
			Message2 messageInfo = (Message2) msg.obj;
			// A null message is ignored, and otherwise the next detail screen opens.
			if (messageInfo != null) {
				Intent intent3 = null;
				// Below Honeycomb the message opens in CelebrityMessageDetailYoutubeActivity,
				// otherwise in CelebrityMessageDetailActivity. Both receive the main celebrity
				// code and the message.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
					intent3 = new Intent(activity.context, CelebrityMessageDetailYoutubeActivity.class);
				} else {
					intent3 = new Intent(activity.context, CelebrityMessageDetailActivity.class);
				}
				
				intent3.putExtra("message_main_celebrity_code", activity.mainCelebrityCode);
				intent3.putExtra("celebrity_message_info", messageInfo);
				activity.startActivity(intent3);
				// The transition applies to the activity just started, so this call must follow
				// startActivity.
				activity.overridePendingTransition(R.anim.viewflipper_updown_up, R.anim.viewflipper_updown_down);
			}
			break;
		case 27:
			activity.playVoice(activity.getDisplayedMessage().getVoiceFile(), 0);
			break;
		case 28:
			activity.stopVoice();
			break;
		case 29:
			activity.showProgress();
			activity.startBackgroundTask(131);
			break;
		case 30:
			// Increase the reply count of the shown message
			if(activity.celebrityMessage.getId() == msg.arg1) {
				activity.celebrityMessage.setReplyCnt(activity.celebrityMessage.getReplyCnt() + 1);	
				activity.messageCountText.setText(new StringBuilder(activity.getResources().getString(R.string.msg_list_reply)).append(" ").append(AppUtil.formatNumberWithCommas((long) activity.celebrityMessage.getReplyCnt())).toString());
			}
			break;
		case 31:
			// Follow or unfollow the celebrity
			activity.handler.sendEmptyMessage(97);
			// Whether CodeManager contains celebrityCode chooses the task: present gives 110,
			// absent gives 109. LoadThread builds celebrity parameters for both.
			if(CodeManager.getInstance().containsCode(activity.celebrityCode)) {
				activity.startBackgroundTask(110);
			} else {
				activity.startBackgroundTask(109);
			}
			break;
		case 32:
			// One celebrity item is added per publicity entry, in index order, and nothing is
			// added when there are no entries.
			int item = activity.getDisplayedMessage().getCelebrityPublicity().size();
			if(item > 0) {
				for(int index = 0; index < item; index++) {
					activity.addCelebrityItem(index);
				}	
			}
			
			break;
		case 33:
			activity.startBackgroundTask(106);
			break;
		case 90:
			CustomPopupDialog popup6 = new CustomPopupDialog(activity.context);
			popup6.setMessage(R.string.profile_info_error_deleted_message);
			popup6.setOkButton(android.R.string.ok, null);
			popup6.show();
			break;
		case 96:
			CustomPopupDialog popup7 = new CustomPopupDialog(activity.context);
			// Here arg1 and arg2 carry string resource ids for the title and message, so senders
			// must set both.
			popup7.setTitle(msg.arg1);
			popup7.setMessage(msg.arg2);
			popup7.setOkButton(android.R.string.ok, null);
			popup7.show();
			break;
		case 97:
			// Codes 97 and 98 are the shared progress show and hide steps posted by other cases
			// and listeners, for example 98 from GraphRequestCallback.
			activity.showProgress();
			break;
		case 98:
			activity.hideProgress();
			break;
		case 99:
			CustomPopupDialog popup3 = new CustomPopupDialog(activity.context);
			popup3.setTitle(R.string.t_dialog_network_fail);
			popup3.setMessage(R.string.network_fail_message);
			popup3.setOkButton(android.R.string.ok, null);
			popup3.show();
			break;
		}
	}
}
