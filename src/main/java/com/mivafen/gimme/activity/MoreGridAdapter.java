/*
 * Lays out MoreActivity's menu entries as a grid padded to full rows of three, and opens the
 * matching screen when an entry is tapped. getView reads each entry's tag value, background image,
 * name and flag from activity.menuItems. Padding cells past the last entry keep their space but
 * are invisible. The adapter is also the click listener for every entry, and onClick maps the tag
 * set in getView to a target activity.
 */
package com.mivafen.gimme.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.holder.InfoHolder;

public class MoreGridAdapter extends BaseAdapter implements View.OnClickListener {
    final MoreActivity activity;

    private LayoutInflater inflater;

    public MoreGridAdapter(MoreActivity activity) {
        this.activity = activity;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Rounds the count up to a multiple of three. Count 7 gives 7 + (2 - 6 % 3) = 9 and count
        // 9 gives 9 + 0 = 9. Count 0 gives 0 + (2 - (-1)) = 3, because Java's % keeps the sign of
        // the dividend.
        int count = activity.menuItems.getCount();
        // 3의 배수 아닌경우는 3의배수까지 빼주기 위해서
        return (int) (count + (2 - (count - 1) % 3));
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
        InfoHolder holder;

        if (convertView == null) {
            LayoutInflater inflate = activity.getLayoutInflater();
            convertView = inflate.inflate(R.layout.inflate_more_item, null);

            holder = new InfoHolder(convertView);

            convertView.setTag(holder);
        } else {
            holder = (InfoHolder) convertView.getTag();
        }

        // The holder records which grid position it is now showing, since convertViews are reused
        // across positions.
        holder.setPosition(position);

        // Real entries get content and the click listener. Padding cells use INVISIBLE rather than
        // GONE so the grid cell keeps its size.
        if (position < activity.menuItems.getCount()) {
            holder.getInfoLayout().setVisibility(View.VISIBLE);
            holder.getInfoLayout().setOnClickListener(this);
            holder.getInfoLayout().setTag(activity.menuItems.getFirstValue(position));

            holder.getImage().setBackgroundResource(activity.menuItems.getSecondValue(position));

            holder.getName().setText(activity.menuItems.getThirdValue(position));

            // With the fourth flag set, the name is darker, its height is dip32 and the ready
            // marker is hidden. Without it, the name is lighter, its height is dip16 and the
            // marker is shown. The height is changed on the view's existing layout params.
            if (activity.menuItems.isFourthFlag(position)) {
                holder.getName().setTextColor(Color.parseColor("#5c5c5c"));

                ViewGroup.LayoutParams lp = holder.getName().getLayoutParams();
                lp.height = activity.getResources().getDimensionPixelSize(R.dimen.dip32);

                holder.getReady().setVisibility(View.GONE);
            } else {
                holder.getName().setTextColor(Color.parseColor("#999999"));

                ViewGroup.LayoutParams lp = holder.getName().getLayoutParams();
                lp.height = activity.getResources().getDimensionPixelSize(R.dimen.dip16);

                holder.getReady().setVisibility(View.VISIBLE);
            }
        } else {
            holder.getInfoLayout().setVisibility(View.INVISIBLE);
        }
        // The new-item icon is hidden on every cell.
        holder.getNewIcon().setVisibility(View.INVISIBLE);

        // 세 번째 칸마다 오른쪽 구분선 숨김
        holder.getLineRight().setVisibility((position + 1) % 3 == 0 ? View.INVISIBLE : View.VISIBLE);

        return convertView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.info_layout) {
            // The tag is the menu entry's first value. Values 1 to 4 open the game main screen,
            // the shop, the item shop and the buy-gold popup; any other value does nothing.
            Integer videoType = (Integer) v.getTag();

            if (videoType == 1) {
                Intent intent = new Intent(activity.context, GameMainActivity.class);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.viewflipper_slide_in_right, R.anim.viewflipper_slide_out_right);
            } else if (videoType == 2) {
                Intent intent = new Intent(activity.context, ShopActivity.class);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.viewflipper_slide_in_right, R.anim.viewflipper_slide_out_right);

            } else if (videoType == 3) {
                Intent intent = new Intent(activity.context, ItemShopActivity.class);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.viewflipper_slide_in_right, R.anim.viewflipper_slide_out_right);
            }
            else if (videoType == 4) {
                // The buy-gold popup opens with the default transition; the other three use the
                // right-slide animation.
                Intent intent = new Intent(activity.context, ShopPopupBuyGoldActivity.class);
                activity.startActivity(intent);
            }

        }

    }
}
