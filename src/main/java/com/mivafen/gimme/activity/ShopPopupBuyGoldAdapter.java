/*
 * List adapter for the buy-gold popup, with one row per GoldProduct in activity.tiers showing the
 * gold amount and a price button. The adapter is also the click listener for every price button. A
 * click records the row position in activity.payloadId and sends message 7, which the handler
 * turns into a progress dialog and request 162. Handler messages 3 and 8 look up the tier by that
 * same index.
 */
package com.mivafen.gimme.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.holder.PricePointHolder;
import com.mivafen.gimme.util.AppUtil;

class ShopPopupBuyGoldAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    private LayoutInflater inflater;
    final ShopPopupBuyGoldActivity activity;

    public ShopPopupBuyGoldAdapter(ShopPopupBuyGoldActivity act, Context con) {
        activity = act;
        context = con;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return activity.tiers.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the GoldProduct; rows read their tier directly from
        // activity.tiers.
        return Integer.valueOf(position);
    }

    @Override
    public long getItemId(int position) {
        return Integer.valueOf(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        GoldProduct goldProduct = (GoldProduct) activity.tiers.get(position);
        PricePointHolder holder;

        // Recycled rows keep their PricePointHolder in the view tag, so only new rows are
        // inflated.
        if (view == null) {
            view = inflater.inflate(R.layout.shop_gold_purchase_list_inflate, null);

            holder = new PricePointHolder(view);
            view.setTag(holder);
        } else {
            holder = (PricePointHolder) view.getTag();
        }

        holder.getPointText().setText(
                activity.getResources().getString(R.string.common_gold,
                        AppUtil.formatNumberWithCommas((long) goldProduct.gold)));

        // For the ko language code the price is gold times 1.1, truncated to a whole number and
        // shown with commas, so 1000 gold shows 1,100; other languages show priceUsd as is.
        if ("ko".equals(AppUtil.getLanguageCode(activity.context))) {
            holder.getPriceButton().setText(
                    activity.getResources().getString(R.string.common_won_only,
                            AppUtil.formatNumberWithCommas((long) (goldProduct.gold * 1.1))));
        } else {
            holder.getPriceButton().setText(
                    activity.getResources().getString(R.string.common_usd,
                            Float.toString(goldProduct.priceUsd)));
        }

        // Tagging the button with its position lets the shared onClick know which tier was tapped.
        holder.getPriceButton().setTag(Integer.valueOf(position));
        holder.getPriceButton().setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        activity.payloadId = (Integer) v.getTag();
        activity.handler.sendEmptyMessage(7);
    }
}
