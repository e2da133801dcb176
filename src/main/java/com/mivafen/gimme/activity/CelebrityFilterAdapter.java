/*
 * Lists the activity's filters as rows in a filter dialog and applies a filter when its bar is
 * tapped. Rows share one click handler, which reads the row position from the bar's tag, resets
 * the activity's list state and posts messages 19 then 5 to the activity's handler.
 */
package com.mivafen.gimme.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.holder.BarItemHolder;

class CelebrityFilterAdapter extends BaseAdapter implements View.OnClickListener {
	final CelebrityDetailActivity activity;
	private Context context;
	private LayoutInflater inflater;

	public CelebrityFilterAdapter(CelebrityDetailActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return activity.filters.size();
	}

	@Override
	public Object getItem(int position) {
		// The item is just its position; the filter data is read from activity.filters in getView.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		View row = v;
		BarItemHolder holder;
		// A recycled row without a holder tag is inflated anew, so every row used below has a
		// BarItemHolder.
		if (row == null || row.getTag() == null) {
			row = inflater.inflate(R.layout.celebrity_list_filter_dialog_inflate, null);
			holder = new BarItemHolder(row);
			row.setTag(holder);
		} else {
			holder = (BarItemHolder) row.getTag();
		}

		// Bar image depends on place in the list: with 3 filters, 0 gets top, 1 mid, 2 bottom.
		// With 2 filters, 0 is top and 1 bottom; with 1 filter, position 0 gets top.
		if (position == 0) {
			holder.getBar().setImageResource(R.drawable.filter_top);
		} else if (position < (activity.filters.size() - 1)) {
			holder.getBar().setImageResource(R.drawable.filter_mid);
		} else {
			holder.getBar().setImageResource(R.drawable.filter_bottom);
		}
		// The position is stored on the bar so onClick can recover which filter was chosen.
		holder.getBar().setTag(position);
		holder.getBar().setOnClickListener(this);

		holder.getText().setText(activity.filters.get(position).title);
		// The text and check mark are selected only for the row matching activity.filterIndex.
		final boolean selected = activity.filterIndex == position;
		holder.getText().setSelected(selected);
		holder.getCheck().setSelected(selected);
		return row;
	}

	@Override
	public void onClick(View v) {
		// The tag is the boxed position set in getView.
		int index = (Integer) v.getTag();
		activity.listAdapter.clearItems();
		activity.listAdapter.refresh();
		activity.isLoading = true;
		activity.filterIndex = index;
		// Clearing the items, marking loading and resetting lastDate to empty makes the next load
		// start from the beginning for the new filter.
		activity.lastDate = "";
		activity.handler.sendEmptyMessage(19);
		activity.handler.sendEmptyMessage(5);
	}
}
