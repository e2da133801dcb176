/*
 * Caches the views of one row that can hold either a section header (icon and name) or an item.
 * Item views include a profile image with a skin overlay, name, description, price, gold and new
 * icons, plus a new badge and a reward icon. Each view is found by id on the first call and reused
 * after that, while a missing id returns null and is searched again.
 */
package com.mivafen.gimme.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.mivafen.gimme.fan.R;

public class SectionItemHolder {
	View root;

	/**
	 * Both layouts come from the same root, so the caller chooses which part of the row to show.
	 */
	View sectionLayout;
	View itemLayout;
	LinearLayout rowItem;

	ImageView sectionIcon;
	TextView sectionName;

	NetworkImageView profile;
	ImageView profileSkin;
	TextView name;
	View descriptionLayout;
	TextView description;
	TextView price;
	ImageView goldIcon;
	ImageView newIcon;

	ImageView newBadge;
	ImageView rewardIcon;

	public SectionItemHolder(View root) {
		this.root = root;
	}

	public View getSectionLayout() {
		if(sectionLayout == null)
			sectionLayout = root.findViewById(R.id.layout_section);
		return sectionLayout;
	}
	
	public View getItemLayout() {
		if(itemLayout == null)
			itemLayout = root.findViewById(R.id.layout_item);
		return itemLayout;
	}
	
	/**
	 * Stored as a LinearLayout but returned as a View. Callers need a cast to use LinearLayout
	 * methods.
	 */
	public View getRowItem() {
		if(rowItem == null)
			rowItem = (LinearLayout)root.findViewById(R.id.row_item);
		return rowItem;
	}
	
	public ImageView getSectionIcon() {
		if(sectionIcon == null)
			sectionIcon = (ImageView)root.findViewById(R.id.section_icon);
		return sectionIcon;
	}
	
	public TextView getSectionName() {
		if(sectionName == null)
			sectionName = (TextView)root.findViewById(R.id.section_name);
		return sectionName;
	}
	
	public NetworkImageView getProfile() {
		if(profile == null)
			profile = (NetworkImageView)root.findViewById(R.id.profile);
		return profile;
	}
	
	/**
	 * This overlay is looked up separately from the profile view; nothing here ties the two
	 * together.
	 */
	public ImageView getProfileSkin() {
		if(profileSkin == null)
			profileSkin = (ImageView)root.findViewById(R.id.profile_skin);
		return profileSkin;
	}
	
	public TextView getName() {
		if(name == null)
			name = (TextView)root.findViewById(R.id.name);
		return name;
	}
	
	public View getDescriptionLayout() {
		if(descriptionLayout == null)
			descriptionLayout = root.findViewById(R.id.description_layout);
		return descriptionLayout;
	}
	
	public TextView getDescription() {
		if(description == null)
			description = (TextView)root.findViewById(R.id.description);
		return description;
	}
	
	public TextView getPrice() {
		if(price == null)
			price = (TextView)root.findViewById(R.id.price);
		return price;
	}
	
	public ImageView getGoldIcon() {
		if(goldIcon == null)
			goldIcon = (ImageView)root.findViewById(R.id.gold_icon);
		return goldIcon;
	}
	
	public ImageView getNewIcon() {
		if(newIcon == null)
			newIcon = (ImageView)root.findViewById(R.id.new_icon);
		return newIcon;
	}
	
	public ImageView getNewBadge() {
		if(newBadge == null)
			newBadge = (ImageView)root.findViewById(R.id.new_badge);
		return newBadge;
	}
	
	public ImageView getRewardIcon() {
		if(rewardIcon == null)
			rewardIcon = (ImageView)root.findViewById(R.id.reward_icon);
		return rewardIcon;
	}
}
