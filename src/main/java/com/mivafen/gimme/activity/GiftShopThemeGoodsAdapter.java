/*
 * Fills the purchased-goods grid from activity.purchaseList in the same way as the recommended
 * grid. The count is padded to even and toggles activity.purchaseLayout, and positions past the
 * list become blank fillers. Real cells show the image, name, price and the owned count from
 * product.getCount().
 */
package com.mivafen.gimme.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.volley.toolbox.ImageLoader;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.holder.GiftItemHolder;
import com.mivafen.gimme.model.ShopProduct;
import com.mivafen.gimme.util.AppUtil;

public class GiftShopThemeGoodsAdapter extends BaseAdapter implements View.OnClickListener{
	
	final ComposeGiftShopActivity activity;

	private ImageLoader imageLoader;
	
	public GiftShopThemeGoodsAdapter(ComposeGiftShopActivity activity,ImageLoader imageLoader) {
		this.activity = activity;
		this.imageLoader = imageLoader;
	}

	

	
	@Override
	public int getCount() {
		// pad up to an even count so the grid rows are full
		int displayCount = activity.purchaseList.size()+(activity.purchaseList.size()%2==0?0:2-activity.purchaseList.size()%2);
		activity.purchaseLayout.setVisibility(displayCount > 0 ? View.VISIBLE : View.GONE);
		
		return displayCount;
	}

	@Override
	public Object getItem(int position) {
		
		return position;
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View view = null;
		GiftItemHolder holder;
		if (convertView == null) {
			
			view = activity.getLayoutInflater().inflate(R.layout.shop_theme_goods_inflate, null);
			holder = new GiftItemHolder(view);
			view.setTag(holder);
		}
		else {
			
			view = convertView;
			holder = (GiftItemHolder)view.getTag();
		}
		// Positions at or past purchaseList.size() are the filler cells added by getCount.
		if(position<activity.purchaseList.size()){

			ShopProduct product = activity.purchaseList.get(position);
			holder.getImage().setImageUrl(product.getImage(), imageLoader);
			holder.getName().setText(product.getName());
			holder.getPrice().setText(product.formatTotal(activity,1));
			// haveLayout is shown here and hidden in the filler branch, so a recycled cell always
			// matches its position.
			holder.getHaveLayout().setVisibility(View.VISIBLE);
			holder.getHaveCount().setText(AppUtil.formatNumberWithCommas(product.getCount()));
			holder.getTouchEffect().setVisibility(View.VISIBLE);
		}else{
			holder.getImage().setImageUrl("",imageLoader);
			holder.getName().setText("");
			holder.getPrice().setText("");
			holder.getHaveLayout().setVisibility(View.GONE);
			holder.getTouchEffect().setVisibility(View.GONE);
		}
		return view;
	}




	/**
	 * Does nothing, and getView never sets the adapter as a listener.
	 */
	@Override
	public void onClick(View v) {
		
		
	}

	

}
