/*
 * Binds each entry of the activity's rankItems to a recycled row. A row shows the profile picture,
 * an optional decoration, the rank, nickname, point total and country name. The activity owns the
 * list; FanRankHandler's message 3 calls notifyDataSetChanged after it changes. getCount also
 * switches between the list and the empty-text view.
 */
package com.mivafen.gimme.activity;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.volley.toolbox.ImageLoader;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.holder.RankItemHolder;
import com.mivafen.gimme.util.AppUtil;

import java.util.Locale;

class FanRankAdapter extends BaseAdapter {

	final FanRankActivity activity;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private Context context;

	public FanRankAdapter(FanRankActivity activity, Context context, ImageLoader imageLoader) {
		this.activity = activity;
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.imageLoader = imageLoader;
	}

	@Override
	public int getCount() {
		// The list view asks getCount for the size on every refresh, so the empty state is set
		// here too. With zero items the list is hidden and the empty text is shown.
		this.activity.rankList.setVisibility(this.activity.rankItems.size() > 0 ? View.VISIBLE : View.GONE);
		this.activity.emptyListText.setVisibility(this.activity.rankItems.size() > 0 ? View.GONE : View.VISIBLE);

		return activity.rankItems.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		RankItemHolder holder;
		if (convertView == null) {
			view = inflater.inflate(R.layout.fan_rank_list_inflate, null);
			holder = new RankItemHolder(view);
			view.setTag(holder);

		} else {
			holder = (RankItemHolder) view.getTag();
		}

		// 프로필 이미지
		holder.getProfileImage().setCropCircle(true);
		// The profile picture always shows the profile thumbnail; the decoration is shown separately.
		if (!TextUtils.isEmpty(activity.rankItems.get(position).getDecoImage())) {
			holder.getProfileImage().setImageUrl(activity.rankItems.get(position).getProfileThumbnailImage(), imageLoader);
		} else {
			holder.getProfileImage().setImageUrl(activity.rankItems.get(position).getProfileThumbnailImage(), imageLoader);
		}

		// 장식 이미지
		if (!TextUtils.isEmpty(activity.rankItems.get(position).getDecoThumbnailImage())) {
			holder.getDecoImage().setVisibility(View.VISIBLE);
			holder.getDecoImage().setImageUrl(activity.rankItems.get(position).getDecoThumbnailImage(), imageLoader);
		} else {
			holder.getDecoImage().setVisibility(View.GONE);
		}

		// 순위
		if (activity.rankItems.get(position).getRank() < 100) {
			holder.getRank().setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimensionPixelSize(R.dimen.sp29));
		} else {
			holder.getRank().setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimensionPixelSize(R.dimen.sp25));
		}
		holder.getRank().setText(Integer.toString(activity.rankItems.get(position).getRank()));

		// 닉네임
		if (TextUtils.isEmpty(activity.rankItems.get(position).getUserId())) {
			holder.getNickname().setText(activity.getResources().getString(R.string.no_nickname));
		} else {
			holder.getNickname().setText(activity.rankItems.get(position).getNick());
		}

		// 누적 포인트
		holder.getTotalPoint().setText(activity.getResources().getString(R.string.my_rank_top_rank_list_point, AppUtil.formatNumberWithCommas(activity.rankItems.get(position).getTotalPoint())));

		// 국적
		if (!TextUtils.isEmpty(activity.rankItems.get(position).getCountry())) {
			// The stored country code is shown as a country name in the app's language. A Locale
			// built from the language code and the country gives that name through
			// getDisplayCountry. For example, "KR" with "en" shows "South Korea".
			holder.getCountry().setText(new Locale(AppUtil.getLanguageCode(activity.activityContext), activity.rankItems.get(position).getCountry())
					.getDisplayCountry(new Locale(AppUtil.getLanguageCode(activity.activityContext))));
		} else {
			// The text is cleared explicitly so a recycled row does not keep the previous row's
			// country.
			holder.getCountry().setText("");
		}

		return view;
	}

}
