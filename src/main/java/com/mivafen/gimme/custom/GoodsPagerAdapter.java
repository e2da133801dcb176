/*
 * Pager adapter that shows one page per ShopProduct in the message's shop publicity list; the
 * products are copied into its own list once, at construction. Each page is inflated from the
 * single-product layout. Its body opens the detail screen and its buy button opens the purchase
 * choice, and both listeners read the product back from the view's tag. When there are several
 * pages, every page after the first is a little wider and has left padding.
 */
package com.mivafen.gimme.custom;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.model.Message2;
import com.mivafen.gimme.model.ShopProduct;

import java.util.ArrayList;

class GoodsPagerAdapter extends PagerAdapter {
	final MessageItemView host;

	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private ArrayList<ShopProduct> goods = new ArrayList<ShopProduct>();

	public GoodsPagerAdapter(MessageItemView host, Context context, Message2 message2, ImageLoader imageLoader) {
		this.host = host;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.imageLoader = imageLoader;

		goods.addAll(message2.getShopPublicity());
	}

	public float getPageWidth(int position) {
		float fw = 1;
		if (getCount() > 1) {
			float margin = position > 0 ? 10 : 0;
			// With two or more goods, page 0 takes 330/360 ≈ 0.917 of the pager width and later
			// pages take (330+5)/360 ≈ 0.931, so the next page shows at the edge. A single page
			// takes the full width.
			fw = (330f+(margin/2)) / 360f;
		}
		return fw;
	}
	
	@Override
	public int getCount() {
		return goods.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// An empty list gives a count of 0, so no page is built.
		if (goods.isEmpty()) {
			return null;
		}
		
		ShopProduct goodsInfo = goods.get(position);

		final View view = inflater.inflate(R.layout.inflate_publicity_single, null);
		final View bodyLayout = view.findViewById(R.id.body_layout);
		// The tag carries the product to GoodsDetailClickListener, which reads it back from the
		// clicked view.
		bodyLayout.setTag(goodsInfo);
		bodyLayout.setOnClickListener(new GoodsDetailClickListener(this));
		if (getCount() > 1 && position > 0) {
			// Left padding sets later pages apart from the page before; the first page and a lone
			// page get none.
			view.setPadding(host.getResources().getDimensionPixelSize(R.dimen.dip5), 0, 0, 0);
		}
		
		final NetworkImageView norImg = (NetworkImageView) view.findViewById(R.id.image_gift);
		// An empty image URL leaves the image view as it was inflated.
		if (!TextUtils.isEmpty(goodsInfo.getImage())) {
			norImg.setImageUrl(goodsInfo.getImage(), imageLoader);
		}
		((TextView) view.findViewById(R.id.name)).setText(goodsInfo.getLocalName());
		
		((TextView) view.findViewById(R.id.provider)).setText(goodsInfo.getBrandNameKo());
		((TextView) view.findViewById(R.id.point)).setText(host.getResources().getString(R.string.common_point, String.valueOf(goodsInfo.getPoint())));
		((TextView) view.findViewById(R.id.price)).setText(goodsInfo.formatTotal(host.context, 1));
		
		ImageView buyGoodsButton = (ImageView) view.findViewById(R.id.buy_button);
		buyGoodsButton.setTag(goodsInfo);
		buyGoodsButton.setOnClickListener(new BuyButtonListener(this));
		((SmartViewPager) container).addView(view, 0);
		// The page view itself is returned, because isViewFromObject compares against it.
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((SmartViewPager) container).removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
