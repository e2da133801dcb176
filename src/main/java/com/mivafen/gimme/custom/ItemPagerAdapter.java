/*
 * Pager adapter for the shop items a message advertises. At construction, each publicity entry is
 * looked up in the ShopCatalog singleton by its type and id; entries of another type, or with no
 * match, are dropped. Sets get a package page that shows the thumbnails of the letter paper, stamp
 * and deco and adds up their points. Other items get a single-product page whose image is sized by
 * category. The page body goes to the host's sendClickListener, and the buy button opens
 * PurchaseItemActivity only for items whose isPermitted is false.
 */
package com.mivafen.gimme.custom;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.model.ItemShopPublicity;
import com.mivafen.gimme.model.Message2;
import com.mivafen.gimme.model.ShopCatalog;
import com.mivafen.gimme.model.ShopItem;
import com.mivafen.gimme.util.AppUtil;

import java.util.ArrayList;

class ItemPagerAdapter extends PagerAdapter {
	final MessageItemView host;

	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private ArrayList<ShopItem> items = new ArrayList<ShopItem>();

	public ItemPagerAdapter(MessageItemView host, Context context, Message2 message2, ImageLoader imageLoader) {
		this.host = host;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.imageLoader = imageLoader;

		// type 5: set, 0: letter paper, 1: stamp, 2: deco
		for (ItemShopPublicity publicity : message2.getItemShopPublicity()) {
			// Stays null for any other type, so that entry is skipped below.
			ShopItem item = null;
			if (publicity.getType() == 5) {
				item = ShopCatalog.getInstance().getSet(publicity.getSetId());
			} else if (publicity.getType() == 0) {
				item = ShopCatalog.getInstance().getLetterPaper(publicity.getLetterId());
			} else if (publicity.getType() == 1) {
				item = ShopCatalog.getInstance().getStamp(publicity.getStampId());
			} else if (publicity.getType() == 2) {
				item = ShopCatalog.getInstance().getDeco(publicity.getDecoId());
			}
			// A null lookup leaves the entry out, so getCount can be lower than the number of
			// publicity entries.
			if (item != null) {
				items.add(item);
			}
		}
	}

