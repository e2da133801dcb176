/*
 * Fills a grid from activity.brands plus one trailing tile that shows the s_brand_more drawable.
 * getCount adds one to the brand count, pads the result up to a multiple of four, and also shows
 * or hides the activity's brandView depending on whether any brands exist. getView reuses views
 * through a ShopRecommendBrandHolder kept in the view tag. It binds a brand image at real
 * positions, the more drawable in the final cell, and an empty cell with no touch effect anywhere
 * else.
 */
package com.mivafen.gimme.activity;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.volley.toolbox.ImageLoader;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.holder.ShopRecommendBrandHolder;
import com.mivafen.gimme.model.ShopCategory;

public class ShopRecommendBrandAdapter extends BaseAdapter {
	
	/*****************************************************************
	 * Variables
	 *****************************************************************/
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	final ShopRecommendActivity activity;
	
	
	/*****************************************************************
	 * Life cycle of an object
	 *****************************************************************/
	/**
	 * constructor of the brand grid adapter
	 * @param activity
	 * @param imageLoader an image load class
	 */
	public ShopRecommendBrandAdapter(ShopRecommendActivity activity, ImageLoader imageLoader) {
		this.activity = activity;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.imageLoader = imageLoader;
	}
	
	
	/*****************************************************************
	 * Override methods
	 *****************************************************************/
	@Override
	public int getCount() {
		// The extra one leaves room for the more tile even when the brands fill whole rows of
		// four.
		int count = activity.brands.size() + 1;
		// Example: 5 brands give 6, and 6 + 4 - 2 = 8 cells. 7 brands give 8, which is kept as it
		// is. 8 brands give 9, which becomes 12.
		count = (((count % 4) == 0))? count : count + 4 - (count % 4);
		// Because the grid calls getCount on every refresh, brandView's visibility follows the
		// brand list.
		activity.brandView.setVisibility((activity.brands.size() > 0)
										?View.VISIBLE:View.GONE);
		return count;
	}
	
	@Override
	public Object getItem(int position) {
		// Returns the position rather than the ShopCategory, so callers look the brand up in
		// activity.brands themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ShopRecommendBrandHolder holder = null;
		
		if (view == null) {
			view = activity.getLayoutInflater().inflate(R.layout.shop_recommend_brand_inflate, null);
			holder = new ShopRecommendBrandHolder(view);
			view.setTag(holder);

		} else {
			holder = (ShopRecommendBrandHolder) view.getTag();
		}
		
		if(position <= activity.brands.size() - 1) {
			ShopCategory category = activity.brands.get(position);
			
			holder.getImage().setImageUrl(
							category.getImage(), 
							imageLoader);
			
			holder.getTouchEffect().setVisibility(View.VISIBLE);
		} else {
			// The padded count ends on a multiple of four, so among the positions after the brands
			// only the last cell passes this test. Example: with 5 brands and 8 cells, positions 5
			// and 6 stay blank and position 7 shows the more tile.
			if ((position + 1) % 4 == 0) {
				holder.getImage().setImageBitmap(
							BitmapFactory.decodeResource(activity.getResources(),
									R.drawable.s_brand_more), 
							imageLoader);
				
				holder.getTouchEffect().setVisibility(View.VISIBLE);
							
			} else {
				// An empty URL clears any image that a recycled view still shows from an earlier
				// brand.
				holder.getImage().setImageUrl(
							"", 
							imageLoader);
				
				holder.getTouchEffect().setVisibility(View.GONE);
			}
		}
		
		return view;
	}
}
