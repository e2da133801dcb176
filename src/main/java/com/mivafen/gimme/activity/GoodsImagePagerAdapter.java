/*
 * Supplies goods image pages to a SmartViewPager. It reports a fixed count of 200 and maps each
 * pager position to an image index through the activity's toPageIndex, so the page count does not
 * follow the number of images. Pages are plain Views that are added to and removed from the
 * container directly, and isViewFromObject matches them by identity.
 */
package com.mivafen.gimme.activity;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.a.ImageLoaderHolder;
import com.android.volley.toolbox.NetworkImageView;
import com.mivafen.gimme.custom.SmartViewPager;
import com.mivafen.gimme.fan.R;

import java.util.ArrayList;

class GoodsImagePagerAdapter extends PagerAdapter {

	final ShopGoodsDetailActivity activity;

	private Context context;
	private LayoutInflater inflater;

	public GoodsImagePagerAdapter(ShopGoodsDetailActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}


	@Override
	public int getCount() {
		// Fixed at 200 whatever the image count; instantiateItem picks which image each position
		// shows.
		return 200;
	}

	@Override
	public boolean isViewFromObject(View v, Object obj) {
		return v == obj;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View loginImage = null;
		ArrayList<String> images = activity.goods.getImages();
		// With no images nothing is added and null is returned.
		if (!images.isEmpty()) {
			// pager 동작에 따른 실제 index 추출
			int imageIndex = activity.toPageIndex(position);

			loginImage = activity.getLayoutInflater().inflate(R.layout.shop_goods_detail_image_inflate, null);
			NetworkImageView thumb = (NetworkImageView) loginImage.findViewById(R.id.image);
			thumb.setImageUrl(images.get(imageIndex), ImageLoaderHolder.getImageLoader());

			SmartViewPager pager = (SmartViewPager) container;
			// Inserting at child index 0 places the new page first among the container's children.
			pager.addView(loginImage, 0);
		}
		return loginImage;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View loginImage = (View) object;
		SmartViewPager pager = (SmartViewPager) container;
		// Removes exactly the View that instantiateItem returned for this position.
		pager.removeView(loginImage);
	}
}
