/*
 * Caches the views of one alert row under a fixed root. Each getter looks its view up by id on the
 * first call and returns the stored reference after that. If the id is absent, null is returned
 * and not cached, so the search repeats on every call.
 */
package com.mivafen.gimme.holder;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.mivafen.gimme.fan.R;

public class AlertItemHolder {
	View root;
	
	NetworkImageView profile;
	TextView name;
	TextView group;
	ImageButton alertButton;
	
	/**
	 * The root is fixed for the holder's lifetime, so every cached child belongs to that one row
	 * view.
	 */
	public AlertItemHolder(View root) {
		this.root = root;
	}
	
	public NetworkImageView getProfile() {
		if(profile == null)
			profile = (NetworkImageView)root.findViewById(R.id.profile);
		return profile;
	}
	
	public TextView getName() {
		if(name == null)
			name = (TextView)root.findViewById(R.id.name);
		return name;
	}
	
	public TextView getGroup() {
		if(group == null)
			group = (TextView)root.findViewById(R.id.group);
		return group;
	}
	
	public ImageButton getAlertButton() {
		if(alertButton == null)
			alertButton = (ImageButton)root.findViewById(R.id.alert);
		return alertButton;
	}
}
