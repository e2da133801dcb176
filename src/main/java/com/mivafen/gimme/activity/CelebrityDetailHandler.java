/*
 * Runs UI work for the celebrity detail screen on this handler's thread, switching on msg.what and
 * reading or writing fields of the owning CelebrityDetailActivity directly. Several cases chain
 * into others by posting to this handler: 22 bumps a reply count and then posts 6, and 6 rebuilds
 * the list and then posts 1 to redraw the profile header. Cases 9 and 16 queue a dialog message
 * before they call loadPage. Case 1 fills the pager pages tagged "main" and "more" from
 * activity.celebrity, so it relies on that field being set. Codes not listed fall through to
 * default and do nothing.
 */
package com.mivafen.gimme.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.a.ImageLoaderHolder;
import com.android.volley.toolbox.NetworkImageView;
import com.mivafen.gimme.custom.CustomPopupDialog;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.httpdownload.DownloadRequest;
import com.mivafen.gimme.model.CodeManager;
import com.mivafen.gimme.model.Message2;
import com.mivafen.gimme.util.AppUtil;
import com.mivafen.gimme.util.FileUtils;

import java.io.File;
import java.util.ArrayList;

class CelebrityDetailHandler extends Handler {
	/**
	 * Owning activity; each case works on whatever state it holds when the message is processed.
	 */
	final CelebrityDetailActivity activity;
	
