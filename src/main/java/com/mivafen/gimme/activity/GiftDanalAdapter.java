/*
 * Renders ShopGiftDanalActivity's filteredItems as rows of gift goods and opens
 * PurchasePopupGiftActivity when a row's purchase button is tapped. It reads the activity's list
 * and emptyText directly, so the activity filters that list and then calls notifyDataSetChanged to
 * change what is shown. Both the price format and the purchase extra depend on whether the profile
 * country, lower-cased, equals "kr".
 */
package com.mivafen.gimme.activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.volley.toolbox.ImageLoader;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.holder.GoodsHolder;
import com.mivafen.gimme.model.ItemDetail;
import com.mivafen.gimme.model.MyProfile;
import com.mivafen.gimme.util.AppUtil;

class GiftDanalAdapter extends BaseAdapter implements View.OnClickListener {
	final ShopGiftDanalActivity activity;

	private LayoutInflater inflater;
	private Context context;
	private ImageLoader imageLoader;

	public GiftDanalAdapter(ShopGiftDanalActivity activity, Context context,
							ImageLoader imageLoader) {
		this.activity = activity;
		this.context = context;
		this.imageLoader = imageLoader;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// The list calls getCount on every refresh, so the empty-state text is shown or hidden
		// here as a side effect.
		if (activity.filteredItems.isEmpty()) {
			activity.emptyText.setVisibility(View.VISIBLE);
		} else {
			activity.emptyText.setVisibility(View.GONE);
		}
		return activity.filteredItems.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the ItemDetail, so callers must index filteredItems
		// themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ItemDetail goods = activity.filteredItems.get(position);
		GoodsHolder holder;
		// A row is inflated only when the list has no recycled view to offer. The holder is kept
		// in the view's tag so later binds reuse its child lookups.
		if (view == null) {
			view = inflater.inflate(R.layout.shop_gift_list_inflate, null);
			holder = new GoodsHolder(view);
			view.setTag(holder);
		} else {
			holder = (GoodsHolder) view.getTag();
		}

		// The thumbnail URL comes from getNameEn().
		holder.getGoodsThumb().setImageUrl(goods.getNameEn(), imageLoader);
		holder.getGoodsName().setText(goods.getName());
		holder.getGoodsPoint().setText(
				activity.getResources().getString(
						R.string.shop_main_tab_gift_goods_point,
						AppUtil.formatNumberWithCommas((long) goods.getTotal())));

		holder.getGoodsPurchase().setOnClickListener(this);
		// This one listener serves every row, so each bind rewrites the position tag. A recycled
		// row would otherwise point at its old item.
		holder.getGoodsPurchase().setTag(position);

		String country = MyProfile.getInstance()
				.getCountry().toLowerCase();

		// For "kr" the price is cast to long and shown with comma grouping in the common_won
		// string. Any other country gets formatDecimal in the common_usd string.
		if (country.equals("kr")) {
			holder.getGoodsPrice().setText(
					activity.getResources().getString(R.string.common_won,
							AppUtil.formatNumberWithCommas((long) goods.getPrice())));
		} else {
			holder.getGoodsPrice().setText(
					activity.getResources().getString(R.string.common_usd,
							AppUtil.formatDecimal(goods.getPrice())));
		}

		// This list always hides the icon and the bottom margin.
		holder.getGoodsIcon().setVisibility(View.GONE);
		holder.getBottomMargin().setVisibility(View.GONE);

		return view;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		switch (id) {
			case R.id.goods_purchase:
				// Reads the position that getView stored in the button's tag.
				int index = ((Integer) v.getTag()).intValue();
				ItemDetail goods = activity.filteredItems.get(index);

				Intent purchse_gift = new Intent(activity.activityContext,
						PurchasePopupGiftActivity.class);
				purchse_gift.putExtra(
						"purchase_gift_goods_info", goods);
				String country = MyProfile.getInstance()
						.getCountry().toLowerCase();

				// Tells the purchase popup which kind of payment to use: "danalLocal" for "kr" and
				// "danalExt" otherwise.
				if (country.equals("kr")) {
					purchse_gift.putExtra("gift_gold", "danalLocal");
				} else {
					purchse_gift.putExtra("gift_gold", "danalExt");
				}

				activity.startActivity(purchse_gift);
				break;
		}
	}

}
