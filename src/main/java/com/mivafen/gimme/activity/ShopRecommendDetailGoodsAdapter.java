/*
 * Provides the goods grid for ShopRecommendDetailActivity from activity.goodsList. getCount rounds
 * the list size up to an even number, so an odd list ends with one blank filler cell. getView
 * reuses views through a GiftItemHolder kept in the view tag. It then either binds a product
 * (image, local name, formatted price and a badge picked from its quantity) or clears every field
 * of the filler cell.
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

public class ShopRecommendDetailGoodsAdapter extends BaseAdapter{
	
	/*****************************************************************
	 * Variables
	 *****************************************************************/
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	final ShopRecommendDetailActivity activity;
	
	/*****************************************************************
	 * Life cycle of an object
	 *****************************************************************/
	/**
	 * constructor of item in ShopTheme
	 * @param activity
	 * @param imageLoader an image load class
	 */
	public ShopRecommendDetailGoodsAdapter(ShopRecommendDetailActivity activity, ImageLoader imageLoader){
		this.activity = activity;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.imageLoader = imageLoader;
	}
	
	
	/*****************************************************************
	 * Override methods
	 *****************************************************************/
	@Override
	public int getCount() {
		int count = activity.goodsList.size();
		// Example: 5 goods become 5 + 2 - 1 = 6 cells. 4 stays 4, and 0 stays 0, which gives an
		// empty grid.
		count = ((count%2 == 0))?count:count+2-count%2;
		
		return count;
	}
	
	@Override
	public Object getItem(int position) {
		// Returns the position, not the ShopProduct; the product is read from activity.goodsList
		// by index.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * get Goods item view
	 * @param position position of item in GridView
	 * @param view current view
	 * @param parent
	 */
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		GiftItemHolder holder = null;
		
		// Only a new view is inflated and given a holder. A recycled view keeps its holder in the
		// tag, so the cast below depends on the tag being set here.
		if (view == null) {
			view = activity.getLayoutInflater().inflate(R.layout.shop_theme_goods_inflate, null);
			holder = new GiftItemHolder(view);
			view.setTag(holder);
		} else {
			holder = (GiftItemHolder) view.getTag();
		}
		
		// Positions at or after goodsList.size() are padding cells.
		if(position <= activity.goodsList.size() - 1){
			
			ShopProduct product = activity.goodsList.get(position);
		
			holder.getImage().setImageUrl(
								product.getImage(), 
								imageLoader);
			
			holder.getName().setText(product.getLocalName());
			holder.getPrice().setText(product.formatTotal(activity, 1));
			
			// Quantities 1, 2 and 3 pick the s_badge_new1, s_badge_best1 and s_badge_hot1
			// backgrounds; any other value hides the badge.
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
				// The hide is explicit because a recycled view may still show the badge of an
				// earlier product.
				holder.getBadge().setVisibility(View.GONE);
			}
			
			holder.getTouchEffect().setVisibility(View.VISIBLE);
			
		} else {
			// Every field is reset because the holder may come from a view that last showed a real
			// product.
			holder.getImage().setImageUrl(
								"", 
								imageLoader); 
						
			holder.getName().setText("");
			holder.getPrice().setText("");
			holder.getBadge().setVisibility(View.GONE);
			// Hiding the touch effect keeps the blank filler cell from showing press feedback.
			holder.getTouchEffect().setVisibility(View.GONE);
		}
		
		return view;
	}
	
}
