/*
 * Feeds the celebrity shop list from activity.listItems. Type-1 items are section headers carrying
 * an Integer, and type-0 items carry a ShopItem. Every row uses one layout holding both a section
 * part and an item part, and getView reveals whichever part the item needs. Item rows hand their
 * ShopItem to the adapter's onClick through the view tag, and onClick opens the item detail screen
 * with it.
 */
package com.mivafen.gimme.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.volley.toolbox.ImageLoader;
import com.mivafen.gimme.list.AdapterItemListener;
import com.mivafen.gimme.list.ListItem;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.holder.SectionItemHolder;
import com.mivafen.gimme.model.ShopItem;
import com.mivafen.gimme.util.AppUtil;

class CelebrityShopAdapter extends BaseAdapter implements View.OnClickListener, AdapterItemListener {

	final ComposeCelebrityShopActivity activity;
	
	private Context context;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	
	public CelebrityShopAdapter(ComposeCelebrityShopActivity activity, Context context, ImageLoader imageLoader) {
		this.activity = activity;
		
		this.context = context;
		this.imageLoader = imageLoader;
		inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public boolean isHeaderViewType(int position) {
		
		return position == 1;
	}
	
	@Override
	public int getCount() {
		
		return activity.listItems.size();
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
	public int getItemViewType(int position) {
		
		return activity.listItems.get(position).getType();
	}
	
	@Override
	public int getViewTypeCount() {
		
		// Covers the 0 and 1 that getItemViewType returns, as ListView requires, even though both
		// types share one layout.
		return 2;
	}
	
	@Override
	public boolean isEnabled(int position) {
		
		// only item rows (type 0) are enabled
		return getItemViewType(position) == 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View view = null;
		ListItem listItem = activity.listItems.get(position);
		SectionItemHolder holder;
		
		// Because both types share one layout, any recycled view can be reused, whatever it showed
		// before.
		if (convertView == null) {
			
			view = inflater.inflate(R.layout.inflate_star_shop_item, null);
			holder = new SectionItemHolder(view);
			view.setTag(holder);
		}
		else {
			
			view = convertView;
			holder = (SectionItemHolder)view.getTag();
		}
		
		// Both parts start hidden on every bind so a recycled view never shows a header and an
		// item together; the branch below reveals exactly one.
		holder.getSectionLayout().setVisibility(View.GONE);
		holder.getItemLayout().setVisibility(View.GONE);
		
		// type 1 is a section header
		if (listItem.getType() == 1) {
			
			holder.getSectionLayout().setVisibility(View.VISIBLE);
			
			// section data 0 is letters, anything else is stamps
			if ((Integer)listItem.getData() == 0) {
				
				holder.getSectionIcon().setBackgroundResource(R.drawable.ic_shop_paper_small);
				holder.getSectionName().setText(R.string.shop_star_detail_section_letter);
			}
			else {

				holder.getSectionIcon().setBackgroundResource(R.drawable.ic_shop_stamp_small);
				holder.getSectionName().setText(R.string.shop_star_detail_section_stamp);
			}
		}
		else {
			
			holder.getItemLayout().setVisibility(View.VISIBLE);
			// The tag is the ShopItem itself, which onClick recognises with instanceof.
			holder.getItemLayout().setTag(listItem.getData());
			holder.getItemLayout().setOnClickListener(this);
			
			ShopItem item = (ShopItem)listItem.getData();
			
			holder.getProfile().setDefaultImageResId(R.drawable.img_profile_default);
			holder.getProfile().setImageUrl(item.getThumbnailImage(), imageLoader);
			holder.getName().setText(item.getName());
			
			// Owned items show grey purchase-complete text at sp13 with no gold icon. Items not
			// yet owned use orange text at sp12 and a price.
			if (item.isPermitted()) {
			
				holder.getPrice().setTextColor(Color.parseColor("#999999"));
				// getDimensionPixelSize already returns pixels, so the unit must be
				// COMPLEX_UNIT_PX; the plain setTextSize(float) would treat the value as sp and
				// scale it a second time.
				holder.getPrice().setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimensionPixelSize(R.dimen.sp13));
				holder.getPrice().setText(activity.getString(R.string.t_purchase_complete));
				holder.getGoldIcon().setVisibility(View.GONE);
			}
			else {
				
				holder.getPrice().setTextColor(Color.parseColor("#de933a"));
				holder.getPrice().setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimensionPixelSize(R.dimen.sp12));
				// A gold value of 0 or less shows the free text with the icon hidden. A value such
				// as 1500 is formatted into common_gold and shown with the icon.
				if (item.getGold() > 0) {
					
					holder.getPrice().setText(activity.getString(R.string.common_gold, AppUtil.formatNumberWithCommas(item.getGold())));
					holder.getGoldIcon().setVisibility(View.VISIBLE);
				}
				else {
					
					holder.getPrice().setText(activity.getString(R.string.purchase_free));
					holder.getGoldIcon().setVisibility(View.GONE);
				}
			}
			
			// Category 0 gets the paper frame and the letter point text. Every other category gets
			// the stamp point text, and its stamp frame is assigned but kept GONE.
			if (item.getCategory() == 0) {
				holder.getProfileSkin().setBackgroundResource(R.drawable.img_shop_f_paper);
				holder.getProfileSkin().setVisibility(View.VISIBLE);
	
				holder.getDescription().setText(activity.getResources().getString(R.string.star_shop_letter_point, AppUtil.formatNumberWithCommas(item.getPoint())));
			}
			else {
				holder.getProfileSkin().setBackgroundResource(R.drawable.img_shop_f_stamp);
				holder.getProfileSkin().setVisibility(View.GONE);
	
				holder.getDescription().setText(activity.getResources().getString(R.string.star_shop_stamp_point, AppUtil.formatNumberWithCommas(item.getPoint())));
			}
		}
		
		return view;
	}
	
	@Override
	public void onClick(View v) {
		
		// instanceof also rejects a null tag, so only views bound as item rows open the detail
		// screen.
		if (v.getTag() instanceof ShopItem) {
		
			ShopItem item = (ShopItem)v.getTag();
			Intent intent = new Intent(activity.context, ItemShopDetailActivity.class);
			intent.putExtra("item_info", item);
			intent.putExtra("called_activity_class", "ComposeCelebrityShopActivity");
			// The detail screen is told its caller and whether to finish after a purchase, a flag
			// copied from activity.finishAfterPurchase.
			intent.putExtra("finish_after_purchase_complete", activity.finishAfterPurchase);
			activity.startActivity(intent);
		
		}
	}
}
