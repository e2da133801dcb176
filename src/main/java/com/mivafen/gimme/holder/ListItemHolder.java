package com.mivafen.gimme.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.mivafen.gimme.fan.R;

//리스트에 쓰이는 커스텀 ListViewItem을 담기 위해 사용하는 클래스
public class ListItemHolder {
	View root;
	
	NetworkImageView thumb;
	TextView group;
	TextView name;
	ImageView badge;
	View button;
	
	public ListItemHolder(View root) {
		this.root = root;
	}
	// 커스텀 아이템을 나타내는 뷰 각각에 대해 id를 통해 각 뷰에 대한
	// 참조값을 갖는다, 각 id는 XML에서 설정해 놓으며 이를 통해 객체를 찾는다
	public View getButton() {
		if(button == null)
			button = root.findViewById(R.id.button);
		return button;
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
	
	public NetworkImageView getThumb(){
		if(thumb == null)
			thumb = (NetworkImageView)root.findViewById(R.id.thumb);
		return thumb;
	}
	
	public ImageView getBadge() {
		if(badge == null)
			badge = (ImageView)root.findViewById(R.id.badge);
		return badge;
	}
}
