/*
 * Caches the views of one gift or shop item under a fixed root. Views are looked up by id on first
 * use and kept after that. The gift and shop layouts, the have, send and point sections, and a
 * touch-effect image are all reachable from the same holder, so one layout can serve either
 * display. A lookup that finds nothing returns null and is repeated next time.
 */
package com.mivafen.gimme.holder;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.mivafen.gimme.fan.R;

public class GiftItemHolder {
	View root;

	View giftLayout;
	View shopLayout;
	/**
	 * Both image and profile are network-backed image views, looked up from different ids.
	 */
	NetworkImageView image;
	NetworkImageView profile;
	TextView name;
	TextView price;
	ImageView badge;
	View haveLayout;
	TextView haveCount;
	View sendLayout;
	Button sendButton;
	View pointLayout;
	TextView pointCount;
	TextView pointPoint;
	ImageView touchEffect;

	public GiftItemHolder(View root) {
		this.root = root;
	}

	public View getGiftLayout() {
		if(giftLayout == null)
			giftLayout = root.findViewById(R.id.gift_layout);
		return giftLayout;
	}

	public View getShopLayout() {
		if(shopLayout == null)
			shopLayout = root.findViewById(R.id.shop_layout);
		return shopLayout;
	}

	public NetworkImageView getImage() {
		if(image == null)
			image = (NetworkImageView)root.findViewById(R.id.image);
		return image;
	}

	public TextView getName() {
		if(name == null)
			name = (TextView)root.findViewById(R.id.name);
		return name;
	}

	public TextView getPrice() {
		if(price == null)
			price = (TextView)root.findViewById(R.id.price);
		return price;
	}

	public ImageView getBadge() {
		if(badge == null)
			badge = (ImageView)root.findViewById(R.id.badge);
		return badge;
	}

	/**
	 * The field is named haveLayout, but it is looked up from the "have" id.
	 */
	public View getHaveLayout() {
		if(haveLayout == null)
			haveLayout = root.findViewById(R.id.have);
		return haveLayout;
	}

	public TextView getHaveCount() {
		if(haveCount == null)
			haveCount = (TextView)root.findViewById(R.id.have_count);
		return haveCount;
	}

	public View getSendLayout() {
		if(sendLayout == null)
			sendLayout = root.findViewById(R.id.send_layout);
		return sendLayout;
	}

	public Button getSendButton() {
		if(sendButton == null)
			sendButton = (Button)root.findViewById(R.id.send);
		return sendButton;
	}

	public NetworkImageView getProfile() {
		if(profile == null)
			profile = (NetworkImageView)root.findViewById(R.id.profile);
		return profile;
	}
	
	/**
	 * The field is named pointLayout, but it is looked up from the "point" id; pointCount and
	 * pointPoint are separate text views.
	 */
	public View getPointLayout() {
		if(pointLayout == null)
			pointLayout = root.findViewById(R.id.point);
		return pointLayout;
	}

	public TextView getPointCount() {
		if(pointCount == null)
			pointCount = (TextView)root.findViewById(R.id.point_count);
		return pointCount;
	}

	public TextView getPointPoint() {
		if(pointPoint == null)
			pointPoint = (TextView)root.findViewById(R.id.point_point);
		return pointPoint;
	}
	/**
	 * The view is stored as an ImageView but returned as a View. Callers need a cast to use
	 * ImageView methods.
	 */
	public View getTouchEffect() {
		if(touchEffect == null)
			touchEffect = (ImageView)root.findViewById(R.id.touch_effect);
		return touchEffect;
	}
}
