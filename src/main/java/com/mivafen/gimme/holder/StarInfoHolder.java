/*
 * Caches the views of one star info row under a fixed root: thumbnail, profile photo, star and
 * group names, title, info text, manager icon and lock button. Each is looked up by id on first
 * use and reused after that. It also stores a position value set by the caller, which is 0 until
 * setPosition is called.
 */
package com.mivafen.gimme.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.mivafen.gimme.fan.R;

public class StarInfoHolder {
	View root;
	int position;
	
	NetworkImageView thumb;
	NetworkImageView profilePhoto;
	TextView starName;
	TextView groupName;
	TextView title;
	TextView info;
	ImageView managerIcon;
	View lockButton;
	
	public StarInfoHolder(View root) {
		this.root = root;
	}
	
	public void setPosition(int position){
		this.position = position;
	}
	
	/**
	 * The manager icon comes from the ic_manager2 id, not the ic_manager id that ContentHolder
	 * uses.
	 */
	public ImageView getManagerIcon(){
		if(managerIcon == null)
			managerIcon = (ImageView)root.findViewById(R.id.ic_manager2);
		
		return managerIcon;
	}
	/**
	 * The lock button is kept as a plain View, found under the bt_enter_lock id.
	 */
	public View getLockButton(){
		if(lockButton == null)
			lockButton = root.findViewById(R.id.bt_enter_lock);
		
		return lockButton;
	}

	public TextView getStarName(){
		if(starName == null)
			starName = (TextView)root.findViewById(R.id.star_name);
		return starName;
	}
	
	public TextView getGroupName(){
		if(groupName == null)
			groupName = (TextView)root.findViewById(R.id.group_name);
		return groupName;
	}
	
	public TextView getTitle(){
		if(title == null)
			title = (TextView)root.findViewById(R.id.title);
		return title;
	}

	public TextView getInfo(){
		if(info == null)
			info = (TextView)root.findViewById(R.id.info);
		return info;
	}
	
	public NetworkImageView getProfilePhoto(){
		if(profilePhoto == null)
			profilePhoto = (NetworkImageView)root.findViewById(R.id.profile_photo);
		return profilePhoto;
	}
	
	public NetworkImageView getThumb(){
		if(thumb == null)
			thumb = (NetworkImageView)root.findViewById(R.id.thumb);
		return thumb;
	}
	
	/**
	 * Returns whatever setPosition last stored, or 0 if it was never called.
	 */
	public int getPosition(){
		return position;
	}
}
