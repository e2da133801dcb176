/*
 * Shows the activity's celebrities list as a grid of three per row and returns the tapped
 * celebrity's code as the activity result. getCount and getView map row r to list indexes 3r, 3r+1
 * and 3r+2, and columns past the end of the list are hidden. Each visible column's profile view is
 * tagged with its list index, which onClick uses to read the code. Search goes through a filter
 * created on first use, and that filter rewrites the same celebrities list this grid reads.
 */
package com.mivafen.gimme.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.mivafen.gimme.model.CelebrityProfile;
import com.mivafen.gimme.model.CodeManager;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.holder.StarColumnsHolder;
import com.mivafen.gimme.list.AdapterItemListener;

class CommunityCelebritySelectionAdapter extends BaseAdapter implements View.OnClickListener, Filterable, AdapterItemListener {
  final CommunityCelebritySelectionActivity activity;

  private LayoutInflater inflater;
  private Context context;
  private Filter filter;

  public CommunityCelebritySelectionAdapter(CommunityCelebritySelectionActivity activity, Context ctx) {
    this.activity = activity;
    context = ctx;
    inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  @Override
  public boolean isHeaderViewType(int position) {
    return position == 1;
  }

  @Override
  public int getViewTypeCount() {
    return 2;
  }

  // three celebrities per row
  public int getCount() {
    // The count is rounded up to whole rows. For example, 7 celebrities give 7/3 = 2 with
    // remainder 1, so 3 rows; an empty list gives 0.
    int count = (activity.celebrities.size() == 0) ? 0 : activity.celebrities.size() / 3;
    if(activity.celebrities.size() % 3 != 0) {
      count++;
    }

    return count;
  }

  public Filter getFilter() {
    // Created on the first call and reused after that, so every search goes through one filter
    // instance.
    if(filter == null) {
      filter = new CommunityCelebritySelectionFilter(this);
    }
    return filter;
  }

  public Object getItem(int position) {
    // Returns row positions, not profiles.
    return position;
  }

  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View view;
    StarColumnsHolder holder;

    CelebrityProfile profile = activity.celebrities.get(position);

    if (convertView == null) {
      view = inflater.inflate(R.layout.board_list_new_star_list_inflate, null);
      holder = new StarColumnsHolder(view);
      view.setTag(holder);
    } else {
      view = convertView;
      holder = (StarColumnsHolder) convertView.getTag();
    }

    // The top header shows only on the first row; the else branch hides it again when a view is
    // recycled into a later row.
    if(position == 0) {
      holder.getTopHeader().setVisibility(View.VISIBLE);
    } else {
      holder.getTopHeader().setVisibility(View.GONE);
    }

    for(int idx = 0; idx < 3; idx++) {
      // The list index is worked out from row and column; for example, row 2, column 1 gives index
      // 7.
      int celCurrentIdx = position * 3 + idx;
      // Columns past the end of the list are made INVISIBLE rather than GONE, so a last row with
      // one or two entries keeps the three-column spacing.
      if(celCurrentIdx < activity.celebrities.size()) {
        holder.getStarProfile(idx).setTag(celCurrentIdx);
        holder.getStarProfile(idx).setOnClickListener(this);
        holder.getStarName(idx).setText(activity.celebrities.get(celCurrentIdx).getLocalizedName());
        holder.getStarGroup(idx).setText(activity.celebrities.get(celCurrentIdx).getLocalizedTeam());
        holder.getStarProfile(idx).setImageUrl(activity.celebrities.get(celCurrentIdx).getProfileThumbnailImage(), com.android.volley.a.ImageLoaderHolder.getImageLoader());

        // The badge shows when CodeManager holds this celebrity's code; both branches set
        // visibility because views are recycled.
        if(CodeManager.getInstance().containsCode(activity.celebrities.get(celCurrentIdx).getCode())) {
          holder.getStarGimme(idx).setVisibility(View.VISIBLE);
        } else {
          holder.getStarGimme(idx).setVisibility(View.GONE);
        }

        holder.getStarCheck(idx).setVisibility(View.GONE);
        holder.getColumn(idx).setVisibility(View.VISIBLE);
      } else {
        // no data
        holder.getColumn(idx).setVisibility(View.INVISIBLE);
      }

    }
    return view;
  }

  @Override
  public void onClick(View v) {
    // The tag is the list index set in getView, so it must still match the current celebrities
    // list when the tap arrives.
    int idx = (Integer) v.getTag();

    Intent intent = new Intent();
    intent.putExtra("celebrityCode", activity.celebrities.get(idx).getCode());
    // The caller reads the choice from the "celebrityCode" extra.
    activity.setResult(Activity.RESULT_OK, intent);
    activity.finish();
  }
}
