/*
 * Binds the activity's ListItem entries, each wrapping a ShopItem, into rows with a thumbnail, a
 * name, a price or purchased label, and new markers. A tap on a row goes to the activity's
 * orderClickListener with the ShopItem stored as the row's tag, where a listener such as
 * ItemShopDecoItemClickListener reads it back. View types come from each ListItem, and only rows
 * of type 0 are enabled.
 */
package com.mivafen.gimme.activity;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.holder.SectionItemHolder;
import com.mivafen.gimme.list.AdapterItemListener;
import com.mivafen.gimme.model.ShopItem;
import com.mivafen.gimme.util.AppUtil;

class ItemShopDecoAdapter extends BaseAdapter  implements View.OnClickListener, AdapterItemListener {
    final ItemShopDecoActivity activity;

    private LayoutInflater inflater;
    private com.android.volley.toolbox.ImageLoader imageLoader;
    private Context context;

    public ItemShopDecoAdapter(ItemShopDecoActivity activity, Context context, com.android.volley.toolbox.ImageLoader imageLoader) {
        this.activity = activity;

        this.context = context;
        this.imageLoader = imageLoader;

        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public boolean isHeaderViewType(int position) {
        return position ==1;
    }

    @Override
    public int getCount() {
        return activity.items.size();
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
    public int getItemViewType(int position) {
        // Must return 0, 1 or 2 to stay within getViewTypeCount, because ListView recycles views
        // separately for each type.
        return activity.items.get(position).getType();
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Every position is cast to ShopItem and bound with one layout whatever its view type; an
        // entry whose getData is null gets its row hidden.
        ShopItem item = (ShopItem) activity.items.get(position).getData();

        SectionItemHolder holder;

        if (view == null) {
            // Inflated without a parent, so layout params from the layout's root element are not
            // applied.
            view = inflater.inflate(R.layout.inflate_itemshop_deco_list, null);
            holder = new SectionItemHolder(view);
            view.setTag(holder);
        } else {
            holder = (SectionItemHolder)view.getTag();
        }

        if (item == null) {
            holder.getItemLayout().setVisibility(View.GONE);
            return view;
        }

        holder.getItemLayout().setVisibility(View.VISIBLE);
        // The tag carries the item to the click listener, so it is set again on every bind of a
        // recycled row.
        holder.getRowItem().setTag(item);
        holder.getRowItem().setOnClickListener(activity.orderClickListener);
        activity.loadImage(holder.getProfile(), item.getThumbnailImage(), item.getThumbnailPath());

        holder.getName().setText(item.getName());
        // The description area is hidden but still takes its space, because INVISIBLE is used
        // rather than GONE.
        holder.getDescriptionLayout().setVisibility(View.INVISIBLE);
        // Permitted items show a grey purchase-complete label at the sp13 size. Other items show
        // an orange price at sp12: a comma-formatted gold amount with the gold icon, or the free
        // label with no icon when gold is 0 or less.
        if (item.isPermitted()) {
            holder.getPrice().setTextColor(Color.parseColor("#999999"));
            holder.getPrice().setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimensionPixelSize(R.dimen.sp13));
            holder.getPrice().setText(activity.getString(R.string.t_purchase_complete));
            holder.getGoldIcon().setVisibility(View.GONE);
        } else {
            holder.getPrice().setTextColor(Color.parseColor("#de933a"));
            holder.getPrice().setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimensionPixelSize(R.dimen.sp12));
            if (item.getGold() > 0) {
                holder.getGoldIcon().setVisibility(View.VISIBLE);
                holder.getPrice().setText(activity.getResources().getString(R.string.common_gold, AppUtil.formatNumberWithCommas(item.getGold())));
            } else {
                holder.getGoldIcon().setVisibility(View.GONE);
                holder.getPrice().setText(R.string.purchase_free);
            }
        }

        // Both new markers follow isRecent and are set on every bind so a recycled row keeps no
        // stale markers.
        holder.getNewIcon().setVisibility(item.isRecent() ? View.VISIBLE : View.GONE);
        holder.getNewBadge().setVisibility(item.isRecent() ? View.VISIBLE : View.GONE);
        
        return view;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public boolean isEnabled(int position) {
        // Rows of types 1 and 2 are not clickable or selectable; only type 0 is.
        return getItemViewType(position) == 0;
    }
}
