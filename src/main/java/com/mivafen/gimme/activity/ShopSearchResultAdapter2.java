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

/**
 * Grid adapter over activity.searchedGoods. getItem and getItemId return the position, not the
 * product.
 */
public class ShopSearchResultAdapter2 extends BaseAdapter{
	
	/*****************************************************************
	 * Variables
	 *****************************************************************/
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	final ShopSearchActivity activity;
	
	
	/*****************************************************************
	 * Life cycle of an object
	 *****************************************************************/
	/**
	 * constructor of item in Shop Theme
	 * @param activity
	 * @param imageLoader		an image load class
	 */
	public ShopSearchResultAdapter2(ShopSearchActivity activity, ImageLoader imageLoader){
		this.activity = activity;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.imageLoader = imageLoader;
	}
	
	
	/*****************************************************************
	 * Override methods
	 *****************************************************************/
	@Override
	public int getCount() {
		int count = activity.searchedGoods.size();
		// Rounded up to an even count so results fill pairs of cells. For example, 7 results give
		// 8 cells and 0 results give 0.
		count = ((count%2 == 0))?count:count+2-count%2;
		
		return count;
	}
	
	@Override
	public Object getItem(int position) {
		return position;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * get Goods item view
	 * @param position		position of item in GridView
	 * @param view			current view
	 * @param parent
	 */
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		GiftItemHolder holder = null;
		
		// Load Goods layout
		if (view == null) {
			view = activity.getLayoutInflater().inflate(R.layout.shop_theme_goods_inflate, null);
			holder = new GiftItemHolder(view);
			view.setTag(holder);
		} else {
			holder = (GiftItemHolder) view.getTag();
		}
		
		// Positions past the results are padding cells.
		if(position <= activity.searchedGoods.size() - 1) {
			ShopProduct product = activity.searchedGoods.get(position);
		
			holder.getImage().setImageUrl(
							product.getImage(), 
							imageLoader);
			
			holder.getName().setText(product.getLocalName());
			holder.getPrice().setText(product.formatTotal(activity, 1));
			
			// Quantity 1, 2 and 3 select the new, best and hot badges; any other value hides the
			// badge.
			if(product.getQuantity() == 1) {
				holder.getBadge().setBackgroundResource(R.drawable.s_badge_new1);
				holder.getBadge().setVisibility(View.VISIBLE);
			} else if(product.getQuantity() == 2) {
				holder.getBadge().setBackgroundResource(R.drawable.s_badge_best1);
				holder.getBadge().setVisibility(View.VISIBLE);
			} else if(product.getQuantity() == 3) {
				holder.getBadge().setBackgroundResource(R.drawable.s_badge_hot1);
				holder.getBadge().setVisibility(View.VISIBLE);
			} else {
				holder.getBadge().setVisibility(View.GONE);
			}
			
			holder.getTouchEffect().setVisibility(View.VISIBLE);
		} else {
			// Padding cells are fully blanked, because the recycled view may still show a product
			// from another position.
			holder.getImage().setImageUrl(
								"", 
								imageLoader); 
						
			holder.getName().setText("");
			holder.getPrice().setText("");
			holder.getBadge().setVisibility(View.GONE);
			holder.getTouchEffect().setVisibility(View.GONE);
		}
		
		return view;
	}

}
