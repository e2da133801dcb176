/*
 * Updates the fan ranking screen from messages posted to this handler. Messages 2 and 4 queue
 * progress (97) and start task 114 or 131. Message 1 fills the header from celebrityInfo, userInfo
 * and myRank; myRank must be set before it runs. Message 3 refreshes the list adapter. Messages
 * 98, 99 and 90 hide progress or show the network and deleted-profile dialogs.
 */
package com.mivafen.gimme.activity;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.a.ImageLoaderHolder;
import com.android.volley.toolbox.NetworkImageView;
import com.mivafen.gimme.custom.CustomPopupDialog;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.util.AppUtil;

import java.util.Calendar;
import java.util.Locale;

class FanRankHandler extends Handler {
	
	final FanRankActivity activity;

	FanRankHandler(FanRankActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 2:
				// Progress is queued first, so it appears after this message returns while the
				// task runs.
				this.sendEmptyMessage(97);
				activity.startTask(114);
				break;

			case 4:
				this.sendEmptyMessage(97);
				activity.startTask(131);
				break;

			case 1:
				// In English the title takes the month name in US English, such as "March". Other
				// languages get the month number plus 1, because Calendar.MONTH counts from 0:
				// March is 2 and is shown as 3.
				if ("en".equals(AppUtil.getLanguageCode(activity.activityContext))) {
					activity.titleText.setText(activity.getResources().getString(R.string.title_my_rank, Calendar.getInstance(Locale.KOREAN).getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.US)));
				} else {
					activity.titleText.setText(activity.getResources().getString(R.string.title_my_rank, (Calendar.getInstance(Locale.KOREAN).get(Calendar.MONTH) + 1)));
				}

				// When the celebrity has a profile image, it is shown cropped to a circle and also
				// loaded into blur_bg with setBlur(true, 7). Without an image, the default
				// drawable is shown uncropped and blur_bg is left unchanged.
				if (!TextUtils.isEmpty(activity.celebrityInfo.getProfileImage())) {
					activity.celebrityProfileImage.setCropCircle(true);
					activity.celebrityProfileImage.setImageUrl(activity.celebrityInfo.getProfileImage(), ImageLoaderHolder.getImageLoader());

					NetworkImageView blurbg = (NetworkImageView) activity.findViewById(R.id.blur_bg);
					blurbg.setBlur(true, 7);
					blurbg.setImageUrl(activity.celebrityInfo.getProfileImage(), ImageLoaderHolder.getImageLoader());
				} else {
					activity.celebrityProfileImage.setCropCircle(false);
					activity.celebrityProfileImage.setImageBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.img_profile_default), ImageLoaderHolder.getImageLoader());
				}
				// userInfo may be null. In that case my picture falls back to the default drawable
				// and the decoration view is hidden.
				if (activity.userInfo != null && !TextUtils.isEmpty(activity.userInfo.getProfileThumbnailImage())) {
					activity.myProfileImage.setCropCircle(true);
					activity.myProfileImage.setImageUrl(activity.userInfo.getProfileThumbnailImage(), ImageLoaderHolder.getImageLoader());
				} else {
					activity.myProfileImage.setCropCircle(false);
					activity.myProfileImage.setImageBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.img_profile_default), ImageLoaderHolder.getImageLoader());
				}
				if (activity.userInfo != null && !TextUtils.isEmpty(activity.userInfo.getDecoImage())) {
					activity.myProfileDecoImage.setVisibility(View.VISIBLE);
					activity.myProfileDecoImage.setImageUrl(activity.userInfo.getDecoImage(), ImageLoaderHolder.getImageLoader());
				} else {
					activity.myProfileDecoImage.setVisibility(View.GONE);
				}

				// A rank of 0 means no rank: the nickname line uses the no-rank text, and the rank
				// slot below shows " - ".
				if (activity.myRank.getRank() == 0) {
					activity.myRankInfo1Text.setText(R.string.my_rank_top_rank_area_my_rank_nickname_no_rank);
				} else {
					activity.myRankInfo1Text.setText(activity.getString(R.string.my_rank_top_rank_area_my_rank_nickname, activity.myRank.getNick()));
				}

				if ("en".equals(AppUtil.getLanguageCode(activity.activityContext))) {
					// English formats the rank with formatWithOrdinal; other languages show the
					// plain number.
					activity.myRankInfo2Text.setText(activity.getResources().getString(R.string.my_rank_top_rank_area_my_rank_info2, activity.myRank.getRank() == 0 ? " - " : AppUtil.formatWithOrdinal(activity.myRank.getRank())));
				} else {
					activity.myRankInfo2Text.setText(activity.getResources().getString(R.string.my_rank_top_rank_area_my_rank_info2, activity.myRank.getRank() == 0 ? " - " : Integer.toString(activity.myRank.getRank())));
				}

				activity.totalPointText.setText(activity.getResources().getString(R.string.my_rank_top_rank_list_point, AppUtil.formatNumberWithCommas(activity.myRank.getTotalPoint())));
				break;

			case 97:
				activity.showProgress(activity.activityContext);
				break;

			case 98:
				activity.dismissProgress();
				break;

			case 3:
				activity.rankAdapter.notifyDataSetChanged();
				break;

			case 99:
				CustomPopupDialog d_network = new CustomPopupDialog(activity.activityContext);
				d_network.setTitle(R.string.t_dialog_network_fail);
				d_network.setMessage(R.string.network_fail_message);
				d_network.setOkButton(android.R.string.ok, null);
				d_network.show();
				break;

			case 90:
				CustomPopupDialog d_deleted = new CustomPopupDialog(activity.activityContext);
				d_deleted.setMessage(R.string.profile_info_error_deleted_message);
				d_deleted.setOkButton(android.R.string.ok, null);
				d_deleted.show();
				break;

			default:
				break;
		}
	}

}
