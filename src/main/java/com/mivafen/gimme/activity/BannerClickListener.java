/*
 * Opens the detail screen for a tapped recommendation banner, reading the CelebrityProfile from
 * the view's tag, which FollowStarBannerAdapter sets when it builds each page.
 */
package com.mivafen.gimme.activity;

import android.content.Intent;
import android.view.View;

import com.mivafen.gimme.model.CelebrityProfile;
import com.mivafen.gimme.fan.R;

class BannerClickListener implements View.OnClickListener
{
	final FollowStarBannerAdapter bannerAdapter;

	BannerClickListener(final FollowStarBannerAdapter bannerAdapter)
	{
		this.bannerAdapter = bannerAdapter;
	}

	@Override
	public void onClick(final View v)
	{
		CelebrityProfile profile = (CelebrityProfile) v.getTag( );
		Intent intent = new Intent( bannerAdapter.activity.context,
				CelebrityDetailActivity.class );
		intent.putExtra( "celebrity_info", profile );
		bannerAdapter.activity.startActivity( intent );
		// The slide transition is applied through the parent activity that hosts this screen.
		bannerAdapter.activity.getParent( ).overridePendingTransition(
				R.anim.viewflipper_slide_in_right,
				R.anim.viewflipper_slide_out_right );
	}
}