	CelebrityDetailHandler(CelebrityDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 5:
			// Calls showProgressDialog directly rather than posting 97, so the dialog is already
			// up when the page request starts.
			activity.showProgressDialog(activity.context);
			
			activity.loadPage(113);
			
			break;
		case 3:
			activity.loadPage(104);
			
			break;
		case 4:
			activity.loadPage(106);
			
			break;
		case 6:
			// Rebuilds the adapter's items from activity.messages before notifying, so changes
			// such as the reply count raised in case 22 reach the rows.
			activity.rebuildListItems();
			activity.listAdapter.notifyDataSetChanged();
			
			// isLoading marks a fresh load; only then is the list scrolled back to the first row
			// and the flag cleared, so later refreshes keep the scroll position.
			if(activity.isLoading) {
				activity.listView.setSelection(0);
				activity.isLoading = false;
			}
			
			// 프로필 화면 갱신.
			sendEmptyMessage(1);
			
			break;
		case 7:
			// Redraws rows from the existing items without rebuilding them, unlike case 6.
			activity.listAdapter.notifyDataSetChanged();
			
			break;
		case 8:
			// Only the first entry of activity.messages is considered; its original image goes
			// into the external cache directory, under the name FileUtils.getFileNameFromUri gives
			// for the URL.
			if(!activity.messages.isEmpty()) {
				String originalImageUrl = activity.messages.get(0).getOriginalImageUrl();
				
				if(!TextUtils.isEmpty(originalImageUrl)) {
					final ArrayList<DownloadRequest> downloadRequests = new ArrayList<DownloadRequest>();
					
					// 다운로드 파일명 생성.
					File messageFolder = new File(activity.getExternalCacheDir(), FileUtils.getFileNameFromUri(originalImageUrl));
					
					// Skips the download when the target file already has content, so repeated 8
					// messages don't fetch the same image again.
					if(!TextUtils.isEmpty(originalImageUrl) 
							&& !FileUtils.hasContent(messageFolder)) {
						DownloadRequest downloadRequest = new DownloadRequest(5
								, originalImageUrl, messageFolder.getAbsolutePath(), "DOWNLOAD_NEWST_MESSAGE_IMAGE");
						downloadRequests.add(downloadRequest);
					}
					
					// 다운로드 하여 로컬에 저장하는 백그라운드 서비스
					if(!downloadRequests.isEmpty()) {
						Intent intent =  new Intent("com.mivafen.gimme.fan.CONTENT_DOWNLOAD");
						// Pins the intent to this app's package so it resolves only to this app's
						// own service.
						intent.setPackage(activity.getPackageName());
					    intent.putExtra("download_request", downloadRequests);
					    activity.startService(intent);
					}
				}
			}
			
			break;
		case 22:
			// arg1 carries the timeline id; ids of zero or below are ignored.
			int timelineId = msg.arg1;
			
			if(timelineId > 0) {
				int index = 0;
				
				// Linear search for the first message with that id; with no match, index ends
				// equal to size and nothing changes.
				for (; index < activity.messages.size(); index++) {
					if(activity.messages.get(index).getId() == timelineId)
						break;
				}
				
				if(index < activity.messages.size()) {
					Message2 messageInfo = activity.messages.get(index);
					messageInfo.setReplyCnt(messageInfo.getReplyCnt() + 1);
					// Writes the message back at the same index, then posts 6 so the list is
					// rebuilt and the header refreshed.
					activity.messages.set(index, messageInfo);
					
					sendEmptyMessage(6);
				}
			}
			
			break;
		case 23:
			// obj carries the tapped message; null or type 11 does nothing, and every other type
			// first stops any playing video and audio.
			Message2 messageInfo = (Message2)msg.obj;
			
			if(messageInfo != null && messageInfo.getType() != 11) {
				activity.listAdapter.stopVideo();
				activity.listAdapter.stopAudio();
				
				// Type 12 opens the fan message detail with the message's detail payload, type 13
				// reuses an existing message box via CLEAR_TOP and SINGLE_TOP, and any other type
				// opens a celebrity message detail.
				if(messageInfo.getType() == 12) {
					Intent intent = new Intent(activity.context, FanMessageDetailActivity.class);
					intent.putExtra("MESSAGE_INFO", messageInfo.getMessageDetail());
					intent.putExtra("celebrity_info", activity.celebrity);
					activity.startActivity(intent);
					
					activity.overridePendingTransition(R.anim.viewflipper_slide_in_right, R.anim.viewflipper_slide_out_right);
				} else if(messageInfo.getType() == 13) {
					Intent intent = new Intent(activity.context, MessageBoxActivity.class);
					intent.putExtra("celebrity_info", activity.celebrity);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					activity.startActivity(intent);
					
					activity.overridePendingTransition(R.anim.viewflipper_slide_in_right, R.anim.viewflipper_slide_out_right);
				} else {
					Intent intent;
					
					// Before Honeycomb (API 11) the Youtube variant of the detail activity is
					// started instead.
					if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
						intent = new Intent(activity.context, CelebrityMessageDetailYoutubeActivity.class);
					} else {
						intent = new Intent(activity.context, CelebrityMessageDetailActivity.class);
					}
					
					intent.putExtra("message_main_celebrity_code", activity.celebrity.getCode());			// 대상 셀럽코드.
					intent.putExtra("celebrity_message_info", messageInfo);
					// is_new_message is true only when the tapped message has the same id as the
					// first entry of activity.messages.
					intent.putExtra("is_new_message", (activity.messages.get(0).getId() == messageInfo.getId()));
					intent.putExtra("called_activity_class", "CelebrityDetailActivity");
					activity.startActivity(intent);
					
					activity.overridePendingTransition(R.anim.viewflipper_updown_up, R.anim.viewflipper_updown_down);
				}
			}
			
			break;
		case 1:
			// App accounts get a fixed dip242 height for both the blur and info layouts and no
			// blurred background; other accounts show the profile thumbnail blurred behind the
			// header.
			if(activity.isAppAccount) {
				activity.blurLayout.getLayoutParams().height = activity.getResources().getDimensionPixelSize(R.dimen.dip242);
				activity.infoLayout.getLayoutParams().height = activity.getResources().getDimensionPixelSize(R.dimen.dip242);
			} else {
				// blur_bg 초기화.
				final NetworkImageView blurView = (NetworkImageView)activity.findViewById(R.id.blur_bg);
				
				if(!TextUtils.isEmpty(activity.celebrity.getProfileThumbnailImage())) {
					blurView.setBlur(true, 7);
					blurView.setImageUrl(activity.celebrity.getProfileThumbnailImage(), ImageLoaderHolder.getImageLoader());
				}
			}
			
