/*
 * Tab screen listing stars, with a country filter. onCreate registers a favorite-changed receiver,
 * builds the gallery, list and country views, restores the saved countries, sets filterMode to 1
 * only when some were saved, and sends message 4. populateNewStars rebuilds the recommended list
 * and the filter entries, then calls loadFilteredStars and playVideo. loadFilteredStars rebuilds
 * the star list from filterMode and selectedCountries and sets the title text. A static instance
 * lets StarListActivity forward activity results, and the country list is shown and hidden through
 * messages 5 and 6.
 */
package com.mivafen.gimme.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivafen.gimme.custom.CrashReportActivity;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.model.CelebrityProfile;
import com.mivafen.gimme.model.CelebrityRepository;
import com.mivafen.gimme.model.Country;
import com.mivafen.gimme.model.CountryManager;
import com.mivafen.gimme.util.FavoriteChangedListener;
import com.mivafen.gimme.util.GimmeBroadcastReceiver;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The "all stars" tab of StarListActivity: the recommended stars in a gallery with a follow
 * button for the selected one, and every star below, filtered by country. Filter mode 0 shows
 * all countries, mode 1 the countries checked in the filter list, which are kept in the
 * preferences.
 */
public class TotalStarActivity extends CrashReportActivity implements View.OnClickListener, FavoriteChangedListener
{
	/**
	 * The latest created instance; onDestroy clears it only when it still points to the activity
	 * being destroyed, so an older screen's destroy never drops a newer one.
	 */
	private static TotalStarActivity instance;
	private static final String PREF_NAME = "total_star_filter";
	/**
	 * Holds the checked country codes as one comma-joined string.
	 */
	private static final String PREF_COUNTRIES = "countries";

	Context context;
	Handler handler = new TotalStarHandler(this);
	private GimmeBroadcastReceiver receiver;

	/**
	 * Recommended profiles without the "gimme" code; their order matches the gallery positions
	 * that selectedPosition indexes.
	 */
	ArrayList<CelebrityProfile> featuredStars = new ArrayList<CelebrityProfile>();
	ArrayList<CelebrityProfile> allStars = new ArrayList<CelebrityProfile>();
	/**
	 * Kept across refills and clamped to the list in populateNewStars.
	 */
	int selectedPosition = 0;

	/**
	 * Entry rank 0 is "all", rank 1 "selected" (both with an empty code), and rank 2 one per
	 * country; CountryEntry's ordering sorts them.
	 */
	ArrayList<CountryEntry> filterItems = new ArrayList<CountryEntry>();
	ArrayList<String> selectedCountries = new ArrayList<String>();
	/**
	 * 0 shows every country; 1 shows only those in selectedCountries.
	 */
	int filterMode = 0;

	/**
	 * The gallery adapter, built with true; listAdapter below is built with false.
	 */
	TotalStarAdapter themeAdapter;
	private TotalStarAdapter listAdapter;
	CountryAdapter countryAdapter;

	private Gallery gallery;
	ImageButton followButton;
	private ListView listView;
	View filterBg;
	ListView countryListView;
	TextView selectCountryText;
	ImageView selectCountryIcon;
	private View searchButton;
	private View followingTab;

