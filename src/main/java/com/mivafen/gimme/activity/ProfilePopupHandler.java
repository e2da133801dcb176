/*
 * Drives the profile popup from messages. Code 1 fills every view from the activity's userProfile,
 * 2 shows progress and starts request 128, and 3 shows a user-not-found dialog whose dismissal
 * backs out of the activity. Codes 97 and 98 show and hide progress, and 99 shows a network
 * failure dialog. All views and model data live on the activity, and this handler only reads and
 * updates them. userProfile must be non-null before code 1 is sent, because it is dereferenced
 * without a check.
 */
package com.mivafen.gimme.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.mivafen.gimme.custom.CustomPopupDialog;
import com.mivafen.gimme.model.CelebrityProfile;
import com.mivafen.gimme.model.CelebrityRepository;
import com.mivafen.gimme.model.MyProfile;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.util.AppUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

class ProfilePopupHandler extends Handler
{
   final ProfilePopupActivity activity;

   ProfilePopupHandler(ProfilePopupActivity activity)
   {
      this.activity = activity;
   }

   @Override
   public void handleMessage(Message msg)
   {
      switch (msg.what)
      {
         case 1:
            // Without a thumbnail URL the image view is left untouched; otherwise the default
            // drawable is set before the URL load starts.
            if(!TextUtils.isEmpty(activity.userProfile.getProfileThumbnailImage()))
            {
               activity.profileImage.setDefaultImageResId(R.drawable.img_profile_default);
               activity.profileImage.setImageUrl(activity.userProfile.getProfileThumbnailImage(), com.android.volley.a.ImageLoaderHolder.getImageLoader());
            }
            if(!TextUtils.isEmpty(activity.userProfile.getDecoImage()))
            {
               // The decoration view is only ever made visible here, never hidden, so an empty
               // deco URL leaves it in whatever state it already had.
               activity.profileDecoImage.setVisibility(View.VISIBLE);
               activity.profileDecoImage.setImageUrl(activity.userProfile.getDecoImage(), com.android.volley.a.ImageLoaderHolder.getImageLoader());
            }
            activity.nameText.setText(activity.userProfile.getName());

            String sex = "";
            // The gender code is read from getGender(). Only "M" and "F" map to a
            // label; any other value leaves sex empty.
            if("M".equals(activity.userProfile.getGender()))//남자
             sex = activity.getResources().getString(R.string.fan_rank_popup_gender_male);
            else if("F".equals(activity.userProfile.getGender()))//여자
             sex = activity.getResources().getString(R.string.fan_rank_popup_gender_female);

            // The empty-info text is shown only when the gender label, getBirth() and
            // getCountry() are all empty. If any one is set, getProfileSummary() is shown
            // instead.
            if(TextUtils.isEmpty(sex) && (TextUtils.isEmpty(activity.userProfile.getBirth())) && TextUtils.isEmpty(activity.userProfile.getCountry()))
            {
               activity.userInfoText.setText(activity.getResources().getString(R.string.fan_rank_popup_user_info_empty_birth));
            }
            else
            {
               activity.userInfoText.setText(activity.getProfileSummary());
            }

            // The status line shows getIntroduce(), or the empty-comment string when getIntroduce() is
            // empty.
            activity.statusInfoText.setText(TextUtils.isEmpty(activity.userProfile.getIntroduce()) ?
               activity.getResources().getString(R.string.fan_rank_popup_user_info_empty_comment) : activity.userProfile.getIntroduce());

            // A rank of 0 is shown as "-"; any other rank goes through formatNumberWithCommas like
            // the point totals below.
            activity.rankingText.setText(activity.userProfile.getRank() == 0 ? "-" : AppUtil.formatNumberWithCommas(activity.userProfile.getRank()));
            activity.totalPointText.setText(AppUtil.formatNumberWithCommas(activity.userProfile.getTotalPoint()));
            activity.messagePointText.setText(AppUtil.formatNumberWithCommas(activity.userProfile.getMessagePoint()));
            activity.visiblePointText.setText(AppUtil.formatNumberWithCommas(activity.userProfile.getVisiblePoint()));
            activity.gamePointText.setText(AppUtil.formatNumberWithCommas(activity.userProfile.getGamePoint()));

            // Calendar.MONTH is zero-based, so the increment turns January's 0 into 1.
            int nowMonth = Calendar.getInstance(Locale.KOREAN).get(Calendar.MONTH);
            nowMonth++;
            int nowDay = Calendar.getInstance(Locale.KOREAN).get(Calendar.DATE);
            // The number of days in the current month, for example 29 in a leap-year February.
            int lastDay = Calendar.getInstance(Locale.KOREAN).getActualMaximum(Calendar.DAY_OF_MONTH);
			
			// English gets the full English month name from the "MMMM" pattern, for example
			// "March", and other languages get the numeric month. Both fill the same two-argument
			// fan_rank_popup_period_date string, so its first placeholder has to take either a
			// String or a number.
			if("en".equals(AppUtil.getLanguageCode(activity.context)))
            {
               SimpleDateFormat mDate = new SimpleDateFormat("MMMM", Locale.ENGLISH);
               Date d = new Date(java.util.Calendar.getInstance(Locale.KOREAN).getTimeInMillis());
               activity.periodText.setText(activity.getResources().getString(R.string.fan_rank_popup_period_date, mDate.format(d), lastDay));
            }
            else
            {
               activity.periodText.setText(activity.getResources().getString(R.string.fan_rank_popup_period_date, nowMonth, lastDay));
            }

            // The edit button appears only when the shown profile's userId equals the signed-in
            // user's id from MyProfile.
            activity.profileEditButton.setVisibility(MyProfile.getInstance().getUserId().equals(activity.userId) ? View.VISIBLE : View.GONE);
            CelebrityProfile profile = CelebrityRepository.getInstance().getProfile(activity.celebrityCode);
            // getProfile's result is used without a null check, so celebrityCode must be known to
            // CelebrityRepository, and the rank layer follows its isOpenRankSystem flag.
            activity.rankLayer.setVisibility(profile.isOpenRankSystem() ? View.VISIBLE : View.GONE);
            break;

         case 2:
            // Progress is queued as message 97, so it is shown after this handleMessage returns,
            // while requestProfile is called right away.
            sendEmptyMessage(97);//show progress
            activity.requestProfile(128);
            break;

         case 3:
            CustomPopupDialog errorDialog = new CustomPopupDialog(activity.context);
            errorDialog.setMessage(R.string.fan_rank_popup_alert_message_error_not_found_user);
            errorDialog.setPositiveButton(android.R.string.ok, null);
            // Closing the dialog, by OK or any other way, backs out of the activity through
            // ProfilePopupDismissListener.
            errorDialog.setOnDismissListener(new ProfilePopupDismissListener(this));
            errorDialog.show();
            break;

         case 97:// 0x61
            activity.showProgress();
            return;

         case 98:// 0x62
            activity.hideProgress();
            return;

         case 99:// 0x63
            CustomPopupDialog networdDialog = new CustomPopupDialog(activity.context);
            networdDialog.setTitle(R.string.t_dialog_network_fail);
            networdDialog.setMessage(R.string.network_fail_message);
            networdDialog.setPositiveButton(android.R.string.ok, null);
            // This dialog has no dismiss listener, so the popup stays open after it closes.
            networdDialog.show();
            break;
      }
   }
}
