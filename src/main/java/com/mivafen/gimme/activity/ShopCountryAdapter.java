/*
 * Drives the country picker list on ShopActivity, with one row per country in the CountryManager
 * singleton. The row at activity.selectedCountry is drawn selected. Tapping a row's button has an
 * effect only once ShopRecommendActivity reports it is loaded. A tap stores the new index, updates
 * the title's country code, asks for a refresh when the choice changed, and posts messages 1 and 3
 * to ShopHandler.
 */
package com.mivafen.gimme.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.holder.OptionHolder;
import com.mivafen.gimme.model.Country;
import com.mivafen.gimme.model.CountryManager;

public class ShopCountryAdapter extends BaseAdapter implements View.OnClickListener {
	final private ShopActivity activity;

	// Layout Inflater
	private LayoutInflater inflater;

	// 어댑터 생성자
	public ShopCountryAdapter(ShopActivity activity) {
		this.activity = activity;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	// 전체 카운트리의 개수를 반환한다.
	@Override
	public int getCount() {
		return CountryManager.getInstance()
				.getCountries()
				.size();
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

	// inflate_shop_country_row
	// 의 커스텀뷰를 이용해서 나라선택 화면을 만들어준다.
	@Override
	public View getView(int position, View row, ViewGroup adapterView) {

		OptionHolder mConvertView = null;

		View newView = row;

		if (newView == null) {
			newView = activity
					.getLayoutInflater()
					.inflate(R.layout.inflate_shop_country_row, null);
			mConvertView = new OptionHolder(newView);
			newView.setTag(mConvertView);
		} else {
			mConvertView = (OptionHolder) newView.getTag();
		}

		// Countries are looked up by list position, so selectedCountry is a position index, not a
		// country code.
		Country country = (Country) CountryManager.getInstance()
				.getAt(position);

		// 선택하였을 때 색이 바뀐다.
		boolean fixedSelected = false;
		if (position == activity.selectedCountry) {
			fixedSelected = true;
		}
		
		// Row text is name, the shop gift string, a middle dot and the country code.
		mConvertView
				.getFixedText()
				.setText(country.getName() + " " + activity.getResources().getString(R.string.shop_main_tab_widget_gift) + " \u00B7 " + country.getCode());
		// 셀렉트 효과
		mConvertView.getFixedText()
				.setSelected(fixedSelected);
		// Text and check share one selected state. The finish line below is visible only on the
		// last row: with 5 countries, only position 4.
		mConvertView.getFixedCheck()
				.setSelected(fixedSelected);
		// 마지막 줄에만 보인다.
		mConvertView.getFinishLine()
				.setVisibility(
						position == getCount() - 1 ? View.VISIBLE : View.GONE);

		// 태그를 달아준다.
		mConvertView.getFixedBtn()
				.setTag(position);

		// 리스너가 붙은 친구들은 이걸로! 통일함
		mConvertView.getFixedBtn()
				.setOnClickListener(this);

		// The button's tag set above holds the row position that onClick reads back.
		return newView;
	}

	@Override
	public void onClick(View v) {
		// 태그의 포지션이 현재 선택된 놈이 아니라면?!
		int position = (int)v.getTag();
		// Until ShopRecommendActivity reports it is loaded, a tap changes nothing and the picker
		// stays open.
		if( ShopRecommendActivity.isLoaded() ){
			// Tapping the country already selected skips the title update and the refresh, but
			// still closes the picker.
			if (position != activity.selectedCountry ) {
				activity.selectedCountry = position;
				// 타이틀바 카운트리를 변경해준다
				activity.titleCountry.setText("\u00B7 " + CountryManager.getInstance()
						.getAt(activity.selectedCountry)
						.getCode() );
				
				// 새로고침을 한다
				ShopRecommendActivity.requestRefresh();
			}

			// 목록 갱신 후 선택창 감추기
			activity.handler.sendEmptyMessage(1);
			// In ShopHandler, 1 redraws this list with the new selection and 3 hides the picker.
			activity.handler.sendEmptyMessage(3);
		}
	}

}
