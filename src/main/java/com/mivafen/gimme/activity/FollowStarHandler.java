/*
 * Drives the following-stars screen through main-thread messages. Loading starts at 51, which
 * shows progress and fetches missing celebrity data with request 104. Message 52 then fetches
 * codes with 106 if they are empty; otherwise it binds the list (2) and hides progress (92).
 * Message 2 sends 10, which sets up the banner and schedules 11 to advance it. Releasing an
 * inactive star chains 12, 13 and 14 through two dialogs before request 110.
 */
package com.mivafen.gimme.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.mivafen.gimme.custom.CustomPopupDialog;
import com.mivafen.gimme.model.CelebrityRepository;
import com.mivafen.gimme.model.CodeManager;
import com.mivafen.gimme.fan.R;

class FollowStarHandler extends Handler
{
	final FollowStarActivity activity;

	FollowStarHandler(final FollowStarActivity activity)
	{
		super( );
		this.activity = activity;
	}

	@Override
	public void handleMessage(final Message msg)
	{
		switch( msg.what )
		{
		case 51:
			activity.handler.sendEmptyMessage( 91 );
			if( CelebrityRepository.getInstance( ).getProfiles( false )
					.size( ) == 0 )
			{
				activity.fetchData( 104 );
			}
			else
			{
				activity.handler.sendEmptyMessage( 52 );
			}
			break;
		case 52:
			if( CodeManager.getInstance( ).getCodes( ).size( ) == 0 )
			{
				activity.handler
						.sendEmptyMessage( 91 );
				activity.fetchData( 106 );
			}
			// 팔로잉 데이터 세팅
			else
			{
				activity.handler.sendEmptyMessage( 2 );
				activity.handler.sendEmptyMessage( 92 );
			}
			break;
		case 2:
			// After reloading, an empty following list swaps the list for the empty layout.
			activity.loadStars( );
			if( activity.followingStars.isEmpty( ) )
			{
				activity.emptyLayout.setVisibility( View.VISIBLE );
				activity.listView.setVisibility( View.GONE );
			}
			else
			{
				activity.emptyLayout.setVisibility( View.GONE );
				activity.listView.setVisibility( View.VISIBLE );
			}
			activity.adapter.notifyDataSetChanged( );
			activity.handler.sendEmptyMessage( 10 );
			break;
		// Messages 91 and 92 show and hide the progress indicator on the parent StarListActivity,
		// which must host this screen for the casts to hold.
		case 91:
			( (StarListActivity) activity.getParent( ) ).showProgress( );
			break;
		case 93:
			CustomPopupDialog dialog = new CustomPopupDialog(
					( (StarListActivity) activity.getParent( ) ) );
			dialog.setTitle( R.string.t_dialog_network_fail );
			dialog.setMessage( R.string.network_fail_message );
			dialog.setOkButton( android.R.string.ok, null );
			dialog.show( );
			break;
		case 92:
			( (StarListActivity) activity.getParent( ) ).hideProgress( );
			break;
		case 10:
			if( activity.featuredStars.isEmpty( ) )
			{
				// Without featured stars, the banner is hidden and the list loses its bottom
				// padding; otherwise dip66 of padding is kept below the list.
				activity.listView.setPadding( 0, 0, 0, 0 );
				activity.bannerView.setVisibility( View.GONE );
			}
			else
			{
				activity.listView.setPadding( 0, 0, 0, activity
						.getResources( ).getDimensionPixelSize(
								R.dimen.dip66 ) );
				activity.bannerView.setVisibility( View.VISIBLE );
				activity.setupBanner( );
				activity.pagerAdapter.notifyDataSetChanged( );
				activity.showBanner( 0 );
				// Removing any pending 11 first keeps a repeated 10 from scheduling two
				// auto-advance timers at once.
				activity.handler.removeMessages( 11 );
				activity.handler.sendEmptyMessageDelayed( 11,
						4000 );
			}
			break;
		case 11:
			// 배너 자동 넘김
			if( activity.featuredStars.size( ) > 1 )
			{
				// With one featured star or none, the banner is not moved; otherwise it steps one
				// page forward with animation.
				activity.viewPager.setCurrentItem( activity.viewPager
						.getCurrentItem( ) + 1, true );
			}
			break;
		case 12:
			CustomPopupDialog dialogGimme = new CustomPopupDialog(
					( (StarListActivity) activity.getParent( ) ) );
			dialogGimme.setTitle( R.string.t_dialog_celebrity_status_off_cancel_gimme );
			dialogGimme.setMessage( R.string.msg_list_celebrity_status_off_cancel_gimme_popup_message );
			dialogGimme.setCancelButton( android.R.string.cancel, null );
			// OK leads to message 13, a second confirmation.
			dialogGimme.setOkButton( R.string.b_follow_released, new ReleaseConfirmListener( this ) );
			dialogGimme.show( );
			break;
		case 13:
			// 팔로우 해제 확인
			CustomPopupDialog dialogRelease = new CustomPopupDialog(
					( (StarListActivity) activity.getParent( ) ) );
			dialogRelease.setTitle( R.string.t_dialog_follow_released );
			dialogRelease.setMessage( R.string.dialog_gimme_cancel_message );
			dialogRelease.setCancelButton( android.R.string.cancel, null );
			// OK on this dialog sends 14, which starts the release request.
			dialogRelease.setOkButton( R.string.b_follow_released,
					new CancelGimmeListener( this ) );
			dialogRelease.show( );
			break;
		case 14:
			sendEmptyMessage( 91 );
			activity.fetchData( 110 );
			break;
		}
	}

}
