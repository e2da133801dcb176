/*
 * Wraps one inflated view and hands out its image, badge and touch-effect children; each is found
 * by id on the first request and kept in a field, so later calls skip the tree search.
 */
package com.mivafen.gimme.holder;

import android.view.View;
import android.widget.ImageView;

import com.android.volley.toolbox.NetworkImageView;
import com.mivafen.gimme.fan.R;

public class BadgeHolder {

	View view;
	NetworkImageView image;
	ImageView badge;
	ImageView touchEffect;
	
	public BadgeHolder(View view) {
		this.view = view;
	}

	public NetworkImageView getImage(){
		if(image == null){
			image = (NetworkImageView) this.view.findViewById(R.id.image);
		}
		return image;
	}
	public ImageView getBadge(){
		if(badge == null){
			badge = (ImageView) this.view.findViewById(R.id.badge);
		}
		return badge;
	}
	public ImageView getTouchEffect(){
		if(touchEffect == null){
			touchEffect = (ImageView) this.view.findViewById(R.id.touch_effect);
		}
		return touchEffect;
	}
}
