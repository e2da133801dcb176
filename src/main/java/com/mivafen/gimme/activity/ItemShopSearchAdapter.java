/*
 * Binds the item shop search results, where each row is either a section header or one item of a
 * single category. getView takes the ListItem from the activity's items list and inflates or
 * reuses one shared row layout held by MultiLayoutHolder. It hides all five sub-layouts, then
 * shows the header or the one sub-layout that matches the item's category. Item rows are tagged
 * with their ShopItem, their clicks go to the activity's clickListener, and images load through
 * the activity's loadImage. The item-set row totals the points of its bundled parts, which it
 * looks up in the ShopCatalog singleton.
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
import com.mivafen.gimme.holder.MultiLayoutHolder;
import com.mivafen.gimme.list.AdapterItemListener;
import com.mivafen.gimme.list.ListItem;
import com.mivafen.gimme.model.ShopCatalog;
import com.mivafen.gimme.model.ShopItem;
import com.mivafen.gimme.util.AppUtil;

class ItemShopSearchAdapter extends BaseAdapter implements OnClickListener, AdapterItemListener {
  /**
   * The adapter reads activity.items on every call, so changes to that list appear only after the
   * adapter is notified.
   */
  final ItemShopSearchActivity activity;
  private Context context;
  private LayoutInflater inflater;
  private com.android.volley.toolbox.ImageLoader imageLoader;

  public ItemShopSearchAdapter(ItemShopSearchActivity activity, Context mContext,
                               com.android.volley.toolbox.ImageLoader imageLoader) {
    this.activity = activity;
    this.context = mContext;
    this.imageLoader = imageLoader;
    inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  /**
   * Fills the item-set sub-layout. The stamp, deco and letter paper ids in the item's bundle are
   * each looked up in ShopCatalog. A part that is found is shown, its thumbnail is loaded and its
   * points are added to packagePoint, while a missing part is hidden and adds nothing. For
   * example, a 100-point stamp, no deco and a 50-point letter paper give a description built from
   * 150.
   */
  private void bindItemSetRow(final MultiLayoutHolder holder, final ShopItem item, int position) {
    holder.getPackageLayout().setVisibility(View.VISIBLE);
    holder.getPackageLayout().setTag(item);
    holder.getPackageLayout().setOnClickListener(activity.clickListener);

    ShopItem stampItem = null, decoItem = null, letterItem = null;
    int packagePoint = 0;

    // item.getBundle() must be non-null for category 5 items, or this throws.
    stampItem = ShopCatalog.getInstance().getStamp(item.getBundle().getStampId());

    // Visibility is set on both branches because the holder may come from a recycled row that
    // showed a different bundle.
    if (stampItem == null) {
      holder.getPackageStampLayer().setVisibility(View.GONE);
    }else {
      holder.getPackageStampLayer().setVisibility(View.VISIBLE);
      // The stamp placeholder drawable is set before loading, as in stamp rows; the deco and
      // letter images get no default here.
      holder.getPackageStampProfile().setDefaultImageResId(R.drawable.dum_stamp_default);
      activity.loadImage(holder.getPackageStampProfile(), stampItem.getThumbnailImage(), stampItem.getThumbnailPath());
      packagePoint += stampItem.getPoint();
    }
    decoItem = ShopCatalog.getInstance().getDeco(item.getBundle().getDecoId());
    if (decoItem == null) {
      holder.getPackageDecoLayer().setVisibility(View.GONE);
    }else {
      holder.getPackageDecoLayer().setVisibility(View.VISIBLE);
      activity.loadImage(holder.getPackageDecoProfile(), decoItem.getThumbnailImage(), decoItem.getThumbnailPath());
      packagePoint += decoItem.getPoint();
    }

    // A missing letter paper hides the letter image and adds no points.
    letterItem = ShopCatalog.getInstance().getLetterPaper(item.getBundle().getLetterPaperId());
    if (letterItem == null) {
      holder.getPackageLetterProfile().setVisibility(View.GONE);
    } else {
      holder.getPackageLetterProfile().setVisibility(View.VISIBLE);
      activity.loadImage(holder.getPackageLetterProfile(), letterItem.getThumbnailImage(), letterItem.getThumbnailPath());
      packagePoint += letterItem.getPoint();
    }

    // The set shows its localized name, whereas the single-item rows below use getName().
    holder.getPackageName().setText(item.getLocalizedName(activity.context));
    // The description shows the summed points of the parts, not the set's own getPoint().
    holder.getPackageDescription().setText(activity.getString(R.string.audio_player_popup_point, AppUtil.formatNumberWithCommas(packagePoint)));
    // All four row kinds share this price styling. An owned item (isPermitted) shows grey 13sp
    // purchase-complete text with no gold icon. Otherwise the text is orange 12sp and shows the
    // gold price with its icon, or the free label when gold is zero or less.
    if (item.isPermitted()) {
      holder.getPackagePrice().setTextColor(Color.parseColor("#999999"));
      // COMPLEX_UNIT_PX is used because getDimensionPixelSize already converts the sp dimension to
      // pixels, so the size is not scaled twice.
      holder.getPackagePrice().setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimensionPixelSize(R.dimen.sp13));
      holder.getPackagePrice().setText(activity.getString(R.string.t_purchase_complete));
      holder.getPackageGoldIcon().setVisibility(View.GONE);
    }else {
      holder.getPackagePrice().setTextColor(Color.parseColor("#de933a"));
      holder.getPackagePrice().setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimensionPixelSize(R.dimen.sp12));
      if (item.getGold() > 0) {
        holder.getPackageGoldIcon().setVisibility(View.VISIBLE);
        holder.getPackagePrice().setText(activity.getString(R.string.common_gold, AppUtil.formatNumberWithCommas(item.getGold())));
      }else {
        holder.getPackageGoldIcon().setVisibility(View.GONE);
        holder.getPackagePrice().setText(R.string.purchase_free);
      }
    }
  }

  /**
   * Fills the letter sub-layout from the item itself: thumbnail, plain name, the item's own points
   * and the shared price styling.
   */
  private void bindLetterRow(final MultiLayoutHolder holder, final ShopItem item, int position) {
    holder.getLetterLayout().setVisibility(View.VISIBLE);
    holder.getLetterLayout().setTag(item);
    holder.getLetterLayout().setOnClickListener(activity.clickListener);

    activity.loadImage(holder.getLetterProfile(), item.getThumbnailImage(), item.getThumbnailPath());
    holder.getLetterName().setText(item.getName());
    holder.getLetterDescription().setText(activity.getResources().getString(R.string.audio_player_popup_point, AppUtil.formatNumberWithCommas(item.getPoint())));

    if (item.isPermitted()) {
      holder.getLetterPrice().setTextColor(Color.parseColor("#999999"));
      holder.getLetterPrice().setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimensionPixelSize(R.dimen.sp13));
      holder.getLetterPrice().setText(activity.getString(R.string.t_purchase_complete));
      holder.getLetterGoldIcon().setVisibility(View.GONE);
    }else {
      holder.getLetterPrice().setTextColor(Color.parseColor("#de933a"));
      holder.getLetterPrice().setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimensionPixelSize(R.dimen.sp12));
      if (item.getGold() > 0) {
        holder.getLetterGoldIcon().setVisibility(View.VISIBLE);
        holder.getLetterPrice().setText(activity.getResources().getString(R.string.common_gold, AppUtil.formatNumberWithCommas(item.getGold())));
      }else {
        holder.getLetterGoldIcon().setVisibility(View.GONE);
        holder.getLetterPrice().setText(R.string.purchase_free);
      }
    }

    // The new icon and badge are always hidden in search results, unlike the stamp list adapter,
    // which shows them for recent items.
    holder.getLetterNewIcon().setVisibility(View.GONE);
    holder.getLetterNewBadge().setVisibility(View.GONE);
  }

  /**
   * Works like the letter row, but on the stamp sub-layout, and it sets the stamp placeholder
   * drawable before loading.
   */
  private void bindStampRow(final MultiLayoutHolder holder, final ShopItem item, int position) {
    holder.getStampLayout().setVisibility(View.VISIBLE);
    holder.getStampLayout().setTag(item);
    holder.getStampLayout().setOnClickListener(activity.clickListener);

    holder.getStampProfile().setDefaultImageResId(R.drawable.dum_stamp_default);
    activity.loadImage(holder.getStampProfile(), item.getThumbnailImage(), item.getThumbnailPath());

    holder.getStampName().setText(item.getName());
    holder.getStampDescription().setText(activity.getResources().getString(R.string.audio_player_popup_point, AppUtil.formatNumberWithCommas(item.getPoint())));

    if (item.isPermitted()) {
      holder.getStampPrice().setTextColor(Color.parseColor("#999999"));
      holder.getStampPrice().setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimensionPixelSize(R.dimen.sp13));
      holder.getStampPrice().setText(activity.getString(R.string.t_purchase_complete));
      holder.getStampGoldIcon().setVisibility(View.GONE);
    }else {
      holder.getStampPrice().setTextColor(Color.parseColor("#de933a"));
      holder.getStampPrice().setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimensionPixelSize(R.dimen.sp12));
      if (item.getGold() > 0) {
        holder.getStampGoldIcon().setVisibility(View.VISIBLE);
        holder.getStampPrice().setText(activity.getResources().getString(R.string.common_gold, AppUtil.formatNumberWithCommas(item.getGold())));
      }else {
        holder.getStampGoldIcon().setVisibility(View.GONE);
        holder.getStampPrice().setText(R.string.purchase_free);
      }
    }

    holder.getStampNewIcon().setVisibility(View.GONE);
    holder.getStampNewBadge().setVisibility(View.GONE);
  }

  /**
   * Works like the letter row, but on the deco sub-layout; no default image is set before loading.
   */
  private void bindDecoRow(final MultiLayoutHolder holder, final ShopItem item, int position) {
    holder.getDecoLayout().setVisibility(View.VISIBLE);
    holder.getDecoLayout().setTag(item);
    holder.getDecoLayout().setOnClickListener(activity.clickListener);

    activity.loadImage(holder.getDecoProfile(), item.getThumbnailImage(), item.getThumbnailPath());
    holder.getDecoName().setText(item.getName());
    holder.getDecoDescription().setText(activity.getResources().getString(R.string.audio_player_popup_point, AppUtil.formatNumberWithCommas(item.getPoint())));

    if (item.isPermitted()) {
      holder.getDecoPrice().setTextColor(Color.parseColor("#999999"));
      holder.getDecoPrice().setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimensionPixelSize(R.dimen.sp13));
      holder.getDecoPrice().setText(activity.getString(R.string.t_purchase_complete));
      holder.getDecoGoldIcon().setVisibility(View.GONE);
    }else {
      holder.getDecoPrice().setTextColor(Color.parseColor("#de933a"));
      holder.getDecoPrice().setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimensionPixelSize(R.dimen.sp12));
      if (item.getGold() > 0) {
        holder.getDecoGoldIcon().setVisibility(View.VISIBLE);
        holder.getDecoPrice().setText(activity.getResources().getString(R.string.common_gold, AppUtil.formatNumberWithCommas(item.getGold())));
      }else {
        holder.getDecoGoldIcon().setVisibility(View.GONE);
        holder.getDecoPrice().setText(R.string.purchase_free);
      }
    }

    holder.getDecoNewIcon().setVisibility(View.GONE);
    holder.getDecoNewBadge().setVisibility(View.GONE);
  }

  @Override
  public int getViewTypeCount() {
    // Two view types: item (0) and header (1). getItemViewType returns ListItem.getType(), which
    // BaseAdapter requires to be 0 or 1 here.
    return 2;
  }

  @Override
  public boolean isHeaderViewType(int position) {
    return position == 1;
  }

  @Override
  public boolean isEnabled(int position) {
    // Only item rows (type 0) respond to clicks; header rows are disabled.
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
    // Header rows also carry ShopItem data, because the header title is chosen from that item's
    // category.
    final ListItem item = activity.items.get(position);
    final ShopItem shopItem = (ShopItem) item.getData();
    MultiLayoutHolder holder = null;

    // One layout holds every row kind, so any recycled view can be reused whatever its previous
    // type.
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.inflate_itemshop_search_result_list, null);
      holder = new MultiLayoutHolder(convertView);
      convertView.setTag(holder);
    }else {
      holder = (MultiLayoutHolder) convertView.getTag();
    }
    // All sub-layouts are hidden first because a recycled view may still show the previous row's
    // layout. Each bind method then shows only its own.
    holder.getSectionLayout().setVisibility(View.GONE);
    holder.getPackageLayout().setVisibility(View.GONE);
    holder.getLetterLayout().setVisibility(View.GONE);
    holder.getStampLayout().setVisibility(View.GONE);
    holder.getDecoLayout().setVisibility(View.GONE);

    // In a header row the title comes from the category: 5 item set, 0 letter, 1 stamp, 2 deco.
    // Any other category sets no title text.
    if (item.getType() == 1) {
      holder.getSectionLayout().setVisibility(View.VISIBLE);
      if (shopItem.getCategory() == 5) {
        holder.getSectionName().setText(R.string.itemset);
      }else if (shopItem.getCategory() == 0) {
        holder.getSectionName().setText(R.string.compose_message_menu_letter);
      }else if (shopItem.getCategory() == 1) {
        holder.getSectionName().setText(R.string.compose_message_menu_stamp);
      }else if (shopItem.getCategory() == 2) {
        holder.getSectionName().setText(R.string.deco);
      }
    } else {
      // Item rows dispatch on the same category codes. An unmatched category leaves the row with
      // everything hidden.
      if (shopItem.getCategory() == 5) {
        bindItemSetRow(holder, shopItem, position);
      }else if (shopItem.getCategory() == 0) {
        bindLetterRow(holder, shopItem, position);
      }else if (shopItem.getCategory() == 1) {
        bindStampRow(holder, shopItem, position);
      }else if (shopItem.getCategory() == 2) {
        bindDecoRow(holder, shopItem, position);
      }
    }

    return convertView;
  }

  @Override
  public void onClick(View v) {
    if (v.getTag() == null) {
      return;
    }
  }
}
