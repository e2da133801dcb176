/*
 * Fills the recommended-goods grid from activity.recommendList and pads the count to an even
 * number so the last row has no gap. getCount also shows or hides activity.recommendLayout each
 * time it is called, so that section's visibility follows whether anything is listed. getView
 * recycles a GiftItemHolder and picks one of three looks: a shop-entry cell for "giftShop"
 * products, a product cell with name, price and badge, or a blank filler.
 */
package com.mivafen.gimme.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.volley.toolbox.ImageLoader;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.holder.GiftItemHolder;
import com.mivafen.gimme.model.ShopProduct;

public class GiftShopGoodsListAdapter extends BaseAdapter implements View.OnClickListener{
	
	final ComposeGiftShopActivity activity;
	
	private ImageLoader imageLoader;
	
	public GiftShopGoodsListAdapter(ComposeGiftShopActivity activity,ImageLoader imageLoader){
		
		this.activity = activity;
		this.imageLoader = imageLoader;
		
	}
	@Override
	public int getCount() {
		
		// pad up to an even count so the grid rows are full
		int displayCount = activity.recommendList.size()+(activity.recommendList.size()%2==0?0:2-activity.recommendList.size()%2);
		// This runs on every count query, so an empty list hides the whole recommendation section.
		activity.recommendLayout.setVisibility(displayCount > 0 ? View.VISIBLE : View.GONE);
				
		return displayCount;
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
		
		View view = null;
		GiftItemHolder holder;
		if (convertView == null) {
			
			view = activity.getLayoutInflater().inflate(R.layout.shop_theme_goods_inflate, null);
			holder = new GiftItemHolder(view);
			view.setTag(holder);
		}
		else {
			
			view = convertView;
			holder = (GiftItemHolder)view.getTag();
		}
		// Positions at or past recommendList.size() are the filler cells added by getCount.
		if(position<activity.recommendList.size()){

			ShopProduct product = activity.recommendList.get(position);
			// Each branch sets both layouts explicitly because a recycled cell may have shown the
			// other kind.
			if(product.getType().equals("giftShop")){
				holder.getGiftLayout().setVisibility(View.GONE);
				holder.getShopLayout().setVisibility(View.VISIBLE);
				
			}else{
				
				holder.getGiftLayout().setVisibility(View.VISIBLE);
				holder.getShopLayout().setVisibility(View.GONE);
				
				holder.getImage().setImageUrl(product.getImage(), imageLoader);
				holder.getName().setText(product.getName());
				holder.getPrice().setText(product.formatTotal(activity,1));
				// The quantity picks the badge: 1 uses s_badge_new1, 2 uses s_badge_best1, 3 uses
				// s_badge_hot1, and any other value hides it.
				if(product.getQuantity() == 1){
					holder.getBadge().setBackgroundResource(R.drawable.s_badge_new1);
					holder.getBadge().setVisibility(View.VISIBLE);
				}else if(product.getQuantity() == 2){
					holder.getBadge().setBackgroundResource(R.drawable.s_badge_best1);
					holder.getBadge().setVisibility(View.VISIBLE);
				}else if(product.getQuantity() == 3){
					holder.getBadge().setBackgroundResource(R.drawable.s_badge_hot1);
					holder.getBadge().setVisibility(View.VISIBLE);
				}else{
					
					holder.getBadge().setVisibility(View.GONE);
				}
				
			}
			holder.getTouchEffect().setVisibility(View.VISIBLE);
		}else{
			// The filler clears its texts and hides the badge and touch effect;
			// GiftShopGoodsClickListener skips it through its own position check.
			holder.getGiftLayout().setVisibility(View.VISIBLE);
			holder.getShopLayout().setVisibility(View.GONE);
			holder.getImage().setImageUrl("",imageLoader);
			holder.getName().setText("");
			holder.getPrice().setText("");
			holder.getBadge().setVisibility(View.GONE);
			holder.getTouchEffect().setVisibility(View.GONE);
		}
		return view;
	}
	/**
	 * Does nothing, and getView never sets the adapter as a listener.
	 */
	@Override
	public void onClick(View v) {
		
		
	}
	
	
	
}
