/*
 * Lists one character's shop items in a ListView, mixing section headers with item rows for four
 * categories: sets (5), letter paper (0), stamps (1) and deco (2). Each row comes from
 * activity.items as a ListItem whose type picks header (1) or item (0) and whose data is a
 * ShopItem. One inflated layout holds every variant through a MultiLayoutHolder. getView hides
 * them all and shows only the one the row needs. Item rows are tagged with their ShopItem and
 * share the activity's clickListener, while images go through activity.loadImage.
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
import com.mivafen.gimme.holder.MultiLayoutHolder;
import com.mivafen.gimme.list.AdapterItemListener;
import com.mivafen.gimme.list.ListItem;
import com.mivafen.gimme.model.ShopCatalog;
import com.mivafen.gimme.model.ShopItem;
import com.mivafen.gimme.util.AppUtil;

/**
 * Implements AdapterItemListener through isHeaderViewType, which marks type 1 as the header type.
 */
class ItemShopCharacterAdapter extends BaseAdapter implements android.view.View.OnClickListener, AdapterItemListener {
    private Context context;
    private ImageLoader imageLoader;
    private LayoutInflater inflater;
    final ItemShopCharacterActivity activity;

    public ItemShopCharacterAdapter(ItemShopCharacterActivity itemshopcharacteractivity, Context context1, ImageLoader imageloader) {
        activity = itemshopcharacteractivity;
        context = context1;
        imageLoader = imageloader;
        inflater = (LayoutInflater)context1.getSystemService("layout_inflater");
    }

