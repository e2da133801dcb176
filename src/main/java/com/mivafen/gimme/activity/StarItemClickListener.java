/*
 * Opens CelebrityDetailActivity when a featured-star row is tapped, using the adapter position
 * directly as the index into the activity's featuredStars. That list must therefore match the
 * adapter's order. The slide transition is applied on the parent activity.
 */
package com.mivafen.gimme.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.model.CelebrityProfile;

class StarItemClickListener implements AdapterView.OnItemClickListener
{
	final TotalStarActivity activity;
	
	StarItemClickListener(TotalStarActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		CelebrityProfile celebrityInfo = activity.featuredStars.get(position);
		
		Intent intent = new Intent(activity.context, CelebrityDetailActivity.class);
		intent.putExtra("celebrity_info", celebrityInfo);
		activity.startActivity(intent);
		activity.getParent().overridePendingTransition(R.anim.viewflipper_slide_in_right, R.anim.viewflipper_slide_out_right);
	}
}