			// 하트버튼 초기화.
			final ImageButton followButton = (ImageButton)activity.findViewById(R.id.button_follow);
			// The heart is selected when CodeManager holds this celebrity's code, the same test
			// case 17 uses to choose between pages 110 and 109.
			followButton.setSelected(CodeManager.getInstance().containsCode(activity.celebrity.getCode()));
			followButton.setOnClickListener(activity.onFilterClick);
			
			// 상점버튼 초기화.
			ImageButton starShopButton = (ImageButton)activity.findViewById(R.id.button_starshop);
			starShopButton.setOnClickListener(activity.onComposeClick);
			// The shop button is shown only when getLastGoodsInsertTime is non-zero.
			starShopButton.setVisibility(activity.celebrity.getLastGoodsInsertTime() != 0
					? View.VISIBLE : View.GONE);
			
			// Pages are found by tag; a page that is not present returns null and is skipped, as
			// is any child view missing from its layout.
			View mainView = activity.pager.findViewWithTag("main");
			
			if(mainView != null) {
				// 셀럽 이름을 셋팅한다.
				final TextView nameText = (TextView)mainView.findViewById(R.id.name);
				if(nameText != null) {
					nameText.setText(activity.celebrity.getLocalizedName());
				}
				
				// 셀럽 그룹명을 셋팅한다.
				final TextView groupText = (TextView)mainView.findViewById(R.id.group);
				if(groupText != null) {
					// An empty team hides the group label rather than leaving it blank.
					if(!TextUtils.isEmpty(activity.celebrity.getLocalizedTeam()))
						groupText.setText(activity.celebrity.getLocalizedTeam());
					else
						groupText.setVisibility(View.GONE);
				}
				
				if(!activity.isAppAccount) {
					final NetworkImageView profileImage = (NetworkImageView)mainView.findViewById(R.id.profile);
					if(profileImage != null) {
						if(!TextUtils.isEmpty(activity.celebrity.getProfileImage())) {
							// Mask 이미지 생성.
							Bitmap myBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.area_starmain_msg);
							int scaleSize = activity.getResources().getDimensionPixelSize(R.dimen.dip130);
							Bitmap scaledBitmap = Bitmap.createScaledBitmap(myBitmap, scaleSize, scaleSize, true);
							
							profileImage.setCropMask(scaledBitmap);
							profileImage.setImageUrl(activity.celebrity.getProfileImage(), ImageLoaderHolder.getImageLoader());
							profileImage.setOnClickListener(activity);
						}
					}
				}
				
				// 팬 수 표시.
				final TextView followUpText = (TextView)mainView.findViewById(R.id.follow_count);
				if(followUpText != null) {
					// Fan count is shown only when isOpenFan is true; otherwise the privacy string
					// replaces it.
					if(activity.celebrity.isOpenFan())
						followUpText.setText(AppUtil.formatNumberWithCommas(Long.valueOf(activity.celebrity.getFanCount()).longValue()));
					else
						followUpText.setText(activity.getResources().getString(R.string.celebrity_privacy));
				}
				
				// 팬 랭킹 버튼 처리.
				final Button fanRankingButton = (Button)mainView.findViewById(R.id.fan_ranking);
				if(fanRankingButton != null) {
					fanRankingButton.setVisibility(activity.celebrity.isOpenRankSystem() ? View.VISIBLE : View.GONE);
					fanRankingButton.setOnClickListener(activity.onTitleClick);
				}
				
				final Button openGroupButton = (Button)mainView.findViewById(R.id.game_start);
				if(openGroupButton != null) {
					openGroupButton.setVisibility(View.VISIBLE);
					openGroupButton.setOnClickListener(activity.onDropdownClick);
				}
				
