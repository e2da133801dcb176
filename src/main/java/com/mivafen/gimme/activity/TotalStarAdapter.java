/*
 * Feeds one of the star screen's two lists to a gallery or a list. Each getView reuses or inflates
 * a row, binds one star's picture, names, fan count and gimme mark, and tags the row with its
 * position. The featured flag, fixed at construction, picks the list on every call, so the adapter
 * reads the activity's current list each time rather than a copy.
 */
package com.mivafen.gimme.activity;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.holder.GimmeItemHolder;
import com.mivafen.gimme.model.CelebrityProfile;
import com.mivafen.gimme.model.CodeManager;
import com.mivafen.gimme.util.AppUtil;

/**
 * Rows of TotalStarActivity: its recommended stars (the gallery) or all its stars (the list).
 * Each row is tagged with its position; list rows open the star's detail.
 */
class TotalStarAdapter extends BaseAdapter
{
	final TotalStarActivity activity;
	private final boolean featured;

	TotalStarAdapter(TotalStarActivity activity, boolean featured)
	{
		this.activity = activity;
		this.featured = featured;
	}

	private java.util.ArrayList<CelebrityProfile> stars()
	{
		return featured ? activity.featuredStars : activity.allStars;
	}

	@Override
	public int getCount()
	{
		return stars().size();
	}

	@Override
	public Object getItem(int position)
	{
		// Hands back the position itself, not the CelebrityProfile at that position.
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
		GimmeItemHolder holder;
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.gimme_star_search_category_detail_inflate, null);
			holder = new GimmeItemHolder(convertView);
			// The holder is kept under the R.id.image key so that the plain tag stays free for the
			// row position set below.
			convertView.setTag(R.id.image, holder);
		} else {
			holder = (GimmeItemHolder) convertView.getTag(R.id.image);
		}
		// Set on every bind, because a recycled row still carries the position it was bound to
		// before.
		convertView.setTag(Integer.valueOf(position));

		CelebrityProfile star = stars().get(position);
		if (TextUtils.isEmpty(star.getProfileThumbnailImage())) {
			holder.getImage().setImageResource(R.drawable.img_profile_default);
		} else {
			holder.getImage().setImageUrl(star.getProfileThumbnailImage(), com.android.volley.a.ImageLoaderHolder.getImageLoader());
		}
		holder.getName().setText(star.getLocalizedName());
		holder.getTitle().setText(star.getTitle());
		holder.getGroup().setText(star.getLocalizedTeam());
		holder.getPoint().setText(star.isOpenFan()
				? activity.getResources().getString(R.string.common_fan_count, AppUtil.formatNumberWithCommas(star.getFanCount()))
				: activity.getResources().getString(R.string.celebrity_privacy));
		holder.getGimmeIcon().setEnabled(CodeManager.getInstance().containsCode(star.getCode()));

		if (!featured) {
			// Each bind of a list row sets a new listener, which replaces the one left from the
			// row's previous position.
			convertView.setOnClickListener(new StarClickListener(activity));
		}
		return convertView;
	}
}
