/*
 * Backs a two-column grid of goods in MyBoxGiftActivity, reading the activity's purchaseGoods list
 * when leftTab is selected and sentGoods otherwise, at count, bind and click time alike. The count
 * is padded to an even number, and padding cells render blank with no send button. Each send
 * button carries its ShopProduct as a tag and sends clicks back here: purchased goods open
 * ShopStarActivity directly, while sent goods open a PurchaseChoiceDialog whose two choices are
 * GiftStarClickListener and GiftPurchaseClickListener.
 */
package com.mivafen.gimme.activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.mivafen.gimme.custom.PurchaseChoiceDialog;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.holder.GiftItemHolder;
import com.mivafen.gimme.model.CelebrityProfile;
import com.mivafen.gimme.model.CelebrityRepository;
import com.mivafen.gimme.model.MyProfile;
import com.mivafen.gimme.model.ShopProduct;
import com.mivafen.gimme.util.AppUtil;

import java.util.ArrayList;
import java.util.Currency;
import java.util.Locale;

public class GiftGoodsAdapter extends BaseAdapter implements View.OnClickListener {
	final MyBoxGiftActivity activity;
	private LayoutInflater inflater;
	/**
	 * Loader used for both product images and celebrity profile thumbnails.
	 */
	private ImageLoader imageLoader;
	
	public GiftGoodsAdapter(MyBoxGiftActivity activity, ImageLoader imageLoader) {
		this.activity = activity;
		this.inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.imageLoader = imageLoader;
	}
	
	@Override
	public int getCount() {
		int count = 0;
		
		// 2열 그리드를 채우도록 짝수 개로 맞춘다.
		if(activity.leftTab.isSelected()) {
			count = activity.purchaseGoods.size();
			
			// An odd size gains one filler cell: 5 items give 5 + (2 - 1) = 6.
			if(activity.purchaseGoods.size() % 2 != 0)
				count = count + ( 2 - (activity.purchaseGoods.size() % 2) );
		} else {
			count = activity.sentGoods.size();
			
			if(activity.sentGoods.size() % 2 != 0)
				count = count + ( 2 - (activity.sentGoods.size() % 2) );
		}
		
		return count;
	}

	@Override
	public Object getItem(int position) {
		// Items are identified only by position; getView reads the lists directly.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final GiftItemHolder holder;
		ArrayList<ShopProduct> goods = null;
		int type = 0;
		
		// Rows are recycled through a GiftItemHolder kept as the view tag, so each branch below
		// resets the views it may have changed on an earlier bind.
		if(convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.shop_theme_goods_inflate, null);
			
			holder = new GiftItemHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (GiftItemHolder)convertView.getTag();
		}
		
		if(activity.leftTab.isSelected()) {
			goods = activity.purchaseGoods;
			type = 0; // 구매탭.
			
			holder.getSendLayout().setVisibility(View.VISIBLE);
		} else {
			goods = activity.sentGoods;
			type = 1; // 선물상자.
			
			holder.getSendLayout().setVisibility(View.VISIBLE);
		}
		
