/*
 * Holds lazily found children of one info item view (its container, image, new icon, name, ready
 * label and right line), plus a position number that the caller assigns.
 */
package com.mivafen.gimme.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivafen.gimme.fan.R;

public class InfoHolder {

	View view;
	View infoLayout;
	ImageView image;
	ImageView newIcon;
	TextView name;
	TextView ready;
	View lineRight;
	/**
	 * Set only through setPosition; it is 0 until the caller assigns it, and any int is accepted
	 * without a range check.
	 */
	int position;
	
	public InfoHolder(View view) {
		this.view = view;
	}

	public View getInfoLayout(){
		if(infoLayout == null){
			infoLayout = (View) this.view.findViewById(R.id.info_layout);
		}
		return infoLayout;
	}
	public void setPosition(int position){
		this.position = position;
	}
	public ImageView getImage(){
		if(image == null){
			image = (ImageView) this.view.findViewById(R.id.image);
		}
		return image;
	}
	public ImageView getNewIcon(){
		if(newIcon == null){
			newIcon = (ImageView) this.view.findViewById(R.id.new_icon);
		}
		return newIcon;
	}
	public TextView getName(){
		if(name == null){
			name = (TextView) this.view.findViewById(R.id.name);
		}
		return name;
	}
	public TextView getReady(){
		if(ready == null){
			ready = (TextView) this.view.findViewById(R.id.ready);
		}
		return ready;
	}
	public View getLineRight(){
		if(lineRight == null){
			lineRight = (View) this.view.findViewById(R.id.line_right);
		}
		return lineRight;
	}

	
}
