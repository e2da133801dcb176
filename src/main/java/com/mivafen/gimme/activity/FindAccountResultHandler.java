/*
 * Updates the account-recovery result screen on the main thread. Message 1 fills in the title and
 * result text, and message 2 saves the found id into MyProfile and finishes the activities.
 */
package com.mivafen.gimme.activity;

import android.os.Handler;
import android.os.Message;
import android.text.Html;

import com.mivafen.gimme.model.MyProfile;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.util.AppUtil;

class FindAccountResultHandler extends Handler
{
	final FindAccountResultActivity activity;

	FindAccountResultHandler(final FindAccountResultActivity activity)
	{
		super( );
		this.activity = activity;
	}

	@Override
	public void handleMessage(final Message msg)
	{
		switch( msg.what )
		{
		case 1:
			activity.titleText
					.setText( activity.resultType == 1 ? R.string.find_email_title : R.string.find_password_title );
			// resultType 1 shows the email result as plain styled text; any other value is handled
			// as a password result.
			if( activity.resultType == 1 )
			{
				activity.resultText.setText( activity.getResources( ).getString(
						R.string.find_account_find_email_result,
						activity.resultMessage ) );
				activity.resultText.setTextAppearance(
						activity.activityContext,
						R.style.find_account_find_email_result );
			}
			else
			{
				// The password result string is parsed as HTML, so any markup in the resource or
				// the message is rendered.
				activity.resultText
						.setText( Html
								.fromHtml( activity
										.getResources( )
										.getString(
												R.string.find_account_find_password_result,
												activity.resultMessage ) ) );
				activity.resultText.setTextAppearance(
						activity.activityContext,
						R.style.find_account_find_password_result );
			}
			break;
		case 2:
			MyProfile.getInstance()
					.setUserId( activity.resultMessage );
			AppUtil.finishActivities( );

			activity.overridePendingTransition(
					R.anim.viewflipper_slide_in_right,
					R.anim.viewflipper_slide_out_right );
			break;
		}
	}

}
