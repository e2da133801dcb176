/*
 * List adapter for the star alert screen. Rows come straight from the activity's celebrities list
 * and are bound into recycled AlertItemHolder views. A tap on a row's alert button becomes message
 * 4 on the activity's handler. StarAlertHandler answers message 4 by showing progress and starting
 * worker 130. Button state is read from CodeManager and the activity's alertSettings, so after
 * either changes, a notifyDataSetChanged redraws the buttons.
 */
package com.mivafen.gimme.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.volley.toolbox.ImageLoader;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.holder.AlertItemHolder;
import com.mivafen.gimme.model.CelebrityProfile;
import com.mivafen.gimme.model.CodeManager;

class StarAlertAdapter
extends BaseAdapter
implements View.OnClickListener {

	private LayoutInflater inflater;
	private Context context;
	final StarAlertActivity activity;
	private ImageLoader imageLoader;

	public StarAlertAdapter(final StarAlertActivity activity, final Context context,
	                        final ImageLoader imageLoader) {
		this.activity = activity;
		this.context = context;
		this.imageLoader = imageLoader;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// Every time the list asks for the count, this shows or hides the empty-list label, so an
		// empty celebrities list shows the label.
		activity.emptyListText.setVisibility(
			activity.celebrities.size() == 0 ? View.VISIBLE : View.GONE);
		return activity.celebrities.size();
	}

	@Override
	public Object getItem(final int position) {
		// Returns the position itself, not the profile; code that needs the row's data reads
		// activity.celebrities by index instead.
		return position;
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		final CelebrityProfile celebrity = activity.celebrities.get(position);
		AlertItemHolder holder;

		// A new view is inflated and given a holder only when no recycled view is passed in;
		// otherwise the holder stored in the tag is reused.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.inflate_star_alert_list, null);
			holder = new AlertItemHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (AlertItemHolder) convertView.getTag();
		}

		// profile image
		if (!TextUtils.isEmpty(celebrity.getProfileImage())) {
			holder.getProfile().setImageUrl(celebrity.getProfileImage(), imageLoader);
		} else {
			holder.getProfile().setImageResource(R.drawable.img_profile_default);
		}

		// name
		holder.getName().setText(celebrity.getLocalizedName());

		// group
		holder.getGroup().setText(celebrity.getLocalizedTeam());
		holder.getGroup().setVisibility(TextUtils.isEmpty(celebrity.getLocalizedTeam()) ? View.GONE : View.VISIBLE);

		// alert button
		final boolean enabled = CodeManager.getInstance().isEnabled(celebrity.getCode());
		holder.getAlertButton().setSelected(enabled);
		// onClick reads this position back from the tag as selectedIndex.
		holder.getAlertButton().setTag(position);
		// Every alert button is disabled while the entire push setting is off.
		holder.getAlertButton().setEnabled(activity.alertSettings.isPushEntireOn());
		holder.getAlertButton().setOnClickListener(this);

		return convertView;
	}

	@Override
	public void onClick(final View v) {
		if (R.id.alert == v.getId()) {
			// Resets selectedOtherIndex to -1 and records the tapped row before message 4 starts
			// the worker.
			activity.selectedOtherIndex = -1;
			activity.selectedIndex = (Integer) v.getTag();
			activity.handler.sendEmptyMessage(4);
		}
	}

}
