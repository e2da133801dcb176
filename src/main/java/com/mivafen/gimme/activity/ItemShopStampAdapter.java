/*
 * Binds the stamp shop list to the activity's items, with one row layout per position held by
 * SectionItemHolder. Each row that is shown is tagged with its ShopItem, and its clicks go to the
 * activity's orderClickListener, which reads that tag. Thumbnails load through the activity's
 * loadImage. Prices use the same owned, paid and free styling as the search adapter, and the new
 * icon and badge follow isRecent.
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

import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.holder.SectionItemHolder;
import com.mivafen.gimme.list.AdapterItemListener;
import com.mivafen.gimme.list.ListItem;
import com.mivafen.gimme.model.ShopItem;
import com.mivafen.gimme.util.AppUtil;

/**
 * Adapter for the stamp list. Rows with ShopItem data are bound as stamps through SectionItemHolder
 * with no header branch; rows without data hide the item layout.
 */
class ItemShopStampAdapter extends BaseAdapter implements OnClickListener, AdapterItemListener {
  final ItemShopStampActivity activity;
  private LayoutInflater inflater;
  private Context context;
  private com.android.volley.toolbox.ImageLoader imageLoader;

  public ItemShopStampAdapter(final ItemShopStampActivity activity, final Context mContext, final com.android.volley.toolbox.ImageLoader imageLoader) {
    this.activity = activity;
    this.context = mContext;
    this.imageLoader = imageLoader;
    inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  @Override
  public int getViewTypeCount() {
    // Three view types are declared. getItemViewType returns each row's ListItem type, which must
    // be 0, 1 or 2.
    return 3;
  }

  @Override
  public boolean isHeaderViewType(int position) {
    return position == 1;
  }

  @Override
  public boolean isEnabled(int position) {
    // Only type 0 rows are enabled for clicks.
    return getItemViewType(position) == 0;
  }

  @Override
  public int getCount() {
    return activity.items.size();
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
    return activity.items.get(position).getType();
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    final ListItem item = activity.items.get(position);
    final ShopItem shopItem = (ShopItem) item.getData();
    SectionItemHolder holder = null;

    // A single layout serves every row, so recycled views are reused without checking their type.
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.inflate_itemshop_stamp_list, null);
      holder = new SectionItemHolder(convertView);
      convertView.setTag(holder);
    }else {
      holder = (SectionItemHolder) convertView.getTag();
    }

    // A row without data shows nothing: the item layout is hidden and the view is returned before
    // any binding.
    if (shopItem == null) {
      holder.getItemLayout().setVisibility(View.GONE);
      return convertView;
    }

    // Visibility is restored here because a recycled view may have been hidden by the branch
    // above.
    holder.getItemLayout().setVisibility(View.VISIBLE);
    // orderClickListener reads this tag to find which item was tapped.
    holder.getRowItem().setTag(shopItem);
    holder.getRowItem().setOnClickListener(activity.orderClickListener);

    holder.getProfile().setDefaultImageResId(R.drawable.dum_stamp_default);
    activity.loadImage(holder.getProfile(), shopItem.getThumbnailImage(), shopItem.getThumbnailPath());
    holder.getName().setText(shopItem.getName());
    holder.getDescription().setText(activity.getResources().getString(R.string.audio_player_popup_point, AppUtil.formatNumberWithCommas(shopItem.getPoint())));

    // Owned items show grey 13sp purchase-complete text. Others show orange 12sp text with the
    // gold price and icon, or the free label when gold is not above zero.
    if (shopItem.isPermitted()) {
      holder.getPrice().setTextColor(Color.parseColor("#999999"));
      holder.getPrice().setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimensionPixelSize(R.dimen.sp13));
      holder.getPrice().setText(activity.getString(R.string.t_purchase_complete));
      holder.getGoldIcon().setVisibility(View.GONE);
    }else {
      holder.getPrice().setTextColor(Color.parseColor("#de933a"));
      holder.getPrice().setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimensionPixelSize(R.dimen.sp12));
      if (shopItem.getGold() > 0) {
        holder.getGoldIcon().setVisibility(View.VISIBLE);
        holder.getPrice().setText(activity.getResources().getString(R.string.common_gold, AppUtil.formatNumberWithCommas(shopItem.getGold())));
      }else {
        holder.getGoldIcon().setVisibility(View.GONE);
        holder.getPrice().setText(R.string.purchase_free);
      }
    }

    // Both markers are set on every bind, so a recycled row never keeps the previous item's new
    // marker.
    holder.getNewIcon().setVisibility(shopItem.isRecent() ? View.VISIBLE : View.GONE);
    holder.getNewBadge().setVisibility(shopItem.isRecent() ? View.VISIBLE : View.GONE);
    return convertView;
  }

  @Override
  public void onClick(final View v) {
  }
}
