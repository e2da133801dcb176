/*
 * Shows the country filter rows of TotalStarActivity and edits the activity's filter state when a
 * row is tapped. Entries of rank 0 or 1 appear as fixed single-choice rows, selected when their
 * rank equals filterMode. Entries of rank 2 and above appear as checkbox rows, selected when their
 * code is in selectedCountries. Each accepted click writes filterMode or selectedCountries and
 * then sends message 7 to the activity's handler; TotalStarHandler answers that message with
 * notifyDataSetChanged, which redraws every row.
 */
package com.mivafen.gimme.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.holder.OptionHolder;

public class CountryAdapter extends BaseAdapter implements View.OnClickListener
{
	final TotalStarActivity activity;
	
	public CountryAdapter(TotalStarActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.filterItems.size();
	}
	
	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the entry, so callers must read
		// activity.filterItems to get the data.
		return position;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		OptionHolder tag = null;
		
		View view = convertView;
		// A new row inflates the layout and stores its OptionHolder as the view tag, so a recycled
		// row reuses the holder instead of looking up its views again.
		if(view == null){
			view = activity.getLayoutInflater().inflate(R.layout.inflate_celebrity_country_row, null);
			tag = new OptionHolder(view);
			view.setTag(tag);
		}
		else{
			tag = (OptionHolder) view.getTag();
		}
		
		CountryEntry itemInfo = activity.filterItems.get(position);
		if(itemInfo.rank >= 2){
			boolean selected = false;
			
			// Linear scan of selectedCountries, so each checkbox row costs one pass over the
			// chosen codes.
			for(String code : activity.selectedCountries){
				if(code.equals(itemInfo.code)){
					selected = true;
					break;
				}
			}

			tag.getFixedLayout().setVisibility(View.GONE);
			tag.getCheckboxLayout().setVisibility(View.VISIBLE);
			
			tag.getCheckText().setText(itemInfo.name);
			
			tag.getCheckText().setSelected(selected);
			tag.getCheckCheck().setSelected(selected);
			
			tag.getCheckBtn().setTag(itemInfo);
			tag.getCheckBtn().setOnClickListener(this);
		}
		else{
			boolean selected = false;
			if(itemInfo.rank == activity.filterMode){
				selected = true;
			}
			
			tag.getFixedLayout().setVisibility(View.VISIBLE);
			tag.getCheckboxLayout().setVisibility(View.GONE);
			
			tag.getFixedText().setText(itemInfo.name);
			
			tag.getFixedText().setSelected(selected);
			tag.getFixedCheck().setSelected(selected);
			
			tag.getFixedBtn().setTag(itemInfo);
			tag.getFixedBtn().setOnClickListener(this);
			
			// The divider shows only under the rank 0 row; rank 1 uses INVISIBLE, which keeps the
			// space without drawing the line.
			tag.getFixedLine().setVisibility(itemInfo.rank == 0 ? View.VISIBLE : View.INVISIBLE);
		}
		tag.getFinishLine().setVisibility(View.GONE);
		return view;
    }

	@Override
	public void onClick(View v)
    {
		CountryEntry item = (CountryEntry) v.getTag();
		
		if(v.getId() == R.id.fixed_btn){
			activity.filterMode = item.rank;
			
			// Picking the rank 0 option clears every chosen country; any other fixed option calls
			// restoreCountries on the activity.
			if(activity.filterMode == 0){
				activity.selectedCountries.clear();
			}
			else{
				activity.restoreCountries();
			}
			
			activity.handler.sendEmptyMessage(7);
		}
		else if(v.getId() == R.id.check_btn){
			// Checkbox taps change nothing unless filterMode is 1. In that mode a code with no
			// match is added and a matched code is removed, and the new set is persisted through
			// saveCountries.
			if(activity.filterMode == 1){
				String saved = "";
				for(String code : activity.selectedCountries){
					if(code.equals(item.code)){
						saved = code;
						break;
					}
				}
				
				if(saved.isEmpty() == true){
					activity.selectedCountries.add(item.code);
				}
				else{
					activity.selectedCountries.remove(item.code);
				}
				
				activity.saveCountries();
				
				activity.handler.sendEmptyMessage(7);
			}
		}
    }
}
