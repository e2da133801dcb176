/*
 * Caches the views of one follower row: photo, two status icons, name, group, country, follower
 * count, follow button, comment text and a divider bar. Each is looked up lazily by id under the
 * constructor's root and reused on later calls. A null result is not stored, so a missing id is
 * searched again on every call.
 */
package com.mivafen.gimme.holder;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.mivafen.gimme.fan.R;

public class FollowerHolder {
	View root;
	
	NetworkImageView profile;
	ImageView statusOnOff;
	ImageView statusFollowing;
	TextView name;
	TextView group;
	TextView country;
	TextView followerCount;
	ImageButton followButton;
	TextView commentText;
	View bar;
	
	public FollowerHolder(View root) {
		this.root = root;
	}
	
	public TextView getGroup(){
		if(group == null)
			group = (TextView)root.findViewById(R.id.group);
		return group;
	}
	
	/**
	 * The field is named country, but its view comes from the celebrity_country id.
	 */
	public TextView getCountry(){
		if(country == null)
			country = (TextView)root.findViewById(R.id.celebrity_country);
		return country;
	}
	
	public TextView getCommentText(){
		if(commentText == null)
			commentText = (TextView)root.findViewById(R.id.comment_text);
		return commentText;
	}
	
	public NetworkImageView getProfile(){
		if(profile == null)
			profile = (NetworkImageView)root.findViewById(R.id.profile);
		return profile;
	}
	
	public ImageView getStatusOnOff(){
		if(statusOnOff == null)
			statusOnOff = (ImageView)root.findViewById(R.id.status_onoff);
		return statusOnOff;
	}
	
	public ImageView getStatusFollowing(){
		if(statusFollowing == null)
			statusFollowing = (ImageView)root.findViewById(R.id.status_following);
		return statusFollowing;
	}
	
	public ImageButton getFollowButton(){
		if(followButton == null)
			followButton = (ImageButton)root.findViewById(R.id.button_follow);
		return followButton;
	}
	
	public TextView getName(){
		if(name == null)
			name = (TextView)root.findViewById(R.id.name);
		return name;
	}
	
	public TextView getFollowerCount(){
		if(followerCount == null)
			followerCount = (TextView)root.findViewById(R.id.follower_count);
		return followerCount;
	}
	
	/**
	 * Returned as a plain View, so callers get only the base view methods.
	 */
	public View getBar(){
		if(bar == null)
			bar = root.findViewById(R.id.bar);
		return bar;
	}
}
