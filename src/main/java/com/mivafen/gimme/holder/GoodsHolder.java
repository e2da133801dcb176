/*
 * Caches the child widgets of one goods view, such as the thumbnail, name, points, purchase area,
 * price, icon and bottom spacer, finding each by id the first time its getter runs.
 */
package com.mivafen.gimme.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.mivafen.gimme.fan.R;

public class GoodsHolder {

	View view;
	NetworkImageView goodsThumb;
	TextView goodsName;
	TextView goodsPoint;
	View goodsPurchase;
	TextView goodsPrice;
	ImageView goodsIcon;
	View bottomMargin;
	
	public GoodsHolder(View view) {
		this.view = view;
	}

	public NetworkImageView getGoodsThumb(){
		// The first call pays for the tree search and the cast. Later calls return the stored
		// reference, so a child that is replaced in the layout after first access stays pointed at
		// the old widget here.
		if(goodsThumb == null){
			goodsThumb = (NetworkImageView) view.findViewById(R.id.goods_thumb);
		}
		return goodsThumb;
	}
	public TextView getGoodsName(){
		if(goodsName == null){
			goodsName = (TextView) view.findViewById(R.id.goods_name);
		}
		return goodsName;
	}
	public TextView getGoodsPoint(){
		if(goodsPoint == null){
			goodsPoint = (TextView) view.findViewById(R.id.goods_point);
		}
		return goodsPoint;
	}
	public View getGoodsPurchase(){
		if(goodsPurchase == null){
			goodsPurchase = (View) view.findViewById(R.id.goods_purchase);
		}
		return goodsPurchase;
	}
	public TextView getGoodsPrice(){
		if(goodsPrice == null){
			goodsPrice = (TextView) view.findViewById(R.id.goods_price);
		}
		return goodsPrice;
	}
	public ImageView getGoodsIcon(){
		if(goodsIcon == null){
			goodsIcon = (ImageView) view.findViewById(R.id.goods_icon);
		}
		return goodsIcon;
	}
	public View getBottomMargin(){
		if(bottomMargin == null){
			bottomMargin = (View) view.findViewById(R.id.bottom_margin);
		}
		return bottomMargin;
	}
	
	
}
