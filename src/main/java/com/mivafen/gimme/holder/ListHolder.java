/*
 * Caches the list and empty containers of one view, and three inner layouts that are searched for
 * only inside the list container.
 */
package com.mivafen.gimme.holder;

import android.view.View;

import com.mivafen.gimme.fan.R;

public class ListHolder {

	View view;
	View listLayout;
	View emptyLayout;
	View letterLayout;
	View stampLayout;
	View decoLayout;
	
	public ListHolder(View view) {
		this.view = view;
	}

	public View getListLayout(){
		if(listLayout == null){
			listLayout = (View) this.view.findViewById(R.id.list_layout);
		}
		return listLayout;
	}
	public View getEmptyLayout(){
		if(emptyLayout == null){
			emptyLayout = (View) this.view.findViewById(R.id.empty_layout);
		}
		return emptyLayout;
	}
	public View getLetterLayout(){
		if(letterLayout == null){
			// Goes through getListLayout, so the list container is found first if needed and the
			// search covers only list_layout's subtree; a letter_layout elsewhere in the view is
			// not returned.
			letterLayout = (View) getListLayout().findViewById(R.id.letter_layout);
		}
		return letterLayout;
	}
	public View getStampLayout(){
		if(stampLayout == null){
			stampLayout = (View) getListLayout().findViewById(R.id.stamp_layout);
		}
		return stampLayout;
	}
	public View getDecoLayout(){
		if(decoLayout == null){
			decoLayout = (View) getListLayout().findViewById(R.id.deco_layout);
		}
		return decoLayout;
	}
}
