/*
 * Binds the activity's items into reused rows showing a thumbnail, a localized name and comment,
 * and a recommended badge. getCount pads the count to an even number, and positions past the real
 * items become invisible spacer cells that fill the last row.
 */
package com.mivafen.gimme.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.holder.CommentViewHolder;
import com.mivafen.gimme.model.ShopItem;

public class ItemShopCharacterListAdapter extends BaseAdapter {
	final ItemShopCharacterListActivity activity;
	private LayoutInflater inflater;
	private com.android.volley.toolbox.ImageLoader imageLoader;
	
	public ItemShopCharacterListAdapter(ItemShopCharacterListActivity activity, com.android.volley.toolbox.ImageLoader imageLoader) {
		this.activity = activity;
		
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.imageLoader = imageLoader;
	}
	
	@Override
	public int getCount() {
		// Rounds an odd size up by one. For example, 5 items give 5 + (2 - 1) = 6 positions, while
		// 4 items stay 4.
		int count = activity.items.size();
		if (activity.items.size() % 2 == 0) {
			return count;
		} else {
			return count + (2 - activity.items.size() % 2);
		}
	}

	@Override
	public Object getItem(int pos) {
		return pos;
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		CommentViewHolder holder;
		
		// Views are recycled through their tag, and a recycled view may be an earlier spacer, so
		// its visibility is set again on every bind below.
		if (view == null) {
            view = activity.getLayoutInflater().inflate(R.layout.inflate_itemshop_character_list, null);
			holder = new CommentViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (CommentViewHolder)view.getTag();
		}
		
		
		if (position < activity.items.size()) {
			view.setVisibility(View.VISIBLE);
			ShopItem item = activity.items.get(position);
            activity.loadImage(holder.getImage(), item.getThumbnailImage(), item.getThumbnailPath());
            holder.getComment().setText(item.getLocalizedComment(activity.context));
            holder.getName().setText(item.getLocalizedName(activity.context));
            
            // The badge is set on each bind so a recycled view does not keep the previous item's
            // badge.
            holder.getBadge().setVisibility(item.isRecommended() ? View.VISIBLE : View.GONE);
		} else {
			// padding cell that fills up the last row
			view.setVisibility(View.INVISIBLE);
		}

		return view;
	}

}
