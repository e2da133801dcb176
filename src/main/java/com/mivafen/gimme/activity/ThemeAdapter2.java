/*
 * Supplies the theme shop's goods grid from the activity's goods list, padding the count to an
 * even number so the last two-item row is full. Real positions show the image, local name, price
 * and a badge. Padding positions are blanked so a recycled view shows nothing from an earlier
 * product.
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

public class ThemeAdapter2 extends BaseAdapter {
    final ShopThemeActivity activity;
    private LayoutInflater inflater;
	private ImageLoader imageLoader;
	
	public ThemeAdapter2(ShopThemeActivity activity, ImageLoader imageLoader) {
        this.activity = activity;
		this.inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.imageLoader = imageLoader;
	}

	@Override
	public int getCount() {
		int defaultSize = this.activity.goods.size();
		// Example: 5 goods gives 5 % 2 = 1, so one padding cell and a count of 6; 4 goods adds
		// none.
		int zeroItems = this.activity.goods.size() % 2 == 0 ? 0 : 2 - (this.activity.goods.size() % 2);
		return defaultSize + zeroItems;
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
		GiftItemHolder holder;

		if (convertView == null) {
			convertView = this.activity.getLayoutInflater().inflate(R.layout.shop_theme_goods_inflate, null);
			holder = new GiftItemHolder(convertView);
			// The holder is kept in the view's tag, so recycled views skip the view lookups.
			convertView.setTag(holder);
		} else {
			holder = (GiftItemHolder) convertView.getTag();
		}

		// Positions past the last product are padding cells. For real ones, getQuantity chooses
		// the badge, and any value other than 1, 2 or 3 hides it.
		if (position <= this.activity.goods.size() - 1) {
			ShopProduct itemInfo = (ShopProduct) this.activity.goods.get(position);
			holder.getImage().setImageUrl(itemInfo.getImage(), this.imageLoader);
			holder.getName().setText(itemInfo.getLocalName());
	
			// Price text for a quantity of one of this product.
			holder.getPrice().setText(itemInfo.formatTotal(this.activity, 1));
	
			// 배지: 1 new, 2 best, 3 hot
			if (itemInfo.getQuantity() == 1) {
				holder.getBadge().setBackgroundResource(R.drawable.s_badge_new1);
				holder.getBadge().setVisibility(View.VISIBLE);
			} else if (itemInfo.getQuantity() == 2) {
				holder.getBadge().setBackgroundResource(R.drawable.s_badge_best1);
				holder.getBadge().setVisibility(View.VISIBLE);
			} else if (itemInfo.getQuantity() == 3) {
				holder.getBadge().setBackgroundResource(R.drawable.s_badge_hot1);
				holder.getBadge().setVisibility(View.VISIBLE);
			} else {
				holder.getBadge().setVisibility(View.GONE);
			}
			holder.getTouchEffect().setVisibility(View.VISIBLE);
		} else {
			// Every field is reset and the touch effect hidden, because the view may have been
			// recycled from a real product.
			holder.getImage().setImageUrl("", this.imageLoader);
			holder.getName().setText("");
			holder.getPrice().setText("");
			holder.getBadge().setVisibility(View.GONE);
			holder.getTouchEffect().setVisibility(View.GONE);
		}
		
		return convertView;
	}

}
