/*
 * Filters the activity's celebrity list against a typed query on the Filter's worker thread and
 * posts the result back as message 5, where the handler swaps it into the shown list. A profile
 * matches when AppUtil.containsKeyword finds the query in its English or native name, its English
 * or native team, or any of its tags.
 */
package com.mivafen.gimme.activity;

import android.os.Message;
import android.widget.Filter;

import com.mivafen.gimme.model.CelebrityProfile;
import com.mivafen.gimme.util.AppUtil;

import java.util.ArrayList;

class StarSearchFilter extends Filter {
    final SearchStarActivity activity;

    StarSearchFilter(SearchStarActivity searchStarActivity) {
        this.activity = searchStarActivity;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults results = new FilterResults();
        ArrayList<CelebrityProfile> filter = this.activity.getCelebrities();
        ArrayList<CelebrityProfile> filtered = new ArrayList();
        // A null or empty query returns the list getCelebrities gave, without copying it.
        if (constraint == null || constraint.toString().length() <= 0) {
            filtered = filter;
        } else {
            for (int i = 0; i < filter.size(); i++) {
                CelebrityProfile star = (CelebrityProfile) filter.get(i);
                boolean nameMatch = AppUtil.containsKeyword(star.getNameEn(), constraint.toString())
                        || AppUtil.containsKeyword(star.getName(), constraint.toString());
                boolean teamMatch = AppUtil.containsKeyword(star.getTeamEn(), constraint.toString())
                        || AppUtil.containsKeyword(star.getTeamName(), constraint.toString());
                boolean tagMatch = false;
                // The tag loop stops at the first match; for query "a" with tags "x" and "ab", the
                // second tag matches. getTags must not be null.
                for (String tag : star.getTags()) {
                    tagMatch = AppUtil.containsKeyword(tag, constraint.toString());
                    if (tagMatch) {
                        break;
                    }
                }
                if (nameMatch || teamMatch || tagMatch) {
                    filtered.add(star);
                }
            }
        }
        results.values = filtered;
        results.count = filtered.size();
        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        // Results go through the handler instead of touching the adapter here, so the list change
        // happens on the handler's thread.
        Message msg = new Message();
        msg.what = 5;
        msg.obj = results.values;
        this.activity.messageHandler.sendMessage(msg);
    }
}
