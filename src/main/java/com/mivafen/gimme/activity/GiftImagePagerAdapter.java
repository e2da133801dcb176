/*
 * Supplies the pages of the gift image pager, where each page is an ImageView that loads one URL
 * from the activity's goodsInfo image list through the Volley ImageLoader. Pager positions run
 * past the list size and are folded back by the activity's getRealPosition, so the handler can
 * keep stepping the pager forward.
 */
package com.mivafen.gimme.activity;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.mivafen.gimme.custom.SmartViewPager;

import java.util.ArrayList;

class GiftImagePagerAdapter
extends PagerAdapter {
	public GiftImagePagerAdapter(PurchasePopupGiftActivity purchasepopupgiftactivity, Context context) {
		super();
		activity = purchasepopupgiftactivity;
		this.context = context;
		inflater = (LayoutInflater)context.getSystemService("layout_inflater");
	}

	@Override
	public int getCount() {
		// A fixed count of 200 pages that does not depend on the image count; instantiateItem maps
		// each position onto a real image.
		return 200;
	}

	@Override
	public Object instantiateItem(ViewGroup viewgroup, int i) {
		ImageView imageview = null;
		ArrayList arraylist = activity.goodsInfo.getImages();
		if (!arraylist.isEmpty()) {
			// getRealPosition turns the pager position into an index into the image list.
			int j = activity.getRealPosition(i);
			imageview = new ImageView(context);
			imageview.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			ImageLoader imageloader = com.android.volley.a.ImageLoaderHolder.getImageLoader();
			String s = (String)arraylist.get(j);
			// Both resource ids are 0, so the view shows no placeholder while loading and no error
			// image.
			ImageLoader.ImageListener imagelistener = ImageLoader.getImageListener(imageview, 0, 0);
			imageloader.get(s, imagelistener);
			((SmartViewPager)viewgroup).addView(imageview, 0);
		}
		// With an empty image list this returns null and adds no view.
		return imageview;
	}

	@Override
	public void destroyItem(ViewGroup viewgroup, int i, Object obj) {
		((SmartViewPager)viewgroup).removeView((View)obj);
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		return view == obj;
	}

	final PurchasePopupGiftActivity activity;
	private Context context;
	private LayoutInflater inflater;
}
