/*
 * Exposes the widgets of one post item view, which is split into section, celebrity, message,
 * community and more areas. The area getters search the root view. Most child getters then search
 * only inside their area's field, so getLayoutSection, getLayoutCelebrity, getLayoutMessage or
 * getLayoutCommunity must run before that area's children are requested. Each lookup is cached
 * once it finds a view, so later calls skip the search.
 */
package com.mivafen.gimme.holder;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.mivafen.gimme.fan.R;

public class PostHolder {

	/**
	 * Root of the post layout; the area lookups and the message margin and attack lookups start
	 * here.
	 */
	View view;
	public PostHolder(View view) {
		this.view = view;
	}
	
	/**
	 * Area containers. Each stays null until its getter runs, and the child getters below read
	 * these fields directly instead of calling the getters.
	 */
	View layoutSection;
	View layoutCelebrity;
	View layoutMessage;
	View layoutCommunity;
	View layoutMore;
	View dummy;
	
	public View getLayoutMore(){
		if(layoutMore == null){
			layoutMore = (View) view.findViewById(R.id.layout_more);
		} 
		return layoutMore;
	}
	
	public View getLayoutSection(){
		if(layoutSection == null){
			layoutSection = (View) view.findViewById(R.id.layout_section);
		} 
		return layoutSection;
	}
	
	public View getDummy(){
		if(dummy == null){
			// Looked up from the root like the area containers, so it needs no earlier call.
			dummy = (View) view.findViewById(R.id.dummy);
		} 
		return dummy;
	}
	TextView sectionName;
	
	/**
	 * Reads layoutSection rather than calling getLayoutSection(), so calling this before
	 * getLayoutSection throws NullPointerException. Once the section is found, the name is
	 * searched for only in its subtree.
	 */
	public TextView getSectionName(){
		if(sectionName == null){
			sectionName = (TextView) layoutSection.findViewById(R.id.section_name);
		} 
		return sectionName;
	}
	
	public View getLayoutCelebrity(){
		if(layoutCelebrity == null){
			layoutCelebrity = (View) view.findViewById(R.id.layout_celebrity);
		} 
		return layoutCelebrity;
	}
	NetworkImageView celebrityProfile;
	/**
	 * The same rule holds for the celebrity area: getLayoutCelebrity must have run first, and
	 * every celebrity getter down to getCelebrityFollow depends on it.
	 */
	public NetworkImageView getCelebrityProfile(){
		if(celebrityProfile == null){
			celebrityProfile = (NetworkImageView) layoutCelebrity.findViewById(R.id.celebrity_profile);
		} 
		return celebrityProfile;
	}
	TextView celebrityName;
	public TextView getCelebrityName(){
		if(celebrityName == null){
			celebrityName = (TextView) layoutCelebrity.findViewById(R.id.celebrity_name);
		} 
		return celebrityName;
	}
	TextView celebrityComment;
	public TextView getCelebrityComment(){
		if(celebrityComment == null){
			celebrityComment = (TextView) layoutCelebrity.findViewById(R.id.celebrity_comment);
		} 
		return celebrityComment;
	}
	
	ImageView celebrityStatusIcon;
	public ImageView getCelebrityStatusIcon(){
		if(celebrityStatusIcon == null){
			celebrityStatusIcon = (ImageView) layoutCelebrity.findViewById(R.id.celebrity_status_icon);
		} 
		return celebrityStatusIcon;
	}
	
	ImageView celebrityGimmeIcon;
	public ImageView getCelebrityGimmeIcon(){
		if(celebrityGimmeIcon == null){
			celebrityGimmeIcon = (ImageView) layoutCelebrity.findViewById(R.id.celebrity_gimme_icon);
		} 
		return celebrityGimmeIcon;
	}
	TextView celebrityGroup;
	public TextView getCelebrityGroup(){
		if(celebrityGroup == null){
			celebrityGroup = (TextView) layoutCelebrity.findViewById(R.id.celebrity_group);
		} 
		return celebrityGroup;
	}
	
	TextView celebrityCountry;
	public TextView getCelebrityCountry(){
		if(celebrityCountry == null){
			celebrityCountry = (TextView) layoutCelebrity.findViewById(R.id.celebrity_country);
		} 
		return celebrityCountry;
	}
	TextView celebrityCount;
	public TextView getCelebrityCount(){
		if(celebrityCount == null){
			celebrityCount = (TextView) layoutCelebrity.findViewById(R.id.celebrity_count);
		} 
		return celebrityCount;
	}
	
