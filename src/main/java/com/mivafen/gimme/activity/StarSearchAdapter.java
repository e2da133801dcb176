/*
 * Lists the star search activity's celebrities, one inflated row per profile with photo, name,
 * title, team, fan count, follow button and new badge. Tapping a row's follow area posts message 4
 * to the activity's messageHandler, either at once or, when the celebrity is already followed,
 * from the confirm dialog's OK via StarSearchCancelListener. Filtering goes to a lazily created
 * StarSearchFilter, whose results come back to the list through the same handler.
 */
package com.mivafen.gimme.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.android.volley.toolbox.ImageLoader;
import com.mivafen.gimme.custom.CustomPopupDialog;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.holder.GimmeItemHolder;
import com.mivafen.gimme.model.CelebrityProfile;
import com.mivafen.gimme.model.CodeManager;
import com.mivafen.gimme.util.AppUtil;

class StarSearchAdapter extends BaseAdapter implements View.OnClickListener, Filterable {
    final SearchStarActivity activity;
    private Context context;
    private Filter filter;
    private ImageLoader imageLoader;
    private LayoutInflater inflater;

    public StarSearchAdapter(SearchStarActivity searchStarActivity, Context context, ImageLoader imageLoader) {
        this.activity = searchStarActivity;
        this.context = context;
        this.imageLoader = imageLoader;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Count and rows read activity.celebrities directly, so replacing that list must be
        // followed by notifyDataSetChanged, as the handler does.
        return this.activity.celebrities.size();
    }

    @Override
    public Object getItem(int position) {
        return Integer.valueOf(position);
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GimmeItemHolder holder;
        // The holder is kept in the tag, so recycled rows skip the view lookups.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.gimme_star_search_category_detail_inflate, null);
            holder = new GimmeItemHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GimmeItemHolder) convertView.getTag();
        }
        CelebrityProfile star = (CelebrityProfile) this.activity.celebrities.get(position);
        // An empty thumbnail URL shows the default image instead of calling the image loader.
        if (TextUtils.isEmpty(star.getProfileThumbnailImage())) {
            holder.getImage().setImageResource(R.drawable.img_profile_default);
        } else {
            holder.getImage().setImageUrl(star.getProfileThumbnailImage(), this.imageLoader);
        }
        holder.getName().setText(star.getLocalizedName());
        holder.getTitle().setText(star.getTitle());
        // The team line is hidden for an empty localized team; otherwise it is formatted through
        // gimme_star_search_category_sub_group_name.
        if (TextUtils.isEmpty(star.getLocalizedTeam())) {
            holder.getGroup().setVisibility(View.GONE);
        } else {
            holder.getGroup().setVisibility(View.VISIBLE);
            holder.getGroup()
                    .setText(
                            this.activity.getResources().getString(R.string.gimme_star_search_category_sub_group_name,
                                    new Object[]{star.getLocalizedTeam()}));
        }
        // The fan count is shown only when fans are open, formatted with commas into
        // common_fan_count; otherwise the privacy label is shown.
        if (star.isOpenFan()) {
            holder.getPoint().setText(
                    this.activity.getResources()
                            .getString(
                                    R.string.common_fan_count,
                                    new Object[]{AppUtil.formatNumberWithCommas(Long.valueOf(star.getFanCount())
                                            .longValue())}));
        } else {
            holder.getPoint().setText(this.activity.getResources().getString(R.string.celebrity_privacy));
        }
        // Follow state from CodeManager picks the enabled icon and the online or offline button
        // background; onClick checks CodeManager again rather than reading this view.
        boolean gimme = CodeManager.getInstance().containsCode(star.getCode());
        holder.getGimmeIcon().setEnabled(gimme);
        holder.getGimmeButton().setBackgroundResource(
                gimme ? R.drawable.selector_btn_gimme_online_small : R.drawable.selector_btn_gimme_offline_small);
        holder.getGimmeLayout().setOnClickListener(this);
        // The position tag lets onClick find the profile, so it stays correct only while
        // celebrities keeps the order it was drawn with.
        holder.getGimmeLayout().setTag(Integer.valueOf(position));
        // The new badge depends on the activity's isRecent test of the profile's creation time.
        holder.getNewBadge().setVisibility(this.activity.isRecent(star.getCreatedAt()) ? View.VISIBLE : View.GONE);
        return convertView;
    }

    @Override
    public Filter getFilter() {
        // The filter is created on first use and reused for every later query.
        if (this.filter == null) {
            this.filter = new StarSearchFilter(this.activity);
        }
        return this.filter;
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored while the scrollHelper dialog is showing, so only one confirmation is
        // open and selectedIndex is not overwritten beneath it.
        if (v.getTag() != null && (this.activity.scrollHelper == null || !this.activity.scrollHelper.isShowing())) {
            // selectedIndex is stored before message 4 is posted, because the handler reads the
            // profile through it.
            this.activity.selectedIndex = (Integer) v.getTag();
            if (CodeManager.getInstance().containsCode(((CelebrityProfile) this.activity.celebrities.get(this.activity.selectedIndex)).getCode())) {
                this.activity.scrollHelper = new CustomPopupDialog(this.activity.context);
                this.activity.scrollHelper.setTitle(R.string.t_dialog_gimme_cancel);
                this.activity.scrollHelper.setMessage(R.string.dialog_gimme_cancel_message);
                this.activity.scrollHelper.setOkButton(android.R.string.ok, new StarSearchCancelListener(this));
                this.activity.scrollHelper.setCancelButton(android.R.string.cancel, null);
                this.activity.scrollHelper.show();
                return;
            }
            this.activity.messageHandler.sendEmptyMessage(4);
        }
    }
}
