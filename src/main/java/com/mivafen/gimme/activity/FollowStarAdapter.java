/*
 * Builds the following-stars list. Row 0 holds the filter button, and each later row shows a left
 * and a right star slot, bound from activity.followingStars by slot index. Filled slots show a
 * profile, and slots past the end of the list show an add button. The adapter is the click
 * listener for all these views. Each profile and message box carries its slot index as a tag,
 * which onClick uses to look the star up again and either open a screen or ask
 * FollowStarActivity's handler for a dialog.
 */
package com.mivafen.gimme.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.mivafen.gimme.model.CelebrityProfile;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.holder.DualSideHolder;
import com.mivafen.gimme.util.AppUtil;

public class FollowStarAdapter extends BaseAdapter implements View.OnClickListener
{
	private ImageLoader	imageLoader;
	final FollowStarActivity					activity;

	public FollowStarAdapter(FollowStarActivity activity, ImageLoader imageLoader)
	{
		this.activity = activity;
		this.imageLoader = imageLoader;
	}

	@Override
	public int getCount()
	{
		// The row count includes the filter row and leaves at least one empty slot. Examples: 0
		// stars give 0 rows; 1 to 3 stars give 3 rows (four slots); 4 stars become 6, so 6 / 2 + 1
		// = 4 rows; 5 stars also become 6, giving 4 rows with one add slot.
		int count = 0;
		int size = activity.followingStars.size( );
		if( size == 0 )
		{
			count = 0;
		}
		else if( size < 4 )
		{
			count = 3;
		}
		else
		{
			if( size % 2 == 0 )
			{
				size += 2;
			}
			else
			{
				size++;
			}
			count = size / 2 + 1;
		}
		return count;
	}

	@Override
	public Object getItem(int position)
	{
		// Items are identified only by position; star data is read from followingStars inside
		// bindStarView.
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		DualSideHolder h;
		if( convertView == null )
		{
			convertView = activity.getLayoutInflater( ).inflate(
					R.layout.inflate_star_following, null );
			h = new DualSideHolder( convertView );
			convertView.setTag( h );
		}
		else
		{
			h = (DualSideHolder) convertView.getTag( );
		}

		h.hideAll( );

		if( position == 0 )
		{
			h.getStarFilter( ).setVisibility( View.VISIBLE );
			ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) h.getStarFilter( )
					.getLayoutParams( );
			mp.bottomMargin = activity.getResources( ).getDimensionPixelSize(
					R.dimen.dip13 );
			h.getStarFilterButton( ).setOnClickListener( this );
		}
		else
		{
			// 한 행에 좌우 두 명씩 표시
			int pos = ( position - 1 ) * 2;
			// Row n covers slots 2(n-1) and 2(n-1)+1; for example, row 3 binds slots 4 and 5.
			bindStarView( pos, true, h );
			bindStarView( pos + 1, false, h );
		}

