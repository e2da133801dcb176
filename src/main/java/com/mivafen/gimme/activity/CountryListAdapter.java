/*
 * Lists the activity's filtered countries and marks the rows whose code equals
 * activity.selectedCode. It also hands out a CountryFilter and answers section lookups for fast
 * scrolling. buildSectionIndex maps each initial letter to the first row that has it.
 * getPositionForSection resolves a section through the key that activity.indexerBar reports for
 * it. The section lookups depend on buildSectionIndex having run first, since the map starts null.
 */
package com.mivafen.gimme.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.SectionIndexer;

import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.holder.CountryCheckHolder;
import com.mivafen.gimme.util.AppUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

class CountryListAdapter extends BaseAdapter implements Filterable, SectionIndexer {

	final ProfileInfoCountryActivity activity;
	
	private Filter filter;
	
	private Context context;
	private LayoutInflater inflater;
	
	private HashMap<String, Integer> sectionIndexMap;
	
	private String sections[];
	
	public CountryListAdapter(ProfileInfoCountryActivity activity, Context context) {
		super();
		
		this.activity = activity;
		
		this.context = context;
		this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Takes the first character of AppUtil.toSearchKey(name) for each row and records where it
	 * first changes. Items should be sorted by that key: for initials A, A, B the map becomes
	 * {A=0, B=2}.
	 */
	final void buildSectionIndex(ArrayList<CountryItem> items) {
		String last = "";
		CountryItem item;
		sectionIndexMap = new HashMap<String, Integer>();
		
		// remember the first position of each initial letter
		for (int i=0; i<items.size(); i++) {
			item = items.get(i);
			// substring(0, 1) needs a search key of at least one character.
			String country = AppUtil.toSearchKey(item.name).substring(0, 1);
			
			// A letter that comes back after a different one is put again, overwriting its earlier
			// position.
			if (!last.equals(country)) {
				sectionIndexMap.put(country, i);
				last = country;
			}
		}
		
		Iterator<String> iterator = sectionIndexMap.keySet().iterator();
		String container;
		ArrayList<String> containerList = new ArrayList<String>();
		while (iterator.hasNext()) {
			container = iterator.next();
			containerList.add(container);
		}
		
		// The sections array holds the distinct initials in sorted order.
		Collections.sort(containerList);
		sections = new String[containerList.size()];
		containerList.toArray(sections);
	}
	
	@Override
	public int getCount() {
		return activity.countries.size();
	}
	
	@Override
	public Filter getFilter() {
		if (filter == null) {
			filter = new CountryFilter(this);
		}
		return filter;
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
	public int getPositionForSection(int section) {
		try {
			activity.listView.smoothScrollBy(0, 0);
			// A key missing from the map unboxes null and throws NullPointerException, as does a
			// map that is not built yet. Both are caught and return -1.
			return sectionIndexMap.get(activity.indexerBar.getSectionKey(section));
		} catch (NullPointerException e) {
			return -1;
		}
	}
	
	@Override
	public int getSectionForPosition(int position) {
		// The position is used as an index into the sorted sections, and the first row for that
		// initial is returned.
		return sectionIndexMap.get(sections[position]);
	}
	
	@Override
	public Object[] getSections() {
		return null;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final CountryItem item = (CountryItem)activity.countries.get(position);
		CountryCheckHolder checkHolder;
		
		View view = convertView;
		// Only a newly inflated row creates a CountryCheckHolder; a recycled row reuses the one
		// stored in its tag.
		if (view == null) {
			view = inflater.inflate(R.layout.profile_info_country_list_inflate, null);
			
			checkHolder = new CountryCheckHolder(view);
			view.setTag(checkHolder);
		} else {
			checkHolder = (CountryCheckHolder)view.getTag();
		}
		
		checkHolder.getCountry().setText(item.name);
		
		// The same code check drives both the label's selected state and the check box, so they
		// always agree.
		checkHolder.getCountry().setSelected(item.code.equals(activity.selectedCode));
		checkHolder.getSelect().setChecked(item.code.equals(activity.selectedCode));
		
		return view;
	}
}