				final Button messageBoxButton = (Button)mainView.findViewById(R.id.message_box);
				if(messageBoxButton != null) {
					messageBoxButton.setVisibility(View.VISIBLE);
					messageBoxButton.setOnClickListener(activity.onFollowClick);
				}
				
				// 최근 5분 이내 접속 시 온라인 표시.
				final ImageView messageOnoffButton = (ImageView)mainView.findViewById(R.id.status_onoff);
				if(messageOnoffButton != null) {
					// getLastLoginAt is compared with System.currentTimeMillis(), so it is read as
					// epoch milliseconds; a login 240000 ms ago is at least now minus 300000, so
					// the indicator is selected.
					messageOnoffButton.setSelected(activity.celebrity.getLastLoginAt() >= (System.currentTimeMillis() - 300000L) ? true : false);
				}
				
				final ImageButton moreButton = (ImageButton)mainView.findViewById(R.id.button_more);
				if(moreButton != null)
					moreButton.setOnClickListener(activity.onProfileClick);
				
				// 한줄 한마디 처리.
				final TextView commentText = (TextView)mainView.findViewById(R.id.comment);
				if(commentText != null) {
					// An empty title shows "-".
					commentText.setText(TextUtils.isEmpty(activity.celebrity.getTitle()) ? "-" : activity.celebrity.getTitle());
				}
			}
			
			View moreView = activity.pager.findViewWithTag("more");
			
			if(moreView != null) {
				final ImageButton mainButton = (ImageButton)moreView.findViewById(R.id.button_main);
				if(mainButton != null)
					mainButton.setOnClickListener(activity.onProfileClick);
				
				final ImageButton translationButton = (ImageButton)moreView.findViewById(R.id.button_translation);
				if(translationButton != null)
					translationButton.setOnClickListener(activity.onEmailClick);
				
				// 아티스트 프로파일 처리.
				final TextView description = (TextView)moreView.findViewById(R.id.description);
				// The birthday line ends with two separators, so the detail text begins after a
				// blank line.
				final String And = "\n";
				
				if(description != null) {
					String profileStr = "";
					
					// Group, country and birthday lines are each added only when non-empty; a
					// celebrity with only a birthday gives "<birthday label>: <birth>\n\n"
					// followed by getDetailInfo().
					if(!TextUtils.isEmpty(activity.celebrity.getLocalizedTeam())) {
						profileStr += activity.getResources().getString(R.string.common_group) + ": " + activity.celebrity.getLocalizedTeam() + And;
					}
					
					if(!TextUtils.isEmpty(activity.celebrity.getCountryName(activity.context)))
						profileStr += activity.getResources().getString(R.string.common_country) + ": " + activity.celebrity.getCountryName(activity.context) + And;
					
					if(!TextUtils.isEmpty(activity.celebrity.getBirth()))
						profileStr += activity.getResources().getString(R.string.common_birthday) + ": " + activity.celebrity.getBirth() + And + And;
					
					profileStr += activity.celebrity.getDetailInfo();
					
					description.setText(profileStr);
				}
			}
			
			// 셀럽 필터 & 텍스트 처리.
			if(activity.filterIndex < activity.filters.size())
				activity.titleText.setText(activity.filters.get(activity.filterIndex).title);
			
			break;
		case 19:
			// Refreshes the filter list and then hides its panel.
			activity.filterAdapter.notifyDataSetChanged();
			
			activity.filterLayout.setVisibility(View.GONE);
			
			break;
		case 13:
			// Cases 13 and 15 each ask to confirm releasing the follow: 13 confirms through
			// SendClickListener and 15 through HandlerClickListener, both given this handler, and
			// cancel has no listener.
			final CustomPopupDialog confirmLikesOnCancel = new CustomPopupDialog(activity.context);
			confirmLikesOnCancel.setTitle(R.string.t_dialog_celebrity_status_off_cancel_gimme);
			confirmLikesOnCancel.setMessage(R.string.msg_list_celebrity_status_off_cancel_gimme_popup_message);
			confirmLikesOnCancel.setCancelButton(android.R.string.cancel, null);
			confirmLikesOnCancel.setOkButton(R.string.b_follow_released, new SendClickListener(this));
			confirmLikesOnCancel.show();
			
			break;
		case 15:
			final CustomPopupDialog confirmLikesCancel = new CustomPopupDialog(activity.context);
			confirmLikesCancel.setTitle(R.string.t_dialog_follow_released);
			confirmLikesCancel.setMessage(R.string.dialog_gimme_cancel_message);
			confirmLikesCancel.setCancelButton(android.R.string.cancel, null);
			confirmLikesCancel.setOkButton(R.string.b_follow_released, new HandlerClickListener(this));
			confirmLikesCancel.show();
			
			break;
		case 16:
			// 프로그레스 다이얼로그 프레젠팅.
			sendEmptyMessage(97);
			
			// The 97 posted just before is queued, so the progress dialog appears after
			// loadPage(110) has been called.
			activity.loadPage(110);
			
			break;
		case 17:
			// Decides the page: 110 when the celebrity's code is held, as case 16 always loads,
			// otherwise 109.
			boolean isFollow = CodeManager.getInstance().containsCode(activity.celebrity.getCode());
			activity.handler.sendEmptyMessage(97);
			
			if(isFollow) activity.loadPage(110);
			else activity.loadPage(109);
			
			break;
		case 11:
			// obj must be a non-null String because equals is called on it; anything other than
			// "fail" becomes the detail text under the same group, country and birthday lines that
			// case 1 builds.
			final String result = (String)msg.obj;
			
			if(result.equals("fail")) {
				final CustomPopupDialog failPopup = new CustomPopupDialog(activity.context);
				failPopup.setMessage((String)msg.obj);
				failPopup.setOkButton(android.R.string.ok, null);
				failPopup.show();
			} else {
				final View moreViewFail = activity.pager.findViewWithTag("more");
				
				if(moreViewFail != null) {
					// 조회 결과 텍스트 출력.
					final TextView description = (TextView)moreViewFail.findViewById(R.id.description);
					final String And = "\n";
					
					if(description != null) {
						String profileStr = "";
						
						if(!TextUtils.isEmpty(activity.celebrity.getLocalizedTeam()))
							profileStr += activity.getResources().getString(R.string.common_group) + ": " + activity.celebrity.getLocalizedTeam() + And;
						
						if(!TextUtils.isEmpty(activity.celebrity.getCountryName(activity.context)))
							profileStr += activity.getResources().getString(R.string.common_country) + ": " + activity.celebrity.getCountryName(activity.context) + And;
						
						if(!TextUtils.isEmpty(activity.celebrity.getBirth()))
							profileStr += activity.getResources().getString(R.string.common_birthday) + ": " + activity.celebrity.getBirth() + And + And;
						
						profileStr += result;
						description.setText(profileStr);
					}
				}
			}
			
			break;
		case 9:
			// Queued, so the wait dialog from case 10 appears only after loadPage(147) has been
			// called.
			sendEmptyMessage(10);
			
			activity.loadPage(147);
			
			break;
		case 10:
			activity.showWaitDialog(activity.context);
			
			break;
		case 90:
			CustomPopupDialog deletedPopup = new CustomPopupDialog(activity.context);
			deletedPopup.setMessage(R.string.profile_info_error_deleted_message);
			deletedPopup.setOkButton(android.R.string.ok, null);
			deletedPopup.show();
			
			break;
		case 97:
			// Cases 97 and 98 show and dismiss the progress dialog that other cases request by
			// posting 97.
			activity.showProgressDialog(activity.context);
			
			break;
		case 98:
			activity.dismissProgressDialog();
			
			break;
		case 99:
			CustomPopupDialog networkFail = new CustomPopupDialog(activity.context);
			networkFail.setTitle(R.string.t_dialog_network_fail);
			networkFail.setMessage(R.string.network_fail_message);
			networkFail.setOkButton(android.R.string.ok, null);
			networkFail.show();
			
			break;
		default:
			break;
		}
	}
}
