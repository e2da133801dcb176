/*
 * Builds the brand list, where each row shows a brand name over an expanded grid of that brand's
 * products backed by ShopBrandProductAdapter. A tap on a grid cell opens ShopBrandDetailActivity
 * with the tapped item. Row n takes its name from activity.brands and its products from
 * activity.themesByBrand at index n, so the two lists must stay index-aligned.
 */
package com.mivafen.gimme.activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.android.volley.toolbox.ImageLoader;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.holder.GridHolder;
import com.mivafen.gimme.model.Category;

import java.io.Serializable;

class ShopBrandListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
	final private ShopBrandActivity activity;

	// 컨텍스트
	private Context context;

	// Layout Inflater
	private LayoutInflater inflater;

	// 이미지 로더
	private ImageLoader imageLoader;

	// 어댑터 생성자
	public ShopBrandListAdapter(ShopBrandActivity activity, Context context, ImageLoader imageLoader) {
		this.activity = activity;
		this.context = context;
		this.imageLoader = imageLoader;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	// 전체 브랜드의 개수를 반환한다.
	@Override
	public int getCount() {
		// getItem and getItemId below return the position itself rather than a brand.
		return activity.brands.size();
	}

	// 포지션을 그대로 반환한다
	@Override
	public Object getItem(int position) {
		return position;
	}

	// 아무 의미 없음
	@Override
	public long getItemId(int position) {
		return position;
	}

	// shop_brand_list_inflate
	// 의 커스텀뷰를 이용해서 브랜드 목록을 만들어준다.
	@Override
	public View getView(int position, View row, ViewGroup adapterView) {

		GridHolder mHolder = null;

		View newView = row;

		// A new row is inflated only when no recycled view is passed in; a recycled row gets its
		// GridHolder back from the view tag.
		if (newView == null) {
			newView = activity
					.getLayoutInflater()
					.inflate(R.layout.shop_brand_list_inflate, null);
			mHolder = new GridHolder(newView);
			newView.setTag(mHolder);
		} else {
			mHolder = (GridHolder) newView.getTag();
		}

		Category brand = activity.brands.get(position);
		mHolder.getTitle().setText(brand.getNameKo());

		// 그리드 셀렉 리스너 등록
		mHolder.getGrid().setTag(position);
		mHolder.getGrid().setExpanded(true);
		// A fresh product adapter is built on each bind, so a recycled grid always shows the
		// current row's products. The grid's tag, set just above, holds the row index that
		// onItemClick reads back.
		mHolder.getGrid().setAdapter( new ShopBrandProductAdapter(activity, position, imageLoader ) );
		// This adapter is the click listener for every row's grid.
		mHolder.getGrid().setOnItemClickListener(this);

		return newView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// ShopBrandDetail 액티비티로 넘어간다.

		int parentPosition = (int) parent.getTag();

		// The checks skip padded blank cells and out-of-range rows: a brand with 5 products shows
		// 8 cells, and a tap on cell 6 fails position < 5 and does nothing.
		if (parentPosition < activity.themesByBrand.size()
				&& position < activity.themesByBrand.get(parentPosition)
						.size()) {
			Intent detailIntent = new Intent(activity.context,
					ShopBrandDetailActivity.class);

			// The item is cast to Serializable so it can travel as an intent extra.
			detailIntent.putExtra("shop_brand_info",
					(Serializable) activity.themesByBrand.get(parentPosition).get(position));
			activity.startActivity(detailIntent);
		}

	}
}