	ImageButton celebrityFollow;
	public ImageButton getCelebrityFollow(){
		if(celebrityFollow == null){
			// Cast to ImageButton, so celebrity_follow must be an ImageButton or a subclass of it.
			celebrityFollow = (ImageButton) layoutCelebrity.findViewById(R.id.celebrity_follow);
		} 
		return celebrityFollow;
	}
	
	public View getLayoutMessage(){
		if(layoutMessage == null){
			layoutMessage = (View) view.findViewById(R.id.layout_message);
		} 
		return layoutMessage;
	}
	View messageMargin;
	public View getMessageMargin(){
		if(messageMargin == null){
			// Searched from the root view rather than from layoutMessage, so the margin and attack
			// views can be fetched before getLayoutMessage runs.
			messageMargin = (View) view.findViewById(R.id.message_margin);
		} 
		return messageMargin;
	}
	View messageAttack;
	public View getMessageAttack(){
		if(messageAttack == null){
			messageAttack = (View) view.findViewById(R.id.message_attack);
		} 
		return messageAttack;
	}
	TextView attackText;
	public TextView getAttackText(){
		if(attackText == null){
			// Unlike getMessageAttack, this reads layoutMessage, so getLayoutMessage must run
			// first, and the attack text is found only inside the message area.
			attackText = (TextView) layoutMessage.findViewById(R.id.attack_text);
		} 
		return attackText;
	}
	
	TextView attackCount;
	public TextView getAttackCount(){
		if(attackCount == null){
			attackCount = (TextView) layoutMessage.findViewById(R.id.attack_count);
		} 
		return attackCount;
	}
	TextView message;
	public TextView getMessage(){
		if(message == null){
			// As with the other message fields, a lookup that finds nothing leaves the field null,
			// so the search repeats on the next call.
			message = (TextView) layoutMessage.findViewById(R.id.message);
		} 
		return message;
	}
	TextView messageCreateAt;
	public TextView getMessageCreateAt(){
		if(messageCreateAt == null){
			messageCreateAt = (TextView) layoutMessage.findViewById(R.id.message_create_at);
		} 
		return messageCreateAt;
	}
	
	TextView messageTostar;
	public TextView getMessageTostar(){
		if(messageTostar == null){
			messageTostar = (TextView) layoutMessage.findViewById(R.id.message_tostar);
		} 
		return messageTostar;
	}
	
	TextView messageTostarGroup;
	public TextView getMessageTostarGroup(){
		if(messageTostarGroup == null){
			messageTostarGroup = (TextView) layoutMessage.findViewById(R.id.message_tostar_group);
		} 
		return messageTostarGroup;
	}
	
	View messageStarLayout;
	public View getMessageStarLayout(){
		if(messageStarLayout == null){
			// Returns the star container as a plain View; its own children are not cached here.
			messageStarLayout = (View) layoutMessage.findViewById(R.id.message_star_layout);
		} 
		return messageStarLayout;
	}
	
	TextView messageGroup;
	public TextView getMessageGroup(){
		if(messageGroup == null){
			messageGroup = (TextView) layoutMessage.findViewById(R.id.message_group);
		} 
		return messageGroup;
	}
	
	TextView messageName;
	public TextView getMessageName(){
		if(messageName == null){
			messageName = (TextView) layoutMessage.findViewById(R.id.message_name);
		} 
		return messageName;
	}

	public View getLayoutCommunity(){
		if(layoutCommunity == null){
			layoutCommunity = (View) view.findViewById(R.id.layout_community);
		} 
		return layoutCommunity;
	}
	NetworkImageView communityImage;
	public NetworkImageView getCommunityImage(){
		if(communityImage == null){
			// Community getters read layoutCommunity, so getLayoutCommunity must be called earlier
			// on this holder, even if its result is discarded.
			communityImage = (NetworkImageView) layoutCommunity.findViewById(R.id.community_image);
		} 
		return communityImage;
	}
	TextView communityName;
	public TextView getCommunityName(){
		if(communityName == null){
			communityName = (TextView) layoutCommunity.findViewById(R.id.community_name);
		} 
		return communityName;
	}
	TextView communityComment;
	public TextView getCommunityComment(){
		if(communityComment == null){
			communityComment = (TextView) layoutCommunity.findViewById(R.id.community_comment);
		} 
		return communityComment;
	}
	
	TextView communityInfo;
	public TextView getCommunityInfo(){
		if(communityInfo == null){
			communityInfo = (TextView) layoutCommunity.findViewById(R.id.community_info);
		} 
		return communityInfo;
	}
}