		// Positions past the last real item are the filler cells that getCount adds.
		if( position <= (goods.size() - 1) ) {
			ShopProduct sp = goods.get(position);
			
			holder.getImage().setImageUrl(sp.getImage(), imageLoader);
			holder.getName().setText("[" + sp.getCountry() + "] " + sp.getLocalName());
			
			// Gold types show "G" and gold price times count, e.g. 1500 gold times 2 gives 3000;
			// other types show the won price times count for a kr profile country, and otherwise
			// the ext price times count in dollars.
			if(sp.getType().equals("gold") || sp.getType().equals("shopGold")) {
				holder.getPrice().setText("G " + AppUtil.formatNumberWithCommas((long)(sp.getPriceGold() * sp.getCount())) );
			} else {
				if(MyProfile.getInstance().getCountry().toLowerCase().equals("kr")) {
					holder.getPrice().setText(Currency.getInstance(Locale.KOREA).getSymbol() + " " + AppUtil.formatNumberWithCommas( (long) (sp.getPriceLocal()* sp.getCount()) ) );					
				} else {
					holder.getPrice().setText("$ " + AppUtil.formatDecimal( sp.getPriceExt()* sp.getCount() ) );
				}
			}
			
			holder.getSendButton().setVisibility(View.VISIBLE);
			// The tag lets onClick recover the product without a position lookup.
			holder.getSendButton().setTag(sp);
			holder.getSendButton().setOnClickListener(this);
			
			// 선물상자.
			if(type == 1) {
				// A sent gift can be sent only when enable equals "on"; otherwise the button shows
				// the expired text and is disabled.
				if(sp.getEnable().equals("on")) {
					holder.getSendButton().setText(R.string.shop_goods_send_purchase);
					holder.getSendButton().setEnabled(true);
				} else {
					holder.getSendButton().setText(R.string.shop_popup_expired);
					holder.getSendButton().setEnabled(false);
				}
				
				holder.getHaveLayout().setVisibility(View.GONE);
				
				holder.getProfile().setVisibility(View.VISIBLE);
				
				// memo is the key passed to CelebrityRepository.getProfile for the circular
				// profile thumbnail; a null memo hides the profile view.
				if(sp.getMemo() != null) {
					CelebrityProfile cp = CelebrityRepository.getInstance().getProfile(sp.getMemo());
					
					holder.getProfile().setCropCircle(true);
					holder.getProfile().setImageUrl(cp.getProfileThumbnailImage(), imageLoader);
				} else {
					holder.getProfile().setVisibility(View.GONE);
				}
				
				// 포인트
				holder.getPointLayout().setVisibility(View.VISIBLE);
				holder.getPointCount().setText(AppUtil.formatNumberWithCommas((long)sp.getCount()));
				TextView pointText = holder.getPointPoint();
				int point = sp.getPoint();
                // Points shown are count times per-item point, e.g. 3 items at 50 points give 150.
                pointText.setText(AppUtil.formatNumberWithCommas((long)(sp.getCount() * point)));
			}
			// 구매상자.
			else {
				holder.getSendButton().setText(R.string.gimme_star_gift);
				holder.getSendButton().setEnabled(true);
				
				holder.getHaveLayout().setVisibility(View.VISIBLE);
				holder.getHaveCount().setText(AppUtil.formatNumberWithCommas((long)sp.getCount()));
				
				holder.getProfile().setVisibility(View.GONE);
				
				// 포인트
				holder.getPointLayout().setVisibility(View.GONE);
			}
			
			holder.getTouchEffect().setVisibility(View.VISIBLE);
		} else {
			// An empty URL clears any image left over from the recycled row.
			holder.getImage().setImageUrl("", imageLoader);
			holder.getName().setText("");
			holder.getPrice().setText("");
			
			holder.getHaveLayout().setVisibility(View.GONE);
			
			holder.getSendButton().setVisibility(View.GONE);
			
			holder.getProfile().setVisibility(View.GONE);

			holder.getPointLayout().setVisibility(View.GONE);
			holder.getTouchEffect().setVisibility(View.GONE);
		}
		
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// Only the send button is handled, and the tab is checked when the click happens rather
		// than when the row was bound.
		if(v.getId() == R.id.send) {
			ShopProduct sp = (ShopProduct)v.getTag();
			
			if(activity.leftTab.isSelected()) {
				// 구매상자.
				Intent intent = new Intent(activity.context, ShopStarActivity.class);
				intent.putExtra("purchase_gift_goods_info", sp);
				intent.putExtra("shop_purchase", true);
				// Started through the parent activity, so its result comes back there with request
				// code 1.
				activity.getParent().startActivityForResult(intent, 1);
			} else {
				// 선물상자.
				PurchaseChoiceDialog purchaseChoice = new PurchaseChoiceDialog(activity.context);
				purchaseChoice.setDirectListener(new GiftStarClickListener(this, sp));
				purchaseChoice.setLaterListener(new GiftPurchaseClickListener(this, sp));
				purchaseChoice.setCancelListener(null);
				purchaseChoice.show();
			}
		}
	}
}