		return convertView;
	}

	private void bindStarView(int position, boolean isLeft, DualSideHolder h)
	{
		h.getLayout( isLeft ).setVisibility( View.VISIBLE );

		// Slots past the end of followingStars get the add button instead of a profile.
		if( position < activity.followingStars.size( ) )
		{
			final CelebrityProfile profile = (CelebrityProfile) activity.followingStars.get( position );
			h.getProfileLayout( isLeft ).setVisibility( View.VISIBLE );
			h.getAddLayout( isLeft ).setVisibility( View.GONE );

			// The crop mask is decoded from resources and scaled to a dip119 square on every bind.
			Bitmap mask = BitmapFactory.decodeResource( activity
					.getResources( ), R.drawable.area_followstar );
			int size = activity.getResources( ).getDimensionPixelSize(
					R.dimen.dip119 );
			h.getProfile( isLeft ).setCropMask( Bitmap.createScaledBitmap( mask,
					size, size, true ) );
			h.getProfile( isLeft ).setImageUrl( profile.getProfileImage( ), imageLoader );
			h.getProfile( isLeft ).setOnClickListener( this );
			h.getProfile( isLeft ).setTag( position );
			h.getName( isLeft ).setText( profile.getLocalizedName( ) );
			// An empty country is set to blank text, so a recycled row never keeps the previous
			// star's country.
			if( !profile.getCountry2( ).isEmpty( ) )
			{
				h.getCountry( isLeft ).setText( profile.getCountry2( ) );
			}
			else
			{
				h.getCountry( isLeft ).setText( "" );
			}
			h.getFollowerCount( isLeft ).setText(
					AppUtil.formatNumberWithCommas( Long.valueOf( profile.getFanCount( ) ).longValue( ) ) );
			// The status indicator is selected only when the star has activity open and has also
			// logged in recently.
			h.getStatusOnOff( isLeft )
					.setSelected( profile.isOpenActivity( )
							&& profile.isRecentlyLoggedIn( ) );
			h.getMessageBox( isLeft ).setOnClickListener( this );
			h.getMessageBox( isLeft ).setTag( position );

			// Active stars are drawn at full opacity, and inactive ones at 0.3 with the expired
			// mark. Before Jelly Bean, the alpha is applied through a zero-length AlphaAnimation
			// with fillAfter, which holds the end value at once.
			if( profile.isStatus( ) )
			{
				h.getExpired( isLeft ).setVisibility( View.GONE );
				if( Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN )
				{
					AlphaAnimation aniInfo = new AlphaAnimation( 0.3f, 1.0f );
					aniInfo.setDuration( 0 );
					aniInfo.setFillAfter( true );
					h.getInfoLayout( isLeft ).startAnimation(
							aniInfo );

					AlphaAnimation aniCount = new AlphaAnimation( 0.3f, 1.0f );
					aniCount.setDuration( 0 );
					aniCount.setFillAfter( true );
					h.getCountLayout( isLeft ).startAnimation(
							aniCount );
				}
				else
				{
					h.getInfoLayout( isLeft ).setAlpha( 1.0f );

					h.getCountLayout( isLeft ).setAlpha( 1.0f );
				}
			}
			else
			{
				h.getExpired( isLeft ).setVisibility( View.VISIBLE );
				if( Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN )
				{
					AlphaAnimation aniInfo = new AlphaAnimation( 1.0f, 0.3f );
					aniInfo.setDuration( 0 );
					aniInfo.setFillAfter( true );
					h.getInfoLayout( isLeft ).startAnimation(
							aniInfo );

					AlphaAnimation aniCount = new AlphaAnimation( 1.0f, 0.3f );
					aniCount.setDuration( 0 );
					aniCount.setFillAfter( true );
					h.getCountLayout( isLeft ).startAnimation(
							aniCount );
				}
				else
				{
					h.getInfoLayout( isLeft ).setAlpha( 0.3f );

					h.getCountLayout( isLeft ).setAlpha( 0.3f );
				}
			}
		}
		else
		{
			h.getProfileLayout( isLeft ).setVisibility( View.GONE );
			h.getAddLayout( isLeft ).setVisibility( View.VISIBLE );
			h.getAddButton( isLeft ).setOnClickListener( this );
		}

		ImageView lineVertical = h.getLineVertical( isLeft );
		if( lineVertical != null )
		{
			lineVertical.setVisibility( View.VISIBLE );
			// Slots 0 and 1 form the first star row, whose vertical divider starts dip12 lower and
			// is dip199 tall; later rows use no top margin and a height of dip211.
			if( position < 2 )
			{
				( (ViewGroup.MarginLayoutParams) lineVertical.getLayoutParams( ) ).topMargin = activity
						.getResources( ).getDimensionPixelSize(
								R.dimen.dip12 );
				( (ViewGroup.MarginLayoutParams) lineVertical.getLayoutParams( ) ).height = activity
						.getResources( ).getDimensionPixelSize(
								R.dimen.dip199 );
			}
			else
			{
				( (ViewGroup.MarginLayoutParams) lineVertical.getLayoutParams( ) ).topMargin = 0;
				( (ViewGroup.MarginLayoutParams) lineVertical.getLayoutParams( ) ).height = activity
						.getResources( ).getDimensionPixelSize(
								R.dimen.dip211 );
			}
		}

		h.getLineHorizontal( isLeft ).setVisibility( View.VISIBLE );
	}

	@Override
	public void onClick(View v)
	{
		switch( v.getId( ) )
		{
		case R.id.profile_left:
		case R.id.profile_right:
			CelebrityProfile clickedStar = (CelebrityProfile) activity.followingStars.get(
					(Integer) v.getTag( ) );

			// The tag is the slot index set in bindStarView. An active star opens its detail
			// screen; an inactive one stores its code on the activity and sends 12, which shows
			// the release dialog.
			if( clickedStar.isStatus( ) )
			{
				Intent intent = new Intent( activity.context, CelebrityDetailActivity.class );
				intent.putExtra( "celebrity_info", clickedStar );
				activity.startActivity( intent );
				activity.getParent( ).overridePendingTransition(
						R.anim.viewflipper_slide_in_right,
						R.anim.viewflipper_slide_out_right );
			}
			else
			{
				activity.celebrityCode = clickedStar.getCode( );
				activity.handler.sendEmptyMessage( 12 );
			}
			break;
		case R.id.message_box_left:
		case R.id.message_box_right:
			CelebrityProfile select = (CelebrityProfile) activity.followingStars.get( (Integer) v.getTag( ) );
			// SINGLE_TOP with CLEAR_TOP reuses an existing message box activity on the task
			// instead of stacking another copy.
			Intent intentMsg = new Intent( activity.context, MessageBoxActivity.class );
			intentMsg.putExtra( "celebrity_info", select );
			intentMsg.setFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_CLEAR_TOP );
			activity.startActivity( intentMsg );
			( (Activity) activity.context ).overridePendingTransition(
					R.anim.viewflipper_slide_in_right,
					R.anim.viewflipper_slide_out_right );
			break;
		case R.id.add_button_left:
		case R.id.add_button_right:
			// The add slots and the filter button each send message 2 to StarListActivity.
			StarListActivity.sendStaticMessage( 2 );
			break;
		case R.id.star_filter_btn_bg:
			StarListActivity.sendStaticMessage( 2 );
			break;
		}
	}
}