	public float getPageWidth(int position) {
		float fw = 1;
		if (getCount() > 1) {
			float margin = position > 0 ? 10 : 0;
			// Widths match GoodsPagerAdapter: with two or more items, page 0 takes 330/360 of the
			// pager and later pages take 335/360.
			fw = (330f+(margin/2)) / 360f;
		}
		return fw;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		if (items.isEmpty()) {
			return null;
		}
		
		ShopItem item = items.get(position);

		// category 5: set, 0: letter paper, 1: stamp, 2: deco
		int category = item.getCategory();
		View view = null;
		// Sets use the package layout and every other category uses the single-product layout; the
		// code below reads both through the same view ids.
		if (category == 5) {
			view = inflater.inflate(R.layout.inflate_publicity_package, null);
		} else {
			view = inflater.inflate(R.layout.inflate_publicity_single, null);
		}

		final View bodyLayout = view.findViewById(R.id.body_layout);
		bodyLayout.setTag(item);
		// Body clicks go to the host's shared sendClickListener, with the item set as the tag on
		// the clicked view.
		bodyLayout.setOnClickListener(host.sendClickListener);
		if (getCount() > 1 && position > 0) {
			view.setPadding(host.getResources().getDimensionPixelSize(R.dimen.dip5), 0, 0, 0);
		}
		
		((TextView) view.findViewById(R.id.name)).setText(item.getLocalizedName(host.context));
		
		TextView provider = (TextView) view.findViewById(R.id.provider);
		provider.setText(item.getProviderName());
		
		TextView point = (TextView) view.findViewById(R.id.point);
		point.setText(host.getResources().getString(R.string.common_point, String.valueOf(item.getPoint())));
		
		TextView price = (TextView) view.findViewById(R.id.price);

		if (category == 5) {
			// The set's parts are looked up by the ids in its bundle. The letter paper is
			// required, since its thumbnail and points are used directly, while a missing stamp or
			// deco only hides its slot.
			ShopItem letterItem = ShopCatalog.getInstance().getLetterPaper(item.getBundle().getLetterPaperId());
			ShopItem stampItem = ShopCatalog.getInstance().getStamp(item.getBundle().getStampId());
			ShopItem decoItem = ShopCatalog.getInstance().getDeco(item.getBundle().getDecoId());
			// The total starts from the letter paper's points; the stamp and deco add theirs only
			// when found. For example, letter 10, stamp 5 and no deco give 15.
			int totalPoint = letterItem.getPoint();
			
			NetworkImageView letterImg = (NetworkImageView) view.findViewById(R.id.image_gift);
			letterImg.setImageUrl(letterItem.getThumbnailImage(), imageLoader);
			
			NetworkImageView stamImg = (NetworkImageView) view.findViewById(R.id.image_stamp);
			if (stampItem != null) {
				stamImg.setImageUrl(stampItem.getThumbnailImage(), imageLoader);
				totalPoint += stampItem.getPoint();
			} else {
				// With no stamp, both its image and the plus_stamp view are hidden.
				stamImg.setVisibility(View.GONE);
				view.findViewById(R.id.plus_stamp).setVisibility(View.GONE);
			}
			
			NetworkImageView decoImg = (NetworkImageView) view.findViewById(R.id.image_deco);
			if (decoItem != null) {
				decoImg.setImageUrl(decoItem.getThumbnailImage(), imageLoader);
				totalPoint += decoItem.getPoint();
			} else {
				decoImg.setVisibility(View.GONE);
				view.findViewById(R.id.plus_deco).setVisibility(View.GONE);
			}
			
			provider.setText(item.getProviderName());
			
			String priceStr = new StringBuilder().append(AppUtil.formatNumberWithCommas(item.getGold())).append("G ")
					.append(host.context.getString(R.string.purchase)).toString();
			price.setText(priceStr);
			
			// In English the price is only the formatted gold amount followed by "G "; in other
			// languages the purchase string follows it.
			if ("en".equals(AppUtil.getLanguageCode(host.context))) {
				priceStr = new StringBuilder().append(AppUtil.formatNumberWithCommas(item.getGold())).append("G ").toString();
				price.setText(priceStr);
			} else {
				priceStr = new StringBuilder().append(AppUtil.formatNumberWithCommas(item.getGold())).append("G ")
						.append(host.context.getString(R.string.purchase)).toString();
				price.setText(priceStr);
			}
			
			// The point label now shows the summed total of the parts, replacing the set's own
			// point value written above.
			String pointStr = host.getResources().getString(R.string.common_point, String.valueOf(totalPoint));
			point.setText(pointStr);
		} else {
			NetworkImageView norImg = (NetworkImageView) view.findViewById(R.id.image_gift);
			norImg.setImageUrl(item.getThumbnailImage(), imageLoader);
			// Each category resizes and shifts the main image through its layout params before
			// layout. Letter paper uses dip183 with no margins, a stamp uses dip115 offset by
			// dip30 and dip24 with image_stamp shown, and a deco uses dip125 offset by dip29 with
			// the point row hidden.
			if (category == 0) {
				norImg.getLayoutParams().width = host.context.getResources().getDimensionPixelSize(R.dimen.dip183);
				norImg.getLayoutParams().height = host.context.getResources().getDimensionPixelSize(R.dimen.dip183);
				((ViewGroup.MarginLayoutParams) norImg.getLayoutParams()).leftMargin = 0;
				((ViewGroup.MarginLayoutParams) norImg.getLayoutParams()).topMargin = 0;
			} else if (category == 1) {
				norImg.getLayoutParams().width = host.context.getResources().getDimensionPixelSize(R.dimen.dip115);
				norImg.getLayoutParams().height = host.context.getResources().getDimensionPixelSize(R.dimen.dip115);
				((ViewGroup.MarginLayoutParams) norImg.getLayoutParams()).leftMargin = host.context.getResources().getDimensionPixelSize(R.dimen.dip30);
				((ViewGroup.MarginLayoutParams) norImg.getLayoutParams()).topMargin = host.context.getResources().getDimensionPixelSize(R.dimen.dip24);
				view.findViewById(R.id.image_stamp).setVisibility(View.VISIBLE);
			} else if (category == 2) {
				norImg.getLayoutParams().width = host.context.getResources().getDimensionPixelSize(R.dimen.dip125);
				norImg.getLayoutParams().height = host.context.getResources().getDimensionPixelSize(R.dimen.dip125);
				((ViewGroup.MarginLayoutParams) norImg.getLayoutParams()).leftMargin = host.context.getResources().getDimensionPixelSize(R.dimen.dip29);
				((ViewGroup.MarginLayoutParams) norImg.getLayoutParams()).topMargin = host.context.getResources().getDimensionPixelSize(R.dimen.dip29);
				view.findViewById(R.id.point_layout).setVisibility(View.GONE);
			}
			// Prices on non-set pages carry no purchase text, only the amount and "G".
			price.setText(new StringBuilder().append(AppUtil.formatNumberWithCommas(item.getGold())).append("G").toString());
		}

		// Items whose isPermitted is true get no click listener on the buy button from this
		// adapter.
		if (!item.isPermitted()) {
			ImageView buyItemButton = (ImageView) view.findViewById(R.id.buy_button);
			buyItemButton.setTag(item);
			buyItemButton.setOnClickListener(new ItemPurchaseClickListener(this));
		}
		((SmartViewPager) container).addView(view, 0);
		// The returned view is the key that isViewFromObject checks.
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
