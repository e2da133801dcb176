/*
 * Fills the brand detail goods grid from activity.goods, padded to an even count so the last row
 * of two is full. Real cells show the image, the local name, the price from formatTotal, and a
 * badge picked by quantity. Padded cells are blanked.
 */
package com.mivafen.gimme.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.volley.toolbox.ImageLoader;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.holder.GiftItemHolder;
import com.mivafen.gimme.model.ShopProduct;

public class ShopThemeGoodsAdapter extends BaseAdapter {
	final private ShopBrandDetailActivity activity;

	// Layout Inflater
	private LayoutInflater inflater;

	// 이미지 로더
	private ImageLoader imageLoader;

	// 어댑터 생성자
	public ShopThemeGoodsAdapter(ShopBrandDetailActivity activity, ImageLoader imageLoader) {
		this.activity = activity;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.imageLoader = imageLoader;
	}

	// 한 줄에 2개씩 채워지도록 빈 칸을 더한다.
	@Override
	public int getCount() {
		int productCounts = activity.goods.size();
		// Padding rounds up to even: 3 goods give 3 + (2 - 1) = 4 cells, and 4 give 4.
		return productCounts + (activity.goods.size() % 2 == 0 ? 0 : (2 - (activity.goods.size() % 2)));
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
		GiftItemHolder mHolder = null;
		
		View newView = row;
		if (newView == null) {
			newView = activity.getLayoutInflater().inflate(
					R.layout.shop_theme_goods_inflate, null);
			mHolder = new GiftItemHolder(newView);
			newView.setTag(mHolder);
		} else {
			mHolder = (GiftItemHolder) newView.getTag();
		}
		
		// Same as position < size; the padded cell goes to the else branch.
		if( position <= activity.goods.size() - 1 ) {
	
			// 아이템을 반환한다.
			ShopProduct item = activity.goods
					.get(position);
	
			mHolder.getImage()
					.setImageUrl(item.getImage(), imageLoader);
	
			mHolder.getName()
					.setText(item.getLocalName());
	
			// The price text comes from formatTotal, called with the activity and 1.
			mHolder.getPrice()
					.setText(
							item.formatTotal(activity, 1));
	
			// Quantity picks the badge: 1 new, 2 best, 3 hot. Any other value, such as 0 or 4,
			// hides the badge. The hide is needed because a recycled view may still show an old
			// badge.
			if (item.getQuantity() == 1) {
				mHolder.getBadge()
						.setBackgroundResource(
								R.drawable.s_badge_new1);
				mHolder.getBadge()
						.setVisibility(View.VISIBLE);
			} else if (item.getQuantity() == 2) {
				mHolder.getBadge()
						.setBackgroundResource(
								R.drawable.s_badge_best1);
				mHolder.getBadge()
						.setVisibility(View.VISIBLE);
			} else if (item.getQuantity() == 3) {
				mHolder.getBadge()
						.setBackgroundResource(
								R.drawable.s_badge_hot1);
				mHolder.getBadge()
						.setVisibility(View.VISIBLE);
			} else {
				mHolder.getBadge()
						.setVisibility(View.GONE);
			}
	
			mHolder.getTouchEffect()
					.setVisibility(View.VISIBLE);
		} else {
			// Every field of the blank cell is cleared so a recycled view does not keep a previous
			// product.
			mHolder.getImage()
					.setImageUrl("", imageLoader);
			mHolder.getName().setText("");
			mHolder.getPrice().setText("");
			mHolder.getBadge().setVisibility(View.GONE);
			mHolder.getTouchEffect().setVisibility(View.GONE);
		}

		return newView;
	}

}
