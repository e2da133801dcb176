/*
 * Fills one brand's product grid from activity.themesByBrand at groupIndex. The count is padded
 * with blank cells up to a multiple of 4 so the last grid row is full. Real cells show the product
 * image, plus a hot badge when ShopBrandCache holds the product's id. Blank cells are cleared.
 */
package com.mivafen.gimme.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.volley.toolbox.ImageLoader;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.holder.BadgeHolder;
import com.mivafen.gimme.model.ShopBrandCache;
import com.mivafen.gimme.model.ShopCategory;

public class ShopBrandProductAdapter extends BaseAdapter {
	final private ShopBrandActivity activity;

	// Layout Inflater
	private LayoutInflater inflater;

	// 이미지 로더
	private ImageLoader imageLoader;

	// 그룹
	private int groupIndex;

	// 어댑터 생성자
	public ShopBrandProductAdapter(ShopBrandActivity activity, int groupIndex,
			ImageLoader imageLoader) {
		this.activity = activity;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.groupIndex = groupIndex;
		this.imageLoader = imageLoader;
	}

	// 한 줄에 4개씩 채워지도록 빈 칸을 더한다.
	@Override
	public int getCount() {
		int productCounts = activity.themesByBrand.get(groupIndex)
				.size();
		// Padding rounds up to a multiple of 4: 5 products give 5 + (4 - 1) = 8 cells, 8 give 8,
		// and 0 give 0.
		return productCounts + (activity.themesByBrand.get(groupIndex).size() % 4 == 0 ? 0 : (4 - (activity.themesByBrand.get(groupIndex).size() % 4)));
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
	public View getView(int position, View row, ViewGroup parent) {

		BadgeHolder mHolder = null;

		View newView = row;
		if (newView == null) {
			newView = activity.getLayoutInflater().inflate(
					R.layout.shop_recommend_brand_inflate, null);
			mHolder = new BadgeHolder(newView);
			newView.setTag(mHolder);
		} else {
			mHolder = (BadgeHolder) newView.getTag();
		}
		
		// Same as position < size; padded positions go to the else branch.
		if( position <= activity.themesByBrand.get(groupIndex).size() - 1 ) {

			// 아이템을 반환한다.
			ShopCategory item = activity.themesByBrand.get(groupIndex)
					.get(position);
	
			mHolder.getImage()
					.setImageUrl(item.getImage(), imageLoader);
			// The badge is shown only for product ids found in the ShopBrandCache singleton, and
			// it is always the hot1 drawable.
			if (ShopBrandCache.getInstance().getItem(item.getId()) != null) {
				mHolder.getBadge().setVisibility(View.VISIBLE);
				mHolder.getBadge().setBackgroundResource(
						R.drawable.s_badge_hot1);
			} else {
				mHolder.getBadge().setVisibility(View.GONE);
			}
			mHolder.getTouchEffect()
					.setVisibility(View.VISIBLE);
		} else {
			// Blank cells reset every part of a recycled view, so no previous product's image,
			// badge or touch effect stays on them.
			mHolder.getImage()
					.setImageUrl("", imageLoader);
			mHolder.getBadge().setVisibility(View.GONE);
			mHolder.getTouchEffect().setVisibility(View.GONE);
		}

		return newView;
	}
}
