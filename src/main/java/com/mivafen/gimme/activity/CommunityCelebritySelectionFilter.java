/*
 * Filters celebrities by search text and publishes the result into the activity's list.
 * performFiltering runs on Filter's worker thread and matches each profile from
 * activity.loadCelebrities() by localized name or team; a null or empty constraint returns that
 * full list. publishResults runs on the UI thread, replaces the contents of celebrities, and posts
 * message 2, which the selection handler answers with notifyDataSetChanged.
 */
package com.mivafen.gimme.activity;

import android.widget.Filter;

import com.mivafen.gimme.model.CelebrityProfile;
import com.mivafen.gimme.util.AppUtil;

import java.util.ArrayList;

class CommunityCelebritySelectionFilter extends Filter {
  final CommunityCelebritySelectionAdapter adapter;

  CommunityCelebritySelectionFilter(CommunityCelebritySelectionAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  protected FilterResults performFiltering(CharSequence constraint) {
    FilterResults results = new FilterResults();
    ArrayList<Object> filterResults = new ArrayList<>();

    if (constraint != null && constraint.toString().length() > 0) {
      for (int i = 0; i < adapter.activity.loadCelebrities().size(); i++) {
        CelebrityProfile info = adapter.activity.loadCelebrities().get(i);

        // A profile is kept when either its name or its team contains the keyword, and it is added
        // only once even if both match.
        if (AppUtil.containsKeyword(info.getLocalizedName(), constraint.toString()) || AppUtil.containsKeyword(info.getLocalizedTeam(), constraint.toString())) {
          filterResults.add(info);
        }
      }

      results.values = filterResults;
      results.count = filterResults.size();
    } else {
      results.values = adapter.activity.loadCelebrities();
      results.count = adapter.activity.loadCelebrities().size();
    }
    return results;
  }

  @Override
  protected void publishResults(CharSequence constraint, FilterResults results) {
    // When there are no values the list is left as it was, but message 2 is still posted so the
    // grid refreshes.
    if(results.values != null) {
      adapter.activity.celebrities.clear();
      adapter.activity.celebrities.addAll((ArrayList<CelebrityProfile>) results.values);
    }
    adapter.activity.handler.sendEmptyMessage(2);
  }
}
