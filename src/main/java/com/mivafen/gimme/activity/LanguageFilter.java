/*
 * Filters the language list by name for LanguageListAdapter. performFiltering runs on Filter's
 * worker thread over the activity's originalItems and keeps the items whose languageName matches
 * the typed text according to AppUtil.containsKeyword. publishResults runs on the UI thread,
 * copies the matches into the activity's items list and sends what 2 so the handler refreshes the
 * adapter.
 */
package com.mivafen.gimme.activity;

import android.widget.Filter;

import com.mivafen.gimme.util.AppUtil;

import java.util.ArrayList;

class LanguageFilter extends Filter {
    final LanguageListAdapter adapter;

    LanguageFilter(LanguageListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults results = new FilterResults();
        ArrayList<LanguageItem> filterArrayList = new ArrayList<LanguageItem>();

        if (constraint == null || constraint.toString().length() <= 0) {
            // With no text, the originalItems list object itself is handed back, not a copy.
            results.values = adapter.activity.originalItems;
            results.count = adapter.activity.originalItems.size();
        } else {
            // A linear scan that keeps the original order, so matches stay sorted the way
            // originalItems is.
            for (int i = 0; i < adapter.activity.originalItems.size(); i++) {
                LanguageItem item = (LanguageItem) adapter.activity.originalItems.get(i);
                if (AppUtil.containsKeyword(item.languageName, constraint.toString())) {
                    filterArrayList.add(item);
                }
            }
            results.values = filterArrayList;
            results.count = filterArrayList.size();
        }

        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        if (results.values != null) {
            adapter.activity.items.clear();
            // items is replaced in place, because the adapter reads its count and rows from this
            // same list.
            adapter.activity.items.addAll((ArrayList<LanguageItem>) results.values);
        }
        // Sent even when the list did not change, so each query triggers a refresh.
        adapter.activity.handler.sendEmptyMessage(2);
    }
}