	/**
	 * Results of request codes 200 and above come here through StarListActivity.
	 */
	public static void dispatchActivityResult(int requestCode, int resultCode, Intent data)
	{
		// With no live instance the result is dropped.
		if (instance != null) {
			instance.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		instance = this;
		context = this;

		receiver = new GimmeBroadcastReceiver(context);
		// Unregistered in onDestroy; onFavoriteChanged then handles the broadcasts.
		receiver.registerReceiver(receiver, GimmeBroadcastReceiver.ACTION_FAVORITE_CHANGED);
		receiver.setFavoriteChangedListener(this);

		setContentView(R.layout.activity_total_star);

		gallery = (Gallery) findViewById(R.id.gallery);
		themeAdapter = new TotalStarAdapter(this, true);
		gallery.setAdapter(themeAdapter);
		gallery.setOnItemClickListener(new StarItemClickListener(this));
		gallery.setOnItemSelectedListener(new StarItemSelectedListener(this));

		followButton = (ImageButton) findViewById(R.id.button_follow);
		followButton.setOnClickListener(this);

		listView = (ListView) findViewById(R.id.listView);
		listAdapter = new TotalStarAdapter(this, false);
		listView.setAdapter(listAdapter);

		filterBg = findViewById(R.id.filter_bg);
		filterBg.setOnClickListener(this);
		countryListView = (ListView) findViewById(R.id.country_listview);
		countryAdapter = new CountryAdapter(this);
		countryListView.setAdapter(countryAdapter);
		selectCountryText = (TextView) findViewById(R.id.title_country);
		selectCountryText.setOnClickListener(this);
		selectCountryIcon = (ImageView) findViewById(R.id.title_country_dropdown);
		selectCountryIcon.setOnClickListener(this);

		searchButton = findViewById(R.id.search);
		searchButton.setOnClickListener(this);
		followingTab = findViewById(R.id.star_filter_txt_following);
		followingTab.setOnClickListener(this);

		restoreCountries();
		// An empty saved list means mode 0, and any saved code means mode 1.
		filterMode = selectedCountries.isEmpty() ? 0 : 1;
		handler.sendEmptyMessage(4);
	}

	@Override
	protected void onDestroy()
	{
		receiver.unregisterReceiver(receiver);
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	/**
	 * Fills the recommended gallery and the country filter from the stored profiles, then the list.
	 */
	final void populateNewStars()
	{
		featuredStars.clear();
		for (CelebrityProfile profile : CelebrityRepository.getInstance().getProfiles(false)) {
			if (profile.isRecommended() && !profile.getCode().equals("gimme")) {
				featuredStars.add(profile);
			}
		}
		themeAdapter.notifyDataSetChanged();

		filterItems.clear();
		// The two fixed entries come first, then one entry per country.
		filterItems.add(new CountryEntry(this, 0, "", getString(R.string.star_filter_country_all)));
		filterItems.add(new CountryEntry(this, 1, "", getString(R.string.star_filter_country_selected)));
		// populate runs before getCountries so the loop sees the filled list.
		CountryManager.getInstance().populate();
		for (Country country : CountryManager.getInstance().getCountries()) {
			filterItems.add(new CountryEntry(this, 2, country.getCode(), country.getName()));
		}
		Collections.sort(filterItems);
		countryAdapter.notifyDataSetChanged();

		loadFilteredStars();
		if (!featuredStars.isEmpty()) {
			// Clamped to the last index: with selectedPosition 5 and 3 stars, position 2 is shown.
			playVideo(Math.min(selectedPosition, featuredStars.size() - 1));
		}
	}

	/**
	 * Every stored star in filter mode 0; in mode 1 only those of the checked countries.
	 */
	final void loadFilteredStars()
	{
		allStars.clear();
		for (CelebrityProfile profile : CelebrityRepository.getInstance().getProfiles(false)) {
			if (profile.getCode().equals("gimme"))
				continue;
			// A profile's getCountry2 value is matched against the saved country codes.
			if (filterMode == 0 || selectedCountries.contains(profile.getCountry2())) {
				allStars.add(profile);
			}
		}
		Collections.sort(allStars, new NameComparator());
		listAdapter.notifyDataSetChanged();

		// The title reads "all" in mode 0, and also whenever no country is checked.
		if (filterMode == 0 || selectedCountries.isEmpty()) {
			selectCountryText.setText(R.string.star_filter_country_all);
		} else {
			// The first checked country in sorted filter order names the title; if no entry has
			// that code, the raw first code is shown.
			CountryEntry first = null;
			for (CountryEntry entry : filterItems) {
				if (entry.rank >= 2 && selectedCountries.contains(entry.code)) {
					first = entry;
					break;
				}
			}
			String name = first != null ? first.name : selectedCountries.get(0);
			// With three countries checked, the title is that name followed by the multi-language
			// format filled in with 2.
			selectCountryText.setText(selectedCountries.size() > 1
					? name + " " + getString(R.string.board_list_filter_multi_lang_format, selectedCountries.size() - 1)
					: name);
		}
	}

	/**
	 * Shows the recommended star at this gallery position and sets the follow button for it.
	 */
	final void playVideo(int position)
	{
		// Out-of-range positions, including any position when the list is empty, change nothing.
		if (position < 0 || position >= featuredStars.size())
			return;
		selectedPosition = position;
		handler.sendEmptyMessage(2);
	}

	final void restoreCountries()
	{
		selectedCountries.clear();
		// The default "" leaves the list empty; a saved "a,b" gives two codes.
		String saved = getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(PREF_COUNTRIES, "");
		if (!TextUtils.isEmpty(saved)) {
			for (String code : saved.split(",")) {
				selectedCountries.add(code);
			}
		}
	}

	final void saveCountries()
	{
		SharedPreferences.Editor editor = getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
		// Written in the same comma-joined form that restoreCountries splits; commit writes
		// synchronously.
		editor.putString(PREF_COUNTRIES, TextUtils.join(",", selectedCountries));
		editor.commit();
	}

	@Override
	public void onFavoriteChanged()
	{
		// Message 2, the same one playVideo sends, refreshes the selected star after a favorite
		// change.
		handler.sendEmptyMessage(2);
	}

	@Override
	public void onClick(View v)
	{
		if (v == followButton) {
			// The guard covers an empty gallery; the cast needs this tab to be hosted by
			// StarListActivity.
			if (selectedPosition < featuredStars.size()) {
				((StarListActivity) getParent()).onCelebritySelected(featuredStars.get(selectedPosition));
			}
		} else if (v == selectCountryText || v == selectCountryIcon) {
			// Toggles the country list: message 6 when it is visible, otherwise message 5.
			handler.sendEmptyMessage(countryListView.getVisibility() == View.VISIBLE ? 6 : 5);
		} else if (v == filterBg) {
			handler.sendEmptyMessage(6);
		} else if (v == searchButton) {
			startActivity(new Intent(context, CategoryActivity.class));
			// The transition is set on the parent because this screen runs inside the tab host.
			getParent().overridePendingTransition(R.anim.viewflipper_slide_in_right, R.anim.viewflipper_slide_out_right);
		} else if (v == followingTab) {
			StarListActivity.sendStaticMessage(1);
		}
	}

	@Override
	public void onBackPressed()
	{
		// Back closes an open country list first and leaves the screen only when the list is
		// hidden.
		if (countryListView.getVisibility() == View.VISIBLE) {
			handler.sendEmptyMessage(6);
		} else {
			getParent().onBackPressed();
		}
	}
}