    // Item set: shows the contained stamp, deco and letter paper and sums their points
    private void bindSetItem(MultiLayoutHolder multilayoutholder, ShopItem shopitem, int i) {
        // The whole set row is the tap target, and its ShopItem tag is what the shared click
        // listener receives.
        multilayoutholder.getPackageLayout().setVisibility(View.VISIBLE);
        multilayoutholder.getPackageLayout().setTag(shopitem);
        multilayoutholder.getPackageLayout().setOnClickListener(activity.clickListener);
        // j totals the points of the parts found in the catalog, and a missing part adds nothing.
        // For example, a stamp worth 100 and a deco worth 50 with no letter paper give 150.
        int j;
        // Each part of a set is looked up by its id in the ShopCatalog singleton, and a null
        // result means the part is not there.
        ShopItem shopitem2 = ShopCatalog.getInstance().getStamp(shopitem.getBundle().getStampId());
        if (shopitem2 == null) {
            multilayoutholder.getPackageStampLayer().setVisibility(View.GONE);
            j = 0;
        } else {
            multilayoutholder.getPackageStampLayer().setVisibility(View.VISIBLE);
            // A default stamp image is set on the view before loading, as bindStampItem does for
            // single stamps.
            multilayoutholder.getPackageStampProfile().setDefaultImageResId(R.drawable.dum_stamp_default);
            // activity.loadImage gets both the remote thumbnail URL and the local thumbnail path
            // of the part.
            activity.loadImage(multilayoutholder.getPackageStampProfile(), shopitem2.getThumbnailImage(), shopitem2.getThumbnailPath());
            j = shopitem2.getPoint() + 0;
        }
        ShopItem shopitem3 = ShopCatalog.getInstance().getDeco(shopitem.getBundle().getDecoId());
        if (shopitem3 == null) {
            // A missing deco hides its whole layer, like the stamp.
            multilayoutholder.getPackageDecoLayer().setVisibility(View.GONE);
        } else {
            multilayoutholder.getPackageDecoLayer().setVisibility(View.VISIBLE);
            activity.loadImage(multilayoutholder.getPackageDecoProfile(), shopitem3.getThumbnailImage(), shopitem3.getThumbnailPath());
            j += shopitem3.getPoint();
        }
        ShopItem shopitem4 = ShopCatalog.getInstance().getLetterPaper(shopitem.getBundle().getLetterPaperId());
        // Missing letter paper adds no points and hides the letter image.
        if (shopitem4 == null) {
            multilayoutholder.getPackageLetterProfile().setVisibility(View.GONE);
        } else {
            multilayoutholder.getPackageLetterProfile().setVisibility(View.VISIBLE);
            activity.loadImage(multilayoutholder.getPackageLetterProfile(), shopitem4.getThumbnailImage(), shopitem4.getThumbnailPath());
            j += shopitem4.getPoint();
        }
        // Set names use the localized name, while single items use getName.
        multilayoutholder.getPackageName().setText(shopitem.getLocalizedName(activity.context));
        // The description shows the summed points of the parts, not a point value of the set
        // itself.
        multilayoutholder.getPackageDescription().setText(activity.getString(R.string.audio_player_popup_point, AppUtil.formatNumberWithCommas((long)j)));
        // This price block is repeated in each bind method. An owned (permitted) item shows the
        // purchase-complete text in grey at sp13 with no gold icon. Otherwise the text is orange
        // at sp12 and shows the gold price with its icon.
        if (shopitem.isPermitted()) {
            multilayoutholder.getPackagePrice().setTextColor(Color.parseColor("#999999"));
            multilayoutholder.getPackagePrice().setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimensionPixelSize(R.dimen.sp13));
            multilayoutholder.getPackagePrice().setText(activity.getString(R.string.t_purchase_complete));
            multilayoutholder.getPackageGoldIcon().setVisibility(View.GONE);
        } else {
            multilayoutholder.getPackagePrice().setTextColor(Color.parseColor("#de933a"));
            multilayoutholder.getPackagePrice().setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimensionPixelSize(R.dimen.sp12));
            // A gold price of 0 or below shows the free label instead.
            if (shopitem.getGold() > 0) {
                multilayoutholder.getPackageGoldIcon().setVisibility(View.VISIBLE);
                multilayoutholder.getPackagePrice().setText(activity.getString(R.string.common_gold, AppUtil.formatNumberWithCommas((long)shopitem.getGold())));
            } else {
                multilayoutholder.getPackageGoldIcon().setVisibility(View.GONE);
                multilayoutholder.getPackagePrice().setText(activity.getString(R.string.purchase_free));
            }
        }
    }

    /**
     * Fills the letter paper row from the item's own thumbnail, name, points and price.
     */
    private void bindLetterItem(MultiLayoutHolder multilayoutholder, ShopItem shopitem, int i) {
        multilayoutholder.getLetterLayout().setVisibility(View.VISIBLE);
        multilayoutholder.getLetterLayout().setTag(shopitem);
        multilayoutholder.getLetterLayout().setOnClickListener(activity.clickListener);
        activity.loadImage(multilayoutholder.getLetterProfile(), shopitem.getThumbnailImage(), shopitem.getThumbnailPath());
        multilayoutholder.getLetterName().setText(shopitem.getName());
        multilayoutholder.getLetterDescription().setText(activity.getString(R.string.audio_player_popup_point, AppUtil.formatNumberWithCommas((long)shopitem.getPoint())));
        if (shopitem.isPermitted()) {
            multilayoutholder.getLetterPrice().setTextColor(Color.parseColor("#999999"));
            multilayoutholder.getLetterPrice().setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimensionPixelSize(R.dimen.sp13));
            multilayoutholder.getLetterPrice().setText(activity.getString(R.string.t_purchase_complete));
            multilayoutholder.getLetterGoldIcon().setVisibility(View.GONE);
        } else {
            multilayoutholder.getLetterPrice().setTextColor(Color.parseColor("#de933a"));
            multilayoutholder.getLetterPrice().setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimensionPixelSize(R.dimen.sp12));
            if (shopitem.getGold() > 0) {
                multilayoutholder.getLetterGoldIcon().setVisibility(View.VISIBLE);
                multilayoutholder.getLetterPrice().setText(activity.getString(R.string.common_gold, AppUtil.formatNumberWithCommas((long)shopitem.getGold())));
            } else {
                multilayoutholder.getLetterGoldIcon().setVisibility(View.GONE);
                multilayoutholder.getLetterPrice().setText(activity.getString(R.string.purchase_free));
            }
        }
        // 0 and 8 are View.VISIBLE and View.GONE, and both the new icon and the new badge follow
        // isRecent.
        multilayoutholder.getLetterNewIcon().setVisibility(shopitem.isRecent() ? 0 : 8);
        multilayoutholder.getLetterNewBadge().setVisibility(shopitem.isRecent() ? 0 : 8);
    }

    /**
     * Follows the same steps as bindLetterItem using the stamp views, and also sets a default
     * stamp image on the view before loadImage is called.
     */
    private void bindStampItem(MultiLayoutHolder multilayoutholder, ShopItem shopitem, int i) {
        multilayoutholder.getStampLayout().setVisibility(View.VISIBLE);
        multilayoutholder.getStampLayout().setTag(shopitem);
        multilayoutholder.getStampLayout().setOnClickListener(activity.clickListener);
        multilayoutholder.getStampProfile().setDefaultImageResId(R.drawable.dum_stamp_default);
        activity.loadImage(multilayoutholder.getStampProfile(), shopitem.getThumbnailImage(), shopitem.getThumbnailPath());
        multilayoutholder.getStampName().setText(shopitem.getName());
        multilayoutholder.getStampDescription().setText(activity.getString(R.string.audio_player_popup_point, AppUtil.formatNumberWithCommas((long)shopitem.getPoint())));
        if (shopitem.isPermitted()) {
            multilayoutholder.getStampPrice().setTextColor(Color.parseColor("#999999"));
            multilayoutholder.getStampPrice().setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimensionPixelSize(R.dimen.sp13));
            multilayoutholder.getStampPrice().setText(activity.getString(R.string.t_purchase_complete));
            multilayoutholder.getStampGoldIcon().setVisibility(View.GONE);
        } else {
            multilayoutholder.getStampPrice().setTextColor(Color.parseColor("#de933a"));
            multilayoutholder.getStampPrice().setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimensionPixelSize(R.dimen.sp12));
            if (shopitem.getGold() > 0) {
                multilayoutholder.getStampGoldIcon().setVisibility(View.VISIBLE);
                multilayoutholder.getStampPrice().setText(activity.getString(R.string.common_gold, AppUtil.formatNumberWithCommas((long)shopitem.getGold())));
            } else {
                multilayoutholder.getStampGoldIcon().setVisibility(View.GONE);
                multilayoutholder.getStampPrice().setText(activity.getString(R.string.purchase_free));
            }
        }
        multilayoutholder.getStampNewIcon().setVisibility(shopitem.isRecent() ? 0 : 8);
        multilayoutholder.getStampNewBadge().setVisibility(shopitem.isRecent() ? 0 : 8);
    }

    /**
     * Follows the same steps as bindLetterItem using the deco views.
     */
    private void bindDecoItem(MultiLayoutHolder multilayoutholder, ShopItem shopitem, int i) {
        multilayoutholder.getDecoLayout().setVisibility(View.VISIBLE);
        multilayoutholder.getDecoLayout().setTag(shopitem);
        multilayoutholder.getDecoLayout().setOnClickListener(activity.clickListener);
        activity.loadImage(multilayoutholder.getDecoProfile(), shopitem.getThumbnailImage(), shopitem.getThumbnailPath());
        multilayoutholder.getDecoName().setText(shopitem.getName());
        multilayoutholder.getDecoDescription().setText(activity.getString(R.string.audio_player_popup_point, AppUtil.formatNumberWithCommas((long)shopitem.getPoint())));
        if (shopitem.isPermitted()) {
            multilayoutholder.getDecoPrice().setTextColor(Color.parseColor("#999999"));
            multilayoutholder.getDecoPrice().setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimensionPixelSize(R.dimen.sp13));
            multilayoutholder.getDecoPrice().setText(activity.getString(R.string.t_purchase_complete));
            multilayoutholder.getDecoGoldIcon().setVisibility(View.GONE);
        } else {
            multilayoutholder.getDecoPrice().setTextColor(Color.parseColor("#de933a"));
            multilayoutholder.getDecoPrice().setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimensionPixelSize(R.dimen.sp12));
            if (shopitem.getGold() > 0) {
                multilayoutholder.getDecoGoldIcon().setVisibility(View.VISIBLE);
                multilayoutholder.getDecoPrice().setText(activity.getString(R.string.common_gold, AppUtil.formatNumberWithCommas((long)shopitem.getGold())));
            } else {
                multilayoutholder.getDecoGoldIcon().setVisibility(View.GONE);
                multilayoutholder.getDecoPrice().setText(activity.getString(R.string.purchase_free));
            }
        }
        multilayoutholder.getDecoNewIcon().setVisibility(shopitem.isRecent() ? 0 : 8);
        multilayoutholder.getDecoNewBadge().setVisibility(shopitem.isRecent() ? 0 : 8);
    }

    /**
     * Reports type 1 as the header type.
     */
    @Override
    public boolean isHeaderViewType(int i) {
        return i == 1;
    }

    @Override
    public int getCount() {
        // Headers and item rows are both counted.
        int i = activity.items.size();
        return i;
    }

    /**
     * Returns the position itself, not the ShopItem; callers that need the item read
     * activity.items.
     */
    @Override
    public Object getItem(int i) {
        Integer integer = Integer.valueOf(i);
        return integer;
    }

    @Override
    public long getItemId(int i) {
        return (long)i;
    }

    /**
     * The ListItem's type is returned unchecked, so it must be 0 or 1 to stay within
     * getViewTypeCount.
     */
    @Override
    public int getItemViewType(int i) {
        int j = ((ListItem)activity.items.get(i)).getType();
        return j;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
        MultiLayoutHolder multilayoutholder;
        // Headers also carry a ShopItem, and its category picks the section title.
        ListItem listitem = (ListItem)activity.items.get(i);
        ShopItem shopitem = (ShopItem)listitem.getData();
        // Rows of both types share one layout, so a recycled view of either type can be reused;
        // its holder is kept in the view tag.
        if (view == null) {
            view = inflater.inflate(R.layout.inflate_itemshop_search_result_list, null);
            multilayoutholder = new MultiLayoutHolder(view);
            view.setTag(multilayoutholder);
        } else {
            multilayoutholder = (MultiLayoutHolder)view.getTag();
        }
        // Every variant is hidden first because a recycled view may still show the layout of its
        // previous row.
        multilayoutholder.getSectionLayout().setVisibility(View.GONE);
        multilayoutholder.getPackageLayout().setVisibility(View.GONE);
        multilayoutholder.getLetterLayout().setVisibility(View.GONE);
        multilayoutholder.getStampLayout().setVisibility(View.GONE);
        multilayoutholder.getDecoLayout().setVisibility(View.GONE);
        // View type 1 is a section header
        if (listitem.getType() == 1) {
            multilayoutholder.getSectionLayout().setVisibility(View.VISIBLE);
            // Category numbers map to titles: 5 is set, 0 is letter, 1 is stamp and 2 is deco.
            if (shopitem.getCategory() == 5) {
                multilayoutholder.getSectionName().setText(R.string.itemset);
            } else if (shopitem.getCategory() == 0) {
                multilayoutholder.getSectionName().setText(R.string.compose_message_menu_letter);
            } else if (shopitem.getCategory() == 1) {
                multilayoutholder.getSectionName().setText(R.string.compose_message_menu_stamp);
            } else if (shopitem.getCategory() == 2) {
                multilayoutholder.getSectionName().setText(R.string.deco);
            }
        } else if (shopitem.getCategory() == 5) {
            // Item rows dispatch on the same category numbers to the four bind methods, and an
            // item of any other category shows no layout at all.
            bindSetItem(multilayoutholder, shopitem, i);
        } else if (shopitem.getCategory() == 0) {
            bindLetterItem(multilayoutholder, shopitem, i);
        } else if (shopitem.getCategory() == 1) {
            bindStampItem(multilayoutholder, shopitem, i);
        } else if (shopitem.getCategory() == 2) {
            bindDecoItem(multilayoutholder, shopitem, i);
        }
        return view;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public boolean isEnabled(int i) {
        return getItemViewType(i) == 0;
    }

    @Override
    public void onClick(View view) {
        if (view.getTag() == null) {
        }
    }
}
