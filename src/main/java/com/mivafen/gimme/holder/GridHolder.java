/*
 * Caches the title text and the ExpandableHeightGridView of one view, each found by id under the
 * root view on its first request.
 */
package com.mivafen.gimme.holder;

import android.view.View;
import android.widget.TextView;

import com.mivafen.gimme.custom.ExpandableHeightGridView;
import com.mivafen.gimme.fan.R;

public class GridHolder {

	View view;
	TextView title;
	ExpandableHeightGridView grid;
	
	public GridHolder(View view) {
		this.view = view;
	}

	public TextView getTitle(){
		if(title == null){
			title = (TextView) this.view.findViewById(R.id.title);
		}
		return title;
	}
	
	public ExpandableHeightGridView getGrid(){
		if(grid == null){
			grid = (ExpandableHeightGridView) this.view.findViewById(R.id.grid);
		}
		return grid;
	}
}
