/*
 * Adapter for the package screen's listItems that binds every row as a bundle row, whatever its
 * type. getView reuses one inflated layout through a MultiLayoutHolder kept in the view's tag and
 * hides all of the holder's sections. bindItemView then shows the package section and fills it
 * from the bundle's stamp, deco and letter paper, looked up in the ShopCatalog singleton. Each row
 * shows the summed points of those parts and either a purchased label or the bundle's gold price.
 */
package com.mivafen.gimme.activity;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.volley.toolbox.ImageLoader;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.holder.MultiLayoutHolder;
import com.mivafen.gimme.list.AdapterItemListener;
import com.mivafen.gimme.model.ShopCatalog;
import com.mivafen.gimme.model.ShopItem;
import com.mivafen.gimme.util.AppUtil;

class ShopSearchResultAdapter extends BaseAdapter implements OnClickListener, AdapterItemListener {

	final ItemShopPackageActivity activity;
	
	private LayoutInflater inflater;
	private Context context;
	private ImageLoader imageLoader;
	
	public ShopSearchResultAdapter (ItemShopPackageActivity activity, Context context, ImageLoader imageLoader) {
		this.activity = activity;
		this.context = context;
		this.imageLoader = imageLoader;
		
		this.inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public boolean isEnabled(int position) {
		// Only rows of type 0 can be clicked or selected; rows of any other type are disabled.
		if (getItemViewType(position) == 0)
			return true;
		else
			return false;
	}
	
	@Override
	public boolean isHeaderViewType(int position) {
		// Only position 1 is reported as a header, whatever its item type.
		if (position == 1)
			return true;
		else
			return false;
	}
	
	@Override
	public int getCount() {
		return activity.listItems.size();
	}
	
	@Override
	public Object getItem(int position) {
		// This returns the position itself, not the ShopItem; the item has to be read from
		// activity.listItems.
		return position;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getItemViewType(int position) {
		// The item's own type is used as the view type, so it must be 0 or 1 because
		// getViewTypeCount returns 2.
		return activity.listItems.get(position).getType();
	}
	
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		final ShopItem item = (ShopItem) activity.listItems.get(position).getData();
		final MultiLayoutHolder holder;
		
		// A holder is built once for each newly inflated row and taken back from the tag when the
		// row is recycled.
		if (view == null) {
			view = inflater.inflate(R.layout.inflate_itemshop_search_result_list, null);
			
			holder = new MultiLayoutHolder (view);
			
			view.setTag(holder);
		} else {
			holder = (MultiLayoutHolder) view.getTag();
		}
		
		// Every section is hidden first because a recycled row may still show the section its
		// previous item used; bindItemView then shows the package section again.
		holder.getSectionLayout().setVisibility(View.GONE);
		holder.getPackageLayout().setVisibility(View.GONE);
		holder.getLetterLayout().setVisibility(View.GONE);
		holder.getStampLayout().setVisibility(View.GONE);
		holder.getDecoLayout().setVisibility(View.GONE);
		
		bindItemView (holder, item, position);
		
		return view;
	}
	
	private void bindItemView (final MultiLayoutHolder holder, ShopItem item, int position) {
		holder.getPackageLayout().setVisibility(View.VISIBLE);
		holder.getPackageLayout().setTag(item);
		// The package layout carries the ShopItem as a tag for the activity's package click
		// listener.
		holder.getPackageLayout().setOnClickListener(activity.packageClickListener);
		
		ShopItem stamp = null;
		ShopItem deco = null;
		ShopItem letter = null;
		
		// Only points are summed here; unlike the recommend pager page, no summed gold is shown.
		int point = 0;
		
		// 레터지 스탬프
		stamp = ShopCatalog.getInstance().getStamp(item.getBundle().getStampId());
		
		// A missing stamp hides its whole layer with GONE.
		if (stamp == null) {
			holder.getPackageStampLayer().setVisibility(View.GONE);
		} else {
			holder.getPackageStampLayer().setVisibility(View.VISIBLE);
			// The default stamp image is set before loading, so the view has an image to show
			// until the thumbnail arrives.
			holder.getPackageStampProfile().setDefaultImageResId(R.drawable.dum_stamp_default);
			activity.loadImage(holder.getPackageStampProfile(), stamp.getThumbnailImage(), stamp.getThumbnailPath());
			
			point += stamp.getPoint();
		}
		
		deco = ShopCatalog.getInstance().getDeco(item.getBundle().getDecoId());
		
		if (deco == null) {
			holder.getPackageDecoLayer().setVisibility(View.GONE);
		} else {
			holder.getPackageDecoLayer().setVisibility(View.VISIBLE);
			activity.loadImage(holder.getPackageDecoProfile(), deco.getThumbnailImage(), deco.getThumbnailPath());
			
			point += deco.getPoint();
		}
		
		letter = ShopCatalog.getInstance().getLetterPaper(item.getBundle().getLetterPaperId());
		
		if (letter != null) {
			holder.getPackageLetterProfile().setVisibility(View.VISIBLE);
			activity.loadImage(holder.getPackageLetterProfile(), letter.getThumbnailImage(), letter.getThumbnailPath());
			point += letter.getPoint();
		} else {
			// A missing letter paper uses INVISIBLE, which keeps its space in the row.
			holder.getPackageLetterProfile().setVisibility(View.INVISIBLE);
		}
		
		holder.getPackageName().setText(item.getLocalizedName(activity.context));
		// For example, stamp 100, deco 200 and letter 50 points give 350, which is formatted and
		// put into the point string.
		holder.getPackageDescription().setText(activity.getString(R.string.audio_player_popup_point, 
				AppUtil.formatNumberWithCommas(point)));
		
		// When isPermitted() is true, the row shows the purchased label in #999999 at sp13 with no
		// gold icon; otherwise the price is drawn in #de933a at sp12.
		if (item.isPermitted()) {
			holder.getPackagePrice().setTextColor(Color.parseColor("#999999"));
			// The size is passed in pixels because getDimensionPixelSize has already converted the
			// dimension; passing it as SP would scale it a second time.
			holder.getPackagePrice().setTextSize(TypedValue.COMPLEX_UNIT_PX, 
					activity.getResources().getDimensionPixelSize(R.dimen.sp13));
			holder.getPackagePrice().setText(activity.getString(R.string.t_purchase_complete));
			holder.getPackageGoldIcon().setVisibility(View.GONE);
		} else {
			holder.getPackagePrice().setTextColor(Color.parseColor("#de933a"));
			holder.getPackagePrice().setTextSize(TypedValue.COMPLEX_UNIT_PX, 
					activity.getResources().getDimensionPixelSize(R.dimen.sp12));
			
			// A gold of 0 or less shows the free label and hides the gold icon.
			if (item.getGold() > 0) {
				holder.getPackageGoldIcon().setVisibility(View.VISIBLE);
				holder.getPackagePrice().setText(activity.getString(R.string.common_gold,
						AppUtil.formatNumberWithCommas(item.getGold())));
			} else {
				holder.getPackageGoldIcon().setVisibility(View.GONE);
				holder.getPackagePrice().setText(activity.getString(R.string.purchase_free));
			}
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getTag() == null) {
		}
	}
	
}
