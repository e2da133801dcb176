/*
 * Renders ShopGiftActivity's filteredItems as gift goods rows priced in gold and opens
 * PurchasePopupGiftActivity with "gift_gold" set to "gold" when a purchase button is tapped. It
 * shares the list and emptyText with the activity, so filtering there followed by
 * notifyDataSetChanged changes what is drawn.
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
import com.mivafen.gimme.util.AppUtil;

class GiftGoodsAdapter2 extends BaseAdapter implements View.OnClickListener {
	final ShopGiftActivity activity;

	private LayoutInflater inflater;
	private Context context;
	private ImageLoader imageLoader;

	public GiftGoodsAdapter2(ShopGiftActivity activity, Context context,
							 ImageLoader imageLoader) {
		this.activity = activity;
		this.context = context;
		this.imageLoader = imageLoader;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// Called on every refresh, so it also shows the empty-state text when there are no items
		// and hides it otherwise.
		if (activity.filteredItems.isEmpty()) {
			activity.emptyText.setVisibility(View.VISIBLE);
		} else {
			activity.emptyText.setVisibility(View.GONE);
		}
		return activity.filteredItems.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the ItemDetail; onClick indexes filteredItems itself.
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
		// Only inflates when no recycled row is supplied. The holder stored in the tag lets reused
		// rows skip their view lookups.
		if (view == null) {
			view = inflater.inflate(R.layout.shop_gift_list_inflate, null);
			holder = new GoodsHolder(view);
			view.setTag(holder);
		} else {
			holder = (GoodsHolder) view.getTag();
		}

		// The image URL is read from getNameEn().
		holder.getGoodsThumb().setImageUrl(goods.getNameEn(), imageLoader);
		holder.getGoodsName().setText(goods.getName());
		holder.getGoodsPoint().setText(
				activity.getResources().getString(
						R.string.shop_main_tab_gift_goods_point,
						AppUtil.formatNumberWithCommas((long) goods.getTotal())));
		holder.getGoodsPurchase().setOnClickListener(this);
		// The tag is reset on every bind because a recycled button may belong to a different
		// position now.
		holder.getGoodsPurchase().setTag(position);
		holder.getGoodsPrice().setText(
				activity.getResources().getString(R.string.common_gold,
						AppUtil.formatNumberWithCommas((long) goods.getPrice())));
		// Only the last row shows the bottom margin. With 5 items only position 4 shows it, and it
		// is set on every bind because rows are recycled.
		holder.getBottomMargin().setVisibility(
				position == activity.filteredItems.size() - 1 ? View.VISIBLE
						: View.GONE);

		return view;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		switch (id) {
			case R.id.goods_purchase:

				// Position that getView stored in the button's tag.
				int index = ((Integer) v.getTag()).intValue();
				ItemDetail goods = activity.filteredItems.get(index);

				Intent purchse_gift = new Intent(activity.activityContext,
						PurchasePopupGiftActivity.class);
				purchse_gift.putExtra(
						"purchase_gift_goods_info", goods);
				purchse_gift.putExtra("gift_gold","gold");
				activity.startActivity(purchse_gift);

				break;
		}
	}
}
