/*
 * Binds the category list from activity.displayItems, where type-1 items are section headers
 * holding a CategoryHolder and type-0 items are celebrity rows holding a CelebrityProfile. getView
 * inflates or recycles a view for each type and fills it. The adapter is also the click listener
 * for each row's gimme area. onClick looks up the profile's state in CodeManager, then either
 * opens a cancel confirmation or shows progress and starts a load; it shares selectedIndex,
 * contentHelper and resumeSkipped with the activity.
 */
package com.mivafen.gimme.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.mivafen.gimme.list.AdapterItemListener;
import com.mivafen.gimme.list.ListItem;
import com.mivafen.gimme.custom.CustomPopupDialog;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.holder.GimmeItemHolder;
import com.mivafen.gimme.model.CelebrityProfile;
import com.mivafen.gimme.model.CodeManager;
import com.mivafen.gimme.util.AppUtil;

class CategoryAdapter extends BaseAdapter implements View.OnClickListener, AdapterItemListener {
	
	final CategoryActivity activity;
	
	private Context context;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	
	public CategoryAdapter(CategoryActivity activity, Context context, ImageLoader imageLoader) {
		this.activity = activity;
		
		this.context = context;
		this.imageLoader = imageLoader;
		this.inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public boolean isHeaderViewType(int position) {
		return position == 1;
	}
	
	@Override
	public int getViewTypeCount() {
		// Must cover the 0 and 1 that getItemViewType returns, because ListView keeps one recycle
		// pool per type and expects types in 0..count-1.
		return 2;
	}
	
	@Override
	public int getCount() {
		return activity.displayItems.size();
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
	public int getItemViewType(int position) {
		return activity.displayItems.get(position).getType();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		GimmeItemHolder holder = null;
		ListItem listItem = activity.displayItems.get(position);
		
		// type 1 is a section header, type 0 a celebrity row
		if (convertView == null || convertView.getTag() == null || listItem.getType() == 1) {
			if (listItem.getType() == 1) {
				view = inflater.inflate(R.layout.gimme_star_search_category_section_inflate, null);
			}
			else {
				view = inflater.inflate(R.layout.gimme_star_search_category_detail_inflate, null);
				holder = new GimmeItemHolder(view);
				view.setTag(holder);
			}
		}
		else {
			view = convertView;
			holder = (GimmeItemHolder)view.getTag();
		}
		
		if (listItem.getType() == 1) {
			CategoryHolder item = (CategoryHolder)listItem.getData();
			TextView sectionText = (TextView)view.findViewById(R.id.section);
			
			// CategoryHolder.type 1 selects the recommended-section string; any other value shows
			// the plain category title.
			sectionText.setText(item.type == 1 ? R.string.gimme_star_search_category_section_recommand : R.string.title_category);
		}
		else if (listItem.getType() == 0) {
			CelebrityProfile profile = (CelebrityProfile)listItem.getData();
			
			// Setting the default before the URL makes a recycled row show the placeholder, not
			// the previous profile's picture, while the new image loads.
			holder.getImage().setDefaultImageResId(R.drawable.img_profile_default);
			holder.getImage().setImageUrl(profile.getProfileImage(), imageLoader);
			
		
			holder.getName().setText(profile.getLocalizedName());
			holder.getTitle().setText(profile.getTitle());
			
			// Both branches set visibility because rows are recycled. A null or empty team hides
			// the group line; otherwise the team is formatted into the sub-group string.
			if (TextUtils.isEmpty(profile.getLocalizedTeam())){
				holder.getGroup().setVisibility(View.GONE);
								
				}else{
					holder.getGroup().setVisibility(View.VISIBLE);
					holder.getGroup().setText(activity.getResources().getString(R.string.gimme_star_search_category_sub_group_name, profile.getLocalizedTeam()));
				}
			
			
			if (profile.isOpenFan()) {
				holder.getPoint().setText(activity.getResources().getString(R.string.common_fan_count, AppUtil.formatNumberWithCommas(Long.valueOf(profile.getFanCount()).longValue())));
			}
			else {
				holder.getPoint().setText(activity.getResources().getString(R.string.celebrity_privacy));
			}
			
			// One lookup drives both the icon's enabled state and the online/offline background,
			// so the two always agree.
			boolean state = CodeManager.getInstance().isEnabled(profile.getCode());
			holder.getGimmeIcon().setEnabled(state);
			holder.getGimmeButton().setBackgroundResource(state ? R.drawable.selector_btn_gimme_online_small : R.drawable.selector_btn_gimme_offline_small);
			
			// The position is re-tagged on every bind, so a recycled gimme area points at the row
			// it now shows; onClick casts this tag back to Integer.
			holder.getGimmeLayout().setOnClickListener(this);
			holder.getGimmeLayout().setTag(position);
			
			holder.getNewBadge().setVisibility(activity.isWithinTwoWeeks(profile.getCreatedAt()) ? View.VISIBLE : View.GONE);
		}
		
		return view;
	}
	
	@Override
	public boolean isEnabled(int position) {
		return getItemViewType(position) == 0;
	}
	
	@Override
	public void onClick(View v) {
		// Taps are ignored when there is no tag or while the popup in contentHelper is still
		// showing, so a second dialog or load can't start on top of the first.
		if (v.getTag() != null && (activity.contentHelper == null || activity.contentHelper.isShowing() == false)) {
			activity.selectedIndex = (Integer)v.getTag();
			CelebrityProfile profile = (CelebrityProfile)activity.displayItems.get(activity.selectedIndex).getData();
			boolean isSubscribe = CodeManager.getInstance().isEnabled(profile.getCode());
			
			// A subscribed profile gets a confirmation whose OK action is a DialogActionListener
			// built with this adapter and true; cancel has no listener.
			if (isSubscribe) {
				activity.contentHelper = new CustomPopupDialog(activity.context);
				activity.contentHelper.setTitle(R.string.t_dialog_gimme_cancel);
				activity.contentHelper.setMessage(R.string.dialog_gimme_cancel_message);
				activity.contentHelper.setOkButton(android.R.string.ok, new DialogActionListener(this, isSubscribe));
				activity.contentHelper.setCancelButton(android.R.string.cancel, null);
				activity.contentHelper.show();
			}
			else {
				// An unsubscribed profile skips the dialog. resumeSkipped is set, message 97 is
				// posted to the activity's handler, and loadCelebrities is called straight away
				// with 109.
				activity.resumeSkipped = true;
				// show progress
				activity.handler.sendEmptyMessage(97);
				if (isSubscribe)
					activity.loadCelebrities(110);
				else
					activity.loadCelebrities(109);
			}
		}
	}
}
