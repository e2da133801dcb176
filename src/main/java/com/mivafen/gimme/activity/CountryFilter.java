/*
 * Narrows the country list to names that contain the typed text. performFiltering builds the
 * matching subset of the activity's allCountries. publishResults copies that subset into the
 * activity's countries list and posts message 2, so the handler calls notifyDataSetChanged on the
 * adapter.
 */
package com.mivafen.gimme.activity;

import android.widget.Filter;

import com.mivafen.gimme.util.AppUtil;

import java.util.ArrayList;

class CountryFilter extends Filter {
	
	final CountryListAdapter adapter;
	
	CountryFilter(CountryListAdapter adapter) {
		super();
		
		this.adapter = adapter;
	}
	
	@Override
	protected FilterResults performFiltering(CharSequence constraint) {
		FilterResults results = new FilterResults();
		ArrayList<CountryItem> filteredList = new ArrayList<CountryItem>();
		CountryItem item;
		
		// A null or empty constraint skips matching and returns allCountries itself, so clearing
		// the search shows the full list again.
		if (constraint != null && constraint.toString().length() > 0) {
			for (int i=0; i<adapter.activity.allCountries.size(); i++) {
				item = (CountryItem)adapter.activity.allCountries.get(i);
				
				if (AppUtil.containsKeyword(item.name, constraint.toString())) {
					filteredList.add(item);
				}
			}
			
			results.values = filteredList;
			results.count = filteredList.size();
			return results;
		} else {
			results.values = adapter.activity.allCountries;
			results.count = adapter.activity.allCountries.size();
			return results;
		}
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void publishResults(CharSequence constraint, FilterResults results) {
		// The countries list is cleared and refilled in place rather than replaced, because the
		// adapter reads activity.countries on every call.
		if (results.values != null) {
			adapter.activity.countries.clear();
			adapter.activity.countries.addAll((ArrayList<CountryItem>)results.values);
		}
		
		adapter.activity.handler.sendEmptyMessage(2);
	}
}
