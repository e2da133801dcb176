/*
 * Gives access to the child widgets of one feed item view. Each getter looks up its id under the
 * wrapped view on the first call, casts the result to the expected widget type and caches it in a
 * field. A caller can keep one instance per view and call the getters on every bind without
 * repeating the search. The getters share nothing but the root view, so they can be called in any
 * order.
 */
package com.mivafen.gimme.holder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.mivafen.gimme.fan.R;

public class FeedHolder {

	/**
	 * Root of the item layout; every lookup starts here, so a holder must stay paired with the
	 * view it was made for.
	 */
	View view;
	View listLayout;
	NetworkImageView profile;
	NetworkImageView profileDeco;
	NetworkImageView thumb;
	NetworkImageView gift;
	View giftLayout;
	TextView giftCount;
	ImageView voice;
	TextView createAt;
	TextView nickname;
	TextView point;
	TextView msg;
	TextView msgLine1;
	View linkLayout;
	TextView linkMsg;
	TextView emptyList;
	ImageView checked;
	ImageView celebrityArrow;
	FrameLayout celebrityProfileLayout;
	NetworkImageView celebrityProfile;
	TextView celebrityName;

	public FeedHolder(View view) {
		this.view = view;
	}

	public View getListLayout(){
		// Only a null field triggers a search. If the id is absent from this layout, findViewById
		// returns null and nothing is cached, so the caller gets null and the search repeats on
		// every call.
		if(listLayout == null){
			listLayout = (View) this.view.findViewById(R.id.list_layout);
		}
		return listLayout;
	}
	public NetworkImageView getProfile(){
		if(profile == null){
			// The cast runs on the first lookup, so if the profile id belongs to a widget that is
			// not a NetworkImageView, this throws ClassCastException here rather than at
			// construction.
			profile = (NetworkImageView) this.view.findViewById(R.id.profile);
		} 
		return profile;
	}
	public NetworkImageView getProfileDeco(){
		if(profileDeco == null){
			profileDeco = (NetworkImageView) this.view.findViewById(R.id.profile_deco);
		} 
		return profileDeco;
	}
	public NetworkImageView getThumb(){
		if(thumb == null){
			thumb = (NetworkImageView) this.view.findViewById(R.id.thumb);
		} 
		return thumb;
	}
	public NetworkImageView getGift(){
		if(gift == null){
			gift = (NetworkImageView) this.view.findViewById(R.id.gift);
		} 
		return gift;
	}
	public View getGiftLayout(){
		if(giftLayout == null){
			giftLayout = (View) this.view.findViewById(R.id.gift_layout);
		} 
		return giftLayout;
	}
	public TextView getGiftCount(){
		if(giftCount == null){
			giftCount = (TextView) this.view.findViewById(R.id.gift_count);
		} 
		return giftCount;
	}
	public ImageView getVoice(){
		if(voice == null){
			voice = (ImageView) this.view.findViewById(R.id.voice);
		} 
		return voice;
	}
	public TextView getCreateAt(){
		if(createAt == null){
			createAt = (TextView) this.view.findViewById(R.id.createat);
		} 
		return createAt;
	}

	public TextView getNickname(){
		if(nickname == null){
			nickname = (TextView) this.view.findViewById(R.id.nickname);
		} 
		return nickname;
	}
	
	public TextView getPoint(){
		if(point == null){
			point = (TextView) this.view.findViewById(R.id.point);
		} 
		return point;
	}
	
	public TextView getMsg(){
		if(msg == null){
			msg = (TextView) this.view.findViewById(R.id.msg);
		} 
		return msg;
	}
	
	public TextView getMsgLine1(){
		if(msgLine1 == null){
			msgLine1 = (TextView) this.view.findViewById(R.id.msg_line_1);
		} 
		return msgLine1;
	}
	
	public View getLinkLayout(){
		if(linkLayout == null){
			linkLayout = (View) this.view.findViewById(R.id.link_layout);
		} 
		return linkLayout;
	}
	
	public TextView getLinkMsg(){
		if(linkMsg == null){
			linkMsg = (TextView) this.view.findViewById(R.id.link_msg);
		} 
		return linkMsg;
	}
	
	public TextView getEmptyList(){
		if(emptyList == null){
			emptyList = (TextView) this.view.findViewById(R.id.empty_list);
		} 
		return emptyList;
	}
	
	public ImageView getChecked(){
		if(checked == null){
			checked = (ImageView) this.view.findViewById(R.id.checked);
		} 
		return checked;
	}
	public ImageView getCelebrityArrow(){
		if(celebrityArrow == null){
			celebrityArrow = (ImageView) this.view.findViewById(R.id.celebrity_arrow);
		} 
		return celebrityArrow;
	}
	
	public NetworkImageView getCelebrityProfile(){
		if(celebrityProfile == null){
			celebrityProfile = (NetworkImageView) this.view.findViewById(R.id.celebrity_profile);
		} 
		return celebrityProfile;
	}
	

	public FrameLayout getCelebrityProfileLayout(){
		if(celebrityProfileLayout == null){
			// Typed as FrameLayout, unlike the View-typed containers in this class, so the
			// celebrity_profile_layout widget must be a FrameLayout or a subclass of it.
			celebrityProfileLayout = (FrameLayout) this.view.findViewById(R.id.celebrity_profile_layout);
		} 
		return celebrityProfileLayout;
	}
	
	public TextView getCelebrityName(){
		if(celebrityName == null){
			celebrityName = (TextView) this.view.findViewById(R.id.celebrity_name);
		} 
		return celebrityName;
	}
}
