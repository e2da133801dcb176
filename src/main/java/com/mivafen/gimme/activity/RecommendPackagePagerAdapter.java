/*
 * Builds one pager page for each bundle in the activity's popularItemsets. Each page looks up the
 * bundle's stamp, deco and letter paper in the ShopCatalog singleton and shows thumbnails for the
 * parts that are found. It adds up their gold and point values so the summed price can be shown
 * beside the bundle's own price. The summary line starts with the letter label and adds a stamp or
 * deco label only for parts that are present. The page is tagged with its ShopItem and uses the
 * activity's item click listener.
 */
package com.mivafen.gimme.activity;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.mivafen.gimme.custom.SmartViewPager;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.model.ShopCatalog;
import com.mivafen.gimme.model.ShopItem;
import com.mivafen.gimme.util.AppUtil;

class RecommendPackagePagerAdapter extends PagerAdapter {

	final ItemShopRecommendActivity activity;
	
	private Context context;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	
	public RecommendPackagePagerAdapter (ItemShopRecommendActivity activity, Context context, ImageLoader imageLoader) {
		this.activity = activity;
		this.context = context;
		this.inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		this.imageLoader = imageLoader;
	}
	
	@Override
	public int getCount() {
		return activity.popularItemsets.size();
	}
	
	@Override
	public boolean isViewFromObject(View viewPager, Object obj) {
		return viewPager == obj;
	}
	
	@Override
	public Object instantiateItem(ViewGroup parent, int position) {
		// The position indexes popularItemsets directly, so it stays within getCount; a null entry
		// returns null and adds no view.
		ShopItem item = activity.popularItemsets.get(position);
		View view = null;
		
		if (item == null)
			return null;
		
		view = activity.getLayoutInflater().inflate(R.layout.inflate_itemshop_recommend_package, null);
		
		// The summary always starts with the letter label, even if the letter paper lookup below
		// finds nothing. With a stamp and a deco it reads letter label, " + " stamp label, " + "
		// deco label.
		StringBuilder sbSet = new StringBuilder (activity.getString(R.string.compose_message_menu_letter));
		
		ShopItem stamp = null;
		ShopItem deco = null;
		ShopItem letter = null;
		
		// origin sums the gold of the parts that are found and point sums their points; a part
		// missing from the catalog adds nothing to either.
		int origin = 0;
		int point = 0;
		
		// 스탬프
		ImageView plusStamp = (ImageView) view.findViewById(R.id.plus_stamp);
		NetworkImageView imageStamp = (NetworkImageView) view.findViewById(R.id.image_stamp);
		
		stamp = ShopCatalog.getInstance().getStamp(item.getBundle().getStampId());
		
		// Without a stamp, its plus sign and image are both set to GONE so they take no space.
		if (stamp == null) {
			plusStamp.setVisibility(View.GONE);
			imageStamp.setVisibility(View.GONE);
		} else {
			activity.loadImage(imageStamp, stamp.getThumbnailImage(), stamp.getThumbnailPath());
			
			origin += stamp.getGold();
			point += stamp.getPoint();
			sbSet.append(" + " + activity.getString(R.string.compose_message_menu_stamp));
		}
		
		// 떨군
		ImageView plusDeco = (ImageView) view.findViewById(R.id.plus_deco);
		NetworkImageView imageDeco = (NetworkImageView) view.findViewById(R.id.image_deco);
		
		deco = ShopCatalog.getInstance().getDeco(item.getBundle().getDecoId());
		
		if (deco == null) {
			plusDeco.setVisibility(View.GONE);
			imageDeco.setVisibility(View.GONE);
		} else {
			activity.loadImage(imageDeco, deco.getThumbnailImage(), deco.getThumbnailPath());
			
			origin += deco.getGold();
			point += deco.getPoint();
			sbSet.append(" + " + activity.getString(R.string.frame_deco));
		}
		
		// 레터지
		NetworkImageView imageLetter = (NetworkImageView) view.findViewById(R.id.image_letter);
		
		// The letter paper has no plus sign; when it is missing, its image view is left as
		// inflated and adds nothing to the totals.
		letter = ShopCatalog.getInstance().getLetterPaper(item.getBundle().getLetterPaperId());
		
		if (letter != null) {
			activity.loadImage(imageLetter, letter.getThumbnailImage(), letter.getThumbnailPath());
			
			origin += letter.getGold();
			point += letter.getPoint();
		}
		
		ImageView newBadge = (ImageView) view.findViewById(R.id.new_badge);
		
		// A recent item shows the new badge; otherwise the badge is removed from the layout.
		if (item.isRecent())
			newBadge.setVisibility(View.VISIBLE);
		else
			newBadge.setVisibility(View.GONE);
		
		TextView name = (TextView) view.findViewById(R.id.name);
		name.setText(item.getLocalizedName(activity.context));
		
		TextView comment = (TextView) view.findViewById(R.id.comment);
		comment.setText(sbSet);
		
		TextView pointText = (TextView) view.findViewById(R.id.point);
		// For example, stamp 10, deco 20 and letter 5 points show as "35P".
		pointText.setText(String.valueOf(point) + "P");
		
		TextView originPrice = (TextView) view.findViewById(R.id.price_origin);
		// origin is the sum of the parts' gold, such as 1000 + 2000 + 500 = 3500, passed through
		// formatNumberWithCommas with a G suffix. The sale price below uses the bundle's own gold.
		originPrice.setText(AppUtil.formatNumberWithCommas(origin) + "G");
		
		TextView currentPrice = (TextView) view.findViewById(R.id.price_sale);
		currentPrice.setTextColor(Color.parseColor("#de933a"));
		
		// A bundle gold of 0 or less shows the free label instead of a price.
		if (item.getGold() > 0) {
			currentPrice.setText(AppUtil.formatNumberWithCommas(item.getGold()) + "G");
		} else {
			currentPrice.setText(R.string.purchase_free);
		}
		
		// The page carries its ShopItem as a tag for the activity's item click listener.
		view.setTag(item);
		view.setOnClickListener(activity.itemClickListener);
		
		((SmartViewPager) parent).addView(view, 0);
		
		return view;
	}
	
	@Override
	public void destroyItem(ViewGroup parent, int position, Object obj) {
		((SmartViewPager) parent).removeView((View) obj);
	}
	
}
