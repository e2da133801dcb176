/*
 * Caches the views of one content row under the root given to the constructor. Each getter finds
 * its view by id on the first call and reuses it after that. The holder also keeps a position
 * number that the caller sets and reads back; it is 0 until setPosition is called.
 */
package com.mivafen.gimme.holder;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.mivafen.gimme.fan.R;

public class ContentHolder {
	View root;
	View content;
	View emptyContent;

	View deleteLayout;

	ImageView managerIcon;

	Button enterButton;
	Button favButton;
	ImageView boardListNew;
	ImageView heart;
	ImageView more;
	TextView talkCount;
	TextView mainText;
	TextView subText;
	NetworkImageView profile;
	NetworkImageView background;

	/**
	 * Plain stored value with no link to the views; it is 0 until set.
	 */
	int position;

	public ContentHolder(View root) {
		this.root = root;
	}

	/**
	 * If the layout lacks this id, null is returned and the lookup is tried again on the next
	 * call.
	 */
	public View getContent(){
		if(content == null)
			content = root.findViewById(R.id.content);
		return content;
	}

	/**
	 * Only stores the value; nothing in the holder checks its range.
	 */
	public void setPosition(int position) {
		this.position = position;
	}

	public View getEmptyContent(){
		if(emptyContent == null)
			emptyContent = root.findViewById(R.id.empty_content);
		return emptyContent;
	}

	public View getDeleteLayout(){
		if(deleteLayout == null)
			deleteLayout = root.findViewById(R.id.delete_layout);
		return deleteLayout;
	}

	public ImageView getManagerIcon(){
		if(managerIcon == null)
			managerIcon = (ImageView)root.findViewById(R.id.ic_manager);
		return managerIcon;
	}

	/**
	 * Like the other getters, the cast assumes the view found under this id is a Button. Any other
	 * widget type throws ClassCastException.
	 */
	public Button getEnterButton(){
		if(enterButton == null)
			enterButton = (Button)root.findViewById(R.id.bt_enter);
		return enterButton;
	}

	public Button getFavButton(){
		if(favButton == null)
			favButton = (Button)root.findViewById(R.id.ic_fav);
		return favButton;
	}

	public ImageView getBoardListNew(){
		if(boardListNew == null)
			boardListNew = (ImageView)root.findViewById(R.id.ic_board_list_new);
		return boardListNew;
	}

	public ImageView getHeart(){
		if(heart == null)
			heart = (ImageView)root.findViewById(R.id.ic_heart);
		return heart;
	}

	public ImageView getMore(){
		if(more == null)
			more = (ImageView)root.findViewById(R.id.ic_more);
		return more;
	}

	public TextView getTalkCount(){
		if(talkCount == null)
			talkCount = (TextView)root.findViewById(R.id.talk_count_txt);
		return talkCount;
	}

	public TextView getMainText(){
		if(mainText == null)
			mainText = (TextView)root.findViewById(R.id.main_txt);
		return mainText;
	}

	public TextView getSubText(){
		if(subText == null)
			subText = (TextView)root.findViewById(R.id.sub_txt);
		return subText;
	}

	public NetworkImageView getProfile(){
		if(profile == null)
			profile = (NetworkImageView)root.findViewById(R.id.profile);
		return profile;
	}

	public NetworkImageView getBackground(){
		if(background == null)
			background = (NetworkImageView)root.findViewById(R.id.bg);
		return background;
	}

	public int getPosition(){
		return position;
	}
}
