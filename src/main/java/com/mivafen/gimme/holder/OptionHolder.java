/*
 * Gives cached access to the widgets of one option row, which holds two parallel groups: a fixed
 * group (layout, text, check image, line and button) and a checkbox group (layout, text, check
 * image and button), plus a finish line image. Each getter searches the root view by id once and
 * keeps the result for later calls.
 */
package com.mivafen.gimme.holder;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivafen.gimme.fan.R;

public class OptionHolder {

	View view;
	RelativeLayout fixedLayout;
	TextView fixedText;
	ImageView fixedCheck;
	ImageView fixedLine;
	Button fixedBtn;
	RelativeLayout checkboxLayout;
	TextView checkText;
	ImageView checkCheck;
	Button checkBtn;
	ImageView finishLine;
	
	public OptionHolder(View view) {
		this.view = view;
	}

	public RelativeLayout getFixedLayout(){
		if(fixedLayout == null){
			// Typed as RelativeLayout, so fixed_layout must be a RelativeLayout or a subclass of
			// it; any other widget type fails this cast with ClassCastException on the first call.
			fixedLayout = (RelativeLayout) this.view.findViewById(R.id.fixed_layout);
		}
		return fixedLayout;
	}
	public TextView getFixedText(){
		if(fixedText == null){
			fixedText = (TextView) this.view.findViewById(R.id.fixed_text);
		}
		return fixedText;
	}
	public ImageView getFixedCheck(){
		if(fixedCheck == null){
			fixedCheck = (ImageView) this.view.findViewById(R.id.fixed_check);
		}
		return fixedCheck;
	}
	public ImageView getFixedLine(){
		if(fixedLine == null){
			fixedLine = (ImageView) this.view.findViewById(R.id.fixed_line);
		}
		return fixedLine;
	}
	public Button getFixedBtn(){
		if(fixedBtn == null){
			// Cast to Button, while the check images are cast to ImageView, so the ids in the row
			// layout must match these exact types.
			fixedBtn = (Button) this.view.findViewById(R.id.fixed_btn);
		}
		return fixedBtn;
	}
	public RelativeLayout getCheckboxLayout(){
		if(checkboxLayout == null){
			checkboxLayout = (RelativeLayout) this.view.findViewById(R.id.checkbox_layout);
		}
		return checkboxLayout;
	}
	public TextView getCheckText(){
		if(checkText == null){
			checkText = (TextView) this.view.findViewById(R.id.check_text);
		}
		return checkText;
	}
	public ImageView getCheckCheck(){
		if(checkCheck == null){
			checkCheck = (ImageView) this.view.findViewById(R.id.check_check);
		}
		return checkCheck;
	}
	public Button getCheckBtn(){
		if(checkBtn == null){
			checkBtn = (Button) this.view.findViewById(R.id.check_btn);
		}
		return checkBtn;
	}
	public ImageView getFinishLine(){
		if(finishLine == null){
			finishLine = (ImageView) this.view.findViewById(R.id.finish_line);
		}
		return finishLine;
	}
}
