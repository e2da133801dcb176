/*
 * Supplies the pages of the recommended-star banner as a pseudo-endless pager. It reports 200
 * pages and maps each one to a featured star by wrapping around the middle page, 100. Each page is
 * inflated fresh, tagged with its CelebrityProfile for BannerClickListener, and filled with the
 * thumbnail, name, team and a NEW badge. When featuredStars is empty, no view is added and null is
 * returned.
 */
package com.mivafen.gimme.activity;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.mivafen.gimme.custom.SmartViewPager;
import com.mivafen.gimme.model.CelebrityProfile;
import com.mivafen.gimme.fan.R;

class FollowStarBannerAdapter extends PagerAdapter
{
	final FollowStarActivity activity;

	public FollowStarBannerAdapter(final FollowStarActivity activity, final Context context)
	{
		this.activity = activity;
	}

	@Override
	public int getCount()
	{
		// A fixed 200 lets the user swipe many pages either way from page 100 before reaching an
		// end.
		return 200;
	}

	@Override
	public boolean isViewFromObject(final View view, final Object object)
	{
		return view == object;
	}

	@Override
	public void destroyItem(final ViewGroup container, final int position, final Object object)
	{
		( (SmartViewPager) container ).removeView( (View) object );
	}

	@Override
	public Object instantiateItem(final ViewGroup container, final int position)
	{
		View view = null;
		if( !activity.featuredStars.isEmpty( ) )
		{
			final int realPosition = getRealPosition( position );
			view = activity.getLayoutInflater( ).inflate(
					R.layout.inflate_star_recommend_banner, null );
			view.setTag( activity.featuredStars.get( realPosition ) );
			view.setOnClickListener( new BannerClickListener( this ) );

			NetworkImageView starProfile = (NetworkImageView) view.findViewById(
					R.id.star_profile );
			// A missing thumbnail leaves the image view unset; a missing name or team hides that
			// text with INVISIBLE, which keeps its layout space.
			if( !TextUtils.isEmpty( ( (CelebrityProfile) activity.featuredStars.get( realPosition ) )
					.getProfileThumbnailImage( ) ) )
			{
				starProfile.setCropCircle( true );
				starProfile.setImageUrl( ( (CelebrityProfile) activity.featuredStars.get( realPosition ) )
						.getProfileThumbnailImage( ), com.android.volley.a.ImageLoaderHolder.getImageLoader() );
			}

			TextView starName = (TextView) view.findViewById( R.id.star_name );
			if( !TextUtils.isEmpty( ( (CelebrityProfile) activity.featuredStars.get( realPosition ) )
					.getLocalizedName( ) ) )
			{
				starName.setText( ( (CelebrityProfile) activity.featuredStars.get( realPosition ) )
						.getLocalizedName( ) );
				starName.setVisibility( View.VISIBLE );
			}
			else
			{
				starName.setVisibility( View.INVISIBLE );
			}
			TextView starGroup = (TextView) view.findViewById( R.id.star_group );
			if( !TextUtils.isEmpty( ( (CelebrityProfile) activity.featuredStars.get( realPosition ) )
					.getLocalizedTeam( ) ) )
			{
				starGroup.setText( ( (CelebrityProfile) activity.featuredStars.get( realPosition ) )
						.getLocalizedTeam( ) );
				starGroup.setVisibility( View.VISIBLE );
			}
			else
			{
				starGroup.setVisibility( View.INVISIBLE );
			}

			// 최근 14일 이내에 등록된 스타는 NEW 배지 표시
			ImageView newBadge = (ImageView) view.findViewById( R.id.new_badge );
			// Fourteen days in milliseconds is 1,209,600,000, which still fits in int before
			// widening to long; stars created after now minus that get the badge.
			long longTime = 14 * 24 * 60 * 60 * 1000;
			long currentTime = System.currentTimeMillis( ) - longTime;
			if( ( (CelebrityProfile) activity.featuredStars.get( realPosition ) )
					.getCreatedAt( ) > currentTime )
				newBadge.setVisibility( View.VISIBLE );
			else
				newBadge.setVisibility( View.INVISIBLE );

			( (SmartViewPager) container ).addView( view, 0 );
		}
		return view;
	}

	/**
	 * Maps a pager position to an index in featuredStars, with page 100 as index 0. With 3 stars,
	 * page 101 gives 1, and page 98 gives -2 % 3 = -2, corrected to 1. An empty list gives 0.
	 */
	int getRealPosition(final int position)
	{
		int pos = 0;
		if( activity.featuredStars.size( ) == 0 )
			return pos;
		pos = ( position - 100 ) % activity.featuredStars.size( );
		if( pos < 0 )
			pos += activity.featuredStars.size( );
		return pos;
	}
}
