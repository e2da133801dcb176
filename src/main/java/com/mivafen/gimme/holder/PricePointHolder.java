/*
 * Lazily finds and caches the point text and the price button of one price row, each by id under
 * the constructor's root.
 */
package com.mivafen.gimme.holder;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mivafen.gimme.fan.R;

public class PricePointHolder {
	View root;
	
	TextView pointText;
	Button priceButton;
	
	public PricePointHolder(View root) {
		this.root = root;
	}
	
	public TextView getPointText(){
		if(pointText == null)
			pointText = (TextView)root.findViewById(R.id.point);
		return pointText;
	}
	
	public Button getPriceButton(){
		if(priceButton == null)
			priceButton = (Button)root.findViewById(R.id.price);
		return priceButton;
	}
}
