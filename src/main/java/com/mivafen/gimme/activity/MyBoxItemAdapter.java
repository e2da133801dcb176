/*
 * Draws each entry of the activity's listItems in one shared layout. A row shows either an empty
 * placeholder or one of three item panels (letter, stamp, deco), chosen by the ShopSelection's
 * quantity. Each panel shows its item's thumbnail and localized name, an optional points line, and
 * a price area. The price area reads purchase complete, a comma-formatted gold amount or free, and
 * a reward icon is added where it applies. The type from ListItem.getType decides which rows count
 * as headers and which can be clicked.
 */
package com.mivafen.gimme.activity;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.volley.toolbox.ImageLoader;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.holder.ListHolder;
import com.mivafen.gimme.holder.SectionItemHolder;
import com.mivafen.gimme.list.AdapterItemListener;
import com.mivafen.gimme.list.ListItem;
import com.mivafen.gimme.model.ShopSelection;
import com.mivafen.gimme.util.AppUtil;

class MyBoxItemAdapter extends BaseAdapter implements View.OnClickListener, AdapterItemListener {
	
	final MyBoxItemActivity activity;
	
	private Context context;
	private LayoutInflater inflater;
	
	private ImageLoader imageLoader;
	
	public MyBoxItemAdapter(MyBoxItemActivity activity, Context context, ImageLoader imageLoader) {
		super();
		
		this.activity = activity;
		this.context = context;
		this.imageLoader = imageLoader;
		
		this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public boolean isHeaderViewType(int viewType) {
		// Only type 1 is reported as a header; types 0 and 2 are not.
		if (viewType == 1) {
			return true;
		}
		return false;
	}
	
	@Override
	public int getViewTypeCount() {
		// getItemViewType must stay within 0 to 2, because the list sizes its view recycling by
		// this count.
		return 3;
	}
	
	@Override
	public boolean isEnabled(int position) {
		// Only type 0 rows are enabled; header and empty rows cannot be clicked.
		int type = getItemViewType(position);
		if (type == 0) {
			return true;
		}
		return false;
	}
	
	@Override
	public int getItemViewType(int position) {
		return ((ListItem)activity.listItems.get(position)).getType();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		final ListItem listItem = (ListItem)activity.listItems.get(position);
		ListHolder holder;
		
		View view = convertView;
		if (view == null) {
			// Every view type inflates the same layout, so a recycled view fits any row and only
			// visibility has to change.
			view = inflater.inflate(R.layout.my_purchase_item_inflate, null);
			
			holder = new ListHolder(view);
			view.setTag(holder);
		} else {
			holder = (ListHolder)view.getTag();
		}
		
		// view type 2 shows the empty layout
		if (listItem.getType() == 2) {
			holder.getListLayout().setVisibility(View.GONE);
			holder.getEmptyLayout().setVisibility(View.VISIBLE);
		} else {
			holder.getListLayout().setVisibility(View.VISIBLE);
			holder.getEmptyLayout().setVisibility(View.GONE);
			
			// All three panels are hidden first because a recycled view may still show the panel
			// from an earlier row; exactly one is shown again below.
			holder.getLetterLayout().setVisibility(View.GONE);
			holder.getStampLayout().setVisibility(View.GONE);
			holder.getDecoLayout().setVisibility(View.GONE);
			
			// Non-empty rows must carry a ShopSelection as data. Quantity 1 picks the letter
			// panel, 2 the stamp panel, and any other value the deco panel.
			ShopSelection selection = (ShopSelection)listItem.getData();
			if (selection.getQuantity() == 1) {
				holder.getLetterLayout().setVisibility(View.VISIBLE);
				// A new SectionItemHolder wraps the panel on every bind; it is not cached in the
				// tag.
				SectionItemHolder letterHolder = new SectionItemHolder(holder.getLetterLayout());
				
				letterHolder.getProfile().setImageUrl(selection.getFirstItem().getThumbnailImage(), imageLoader);
				// The letter panel is the only one that sets this skin background.
				letterHolder.getProfileSkin().setBackgroundResource(R.drawable.img_shop_f_paper);
				letterHolder.getName().setText(selection.getFirstItem().getLocalizedName(activity.context));
				
				// Points are cast to long, comma-formatted by AppUtil and placed into the
				// audio_player_popup_point string.
				letterHolder.getDescription().setText(activity.getString(R.string.audio_player_popup_point, 
						AppUtil.formatNumberWithCommas((long)selection.getFirstItem().getPoint())));
				
				// A permitted item shows the purchase complete text in #999999 at the sp13 size
				// with no gold icon. Any other item shows its price in #de933a at sp12.
				if (selection.getFirstItem().isPermitted()) {
					letterHolder.getPrice().setTextColor(Color.parseColor("#999999"));
					letterHolder.getPrice().setTextSize(TypedValue.COMPLEX_UNIT_PX, 
							activity.getResources().getDimensionPixelSize(R.dimen.sp13));
					letterHolder.getPrice().setText(activity.getString(R.string.t_purchase_complete));
					letterHolder.getGoldIcon().setVisibility(View.GONE);
				} else {
					letterHolder.getPrice().setTextColor(Color.parseColor("#de933a"));
					letterHolder.getPrice().setTextSize(TypedValue.COMPLEX_UNIT_PX, 
							activity.getResources().getDimensionPixelSize(R.dimen.sp12));
					
					// Gold above zero shows the icon and the formatted amount, for example 1500
					// shows as 1,500. Zero or less shows the free text without the icon.
					if (selection.getFirstItem().getGold() > 0) {
						letterHolder.getGoldIcon().setVisibility(View.VISIBLE);
						letterHolder.getPrice().setText(activity.getString(R.string.common_gold, 
								AppUtil.formatNumberWithCommas((long)selection.getFirstItem().getGold())));
					} else {
						letterHolder.getGoldIcon().setVisibility(View.GONE);
						letterHolder.getPrice().setText(activity.getString(R.string.purchase_free));
					}
                }
				
				// The reward icon is set both ways because a recycled panel may still show it from
				// an earlier row.
				if (selection.getFirstItem().isRewardPurchase()) {
					letterHolder.getRewardIcon().setVisibility(View.VISIBLE);
				} else {
					letterHolder.getRewardIcon().setVisibility(View.GONE);
				}
			} else if (selection.getQuantity() == 2) {
				holder.getStampLayout().setVisibility(View.VISIBLE);
				SectionItemHolder stampHolder = new SectionItemHolder(holder.getStampLayout());
				
				// Only the stamp panel sets a default image, and it does so before the URL.
				stampHolder.getProfile().setDefaultImageResId(R.drawable.dum_stamp_default);
				// The stamp panel reads the selection's second item throughout, where the letter
				// panel reads the first.
				stampHolder.getProfile().setImageUrl(selection.getSecondItem().getThumbnailImage(), imageLoader);
				
				stampHolder.getName().setText(selection.getSecondItem().getLocalizedName(activity.context));
				
				stampHolder.getDescription().setText(activity.getString(R.string.audio_player_popup_point, 
						AppUtil.formatNumberWithCommas((long)selection.getSecondItem().getPoint())));
				
				if (selection.getSecondItem().isPermitted()) {
					stampHolder.getPrice().setTextColor(Color.parseColor("#999999"));
					stampHolder.getPrice().setTextSize(TypedValue.COMPLEX_UNIT_PX, 
							activity.getResources().getDimensionPixelSize(R.dimen.sp13));
					stampHolder.getPrice().setText(activity.getString(R.string.t_purchase_complete));
					stampHolder.getGoldIcon().setVisibility(View.GONE);
				} else {
					stampHolder.getPrice().setTextColor(Color.parseColor("#de933a"));
					stampHolder.getPrice().setTextSize(TypedValue.COMPLEX_UNIT_PX, 
							activity.getResources().getDimensionPixelSize(R.dimen.sp12));
					
					if (selection.getSecondItem().getGold() > 0) {
						stampHolder.getGoldIcon().setVisibility(View.VISIBLE);
						stampHolder.getPrice().setText(activity.getString(R.string.common_gold, 
								AppUtil.formatNumberWithCommas((long)selection.getSecondItem().getGold())));
					} else {
						stampHolder.getGoldIcon().setVisibility(View.GONE);
						stampHolder.getPrice().setText(activity.getString(R.string.purchase_free));
					}
                }
				
				if (selection.getSecondItem().isRewardPurchase()) {
					stampHolder.getRewardIcon().setVisibility(View.VISIBLE);
				} else {
					stampHolder.getRewardIcon().setVisibility(View.GONE);
				}
			} else {
				holder.getDecoLayout().setVisibility(View.VISIBLE);
				SectionItemHolder decoHolder = new SectionItemHolder(holder.getDecoLayout());
				
				// The deco panel reads the selection's third item.
				decoHolder.getProfile().setImageUrl(selection.getThirdItem().getThumbnailImage(), imageLoader);
				decoHolder.getName().setText(selection.getThirdItem().getLocalizedName(activity.context));
				// INVISIBLE hides the points line but keeps its space in the layout, unlike GONE.
				decoHolder.getDescriptionLayout().setVisibility(View.INVISIBLE);
				
				if (selection.getThirdItem().isPermitted()) {
					decoHolder.getPrice().setTextColor(Color.parseColor("#999999"));
					decoHolder.getPrice().setTextSize(TypedValue.COMPLEX_UNIT_PX, 
							activity.getResources().getDimensionPixelSize(R.dimen.sp13));
					decoHolder.getPrice().setText(activity.getString(R.string.t_purchase_complete));
					decoHolder.getGoldIcon().setVisibility(View.GONE);
				} else {
					decoHolder.getPrice().setTextColor(Color.parseColor("#de933a"));
					decoHolder.getPrice().setTextSize(TypedValue.COMPLEX_UNIT_PX, 
							activity.getResources().getDimensionPixelSize(R.dimen.sp12));
					
					if (selection.getThirdItem().getGold() > 0) {
						decoHolder.getGoldIcon().setVisibility(View.VISIBLE);
						decoHolder.getPrice().setText(activity.getString(R.string.common_gold, 
								AppUtil.formatNumberWithCommas((long)selection.getThirdItem().getGold())));
					} else {
						decoHolder.getGoldIcon().setVisibility(View.GONE);
						decoHolder.getPrice().setText(activity.getString(R.string.purchase_free));
					}
                }
				
				if (selection.getThirdItem().isRewardPurchase()) {
					decoHolder.getRewardIcon().setVisibility(View.VISIBLE);
				} else {
					decoHolder.getRewardIcon().setVisibility(View.GONE);
				}
			}
		}
		
		return view;
	}

	@Override
	public void onClick(View v) {
		
	}
}
