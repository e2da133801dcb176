/*
 * Opens CelebrityDetailActivity for a tapped star and passes the profile as the "celebrity_info"
 * extra. The tapped view's tag must hold an Integer index into the activity's allStars. The slide
 * animation is applied through getParent(), so the activity must be hosted by a parent activity.
 */
package com.mivafen.gimme.activity;

import android.content.Intent;
import android.view.View;

import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.model.CelebrityProfile;

class StarClickListener implements View.OnClickListener
{
	final TotalStarActivity activity;
	
	StarClickListener(TotalStarActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View view)
	{
		int position = (Integer) view.getTag();
		CelebrityProfile celebrityInfo = activity.allStars.get(position);
		
		Intent intent = new Intent(activity.context, CelebrityDetailActivity.class);
		intent.putExtra("celebrity_info", celebrityInfo);
		activity.startActivity(intent);
		activity.getParent().overridePendingTransition(R.anim.viewflipper_slide_in_right, R.anim.viewflipper_slide_out_right);
	}
}
