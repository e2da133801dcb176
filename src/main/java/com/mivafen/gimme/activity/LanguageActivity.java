/*
 * Lets the user pick a source and a target language for translation and saves both choices as
 * preferences when the check button is pressed. The list shows a fixed popular section and then
 * every code from the LanguageCodes resource array, sorted. Display names come from
 * java.util.Locale. The original and translate buttons act as tabs that decide which code a tapped
 * row sets. Changes are applied through handler messages 1 and 2, which are posted after each
 * selection or swap.
 */
package com.mivafen.gimme.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mivafen.gimme.custom.CrashReportActivity;
import com.mivafen.gimme.custom.PullToRefreshListView;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.list.ListItem;
import com.mivafen.gimme.util.AppUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.Locale;

public class LanguageActivity extends CrashReportActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
	Context context;

	private PullToRefreshListView listView;
	LanguageAdapter adapter;

	TextView originalText, translateText;
	View originalButton;
	private View translateButton;
	private View swipeButton;
	View checkButton;

	/**
	 * Codes such as "en" or "zh-TW"; they are filled from preferences in onCreate and fall back to
	 * defaults when either preference is empty.
	 */
	String originalCode, translateCode;

	TextView descriptionText;

	private ProgressDialog progressDialog;

	private ArrayList<LanguageEntry> popularLanguages = new ArrayList<LanguageEntry>();
	private ArrayList<LanguageEntry> allLanguages = new ArrayList<LanguageEntry>();
	/**
	 * Rows given to the adapter, built by buildList as headers (type 1) and language rows (type
	 * 0).
	 */
	ArrayList<ListItem> displayItems = new ArrayList<ListItem>();

	private Handler handler = new LanguageActivityHandler(this);

	/**
	 * Returns "" for codes not in LanguageCodes. A code with a hyphen splits into language and
	 * country, so "zh-CN" becomes Locale("zh","CN") and is named in the device's default locale.
	 * Parts after a second hyphen are ignored.
	 */
	String languageName(String code){

		if( !isSupported(code) ){
			return "";
		}

		Locale locale;
		if( code.contains("-") ){
			String[] locales = code.split("-");

			locale = new Locale(locales[0], locales[1]);
		} else {
			locale = new Locale(code);
		}

		return locale.getDisplayName();
	}
	private void initViews(){
		listView = (PullToRefreshListView)findViewById(R.id.listView);

		adapter = new LanguageAdapter(this, context);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		checkButton = findViewById(R.id.check);
		checkButton.setOnClickListener(this);

		swipeButton = findViewById(R.id.swipe);
		swipeButton.setOnClickListener(this);
		originalButton = findViewById(R.id.original);
		originalButton.setOnClickListener(this);
		translateButton = findViewById(R.id.translate);
		translateButton.setOnClickListener(this);

		originalText = (TextView)findViewById(R.id.originalText);
		translateText = (TextView)findViewById(R.id.translateText);

		descriptionText = (TextView) findViewById(R.id.desc);

		originalButton.setSelected(true);
		translateButton.setSelected(false);
	}
	
	void showProgress(Context context){
		// Does nothing while a dialog is already showing, so repeated calls do not stack dialogs.
		if(progressDialog == null || !progressDialog.isShowing()){
			try {
				// present progress
				progressDialog = ProgressDialog.show(context, null, context.getResources().getString(R.string.please_wait), true, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}	
	}
	
	private void loadLanguages(){
		ArrayList<LanguageEntry> popularLangs = new ArrayList<LanguageEntry>();

		// These five are fixed; any of them missing from LanguageCodes gets an empty name from
		// languageName.
		popularLangs.add(new LanguageEntry(this, "ko", languageName("ko")));
		popularLangs.add(new LanguageEntry(this, "en", languageName("en")));
		popularLangs.add(new LanguageEntry(this, "ja", languageName("ja")));
		popularLangs.add(new LanguageEntry(this, "zh-CN", languageName("zh-CN")));
		popularLangs.add(new LanguageEntry(this, "zh-TW", languageName("zh-TW")));

		popularLanguages.clear();
		popularLanguages.addAll(popularLangs);

		popularLangs.clear();

		String[] codes = getResources().getStringArray(R.array.LanguageCodes);
		ArrayList<String> supportedCodes = new ArrayList<String>( Arrays.asList(codes) );
		for( String code : supportedCodes){
			LanguageEntry lang = new LanguageEntry(this, code, languageName(code));
			popularLangs.add(lang);
		}

		allLanguages.clear();
		allLanguages.addAll(popularLangs);

		// Relies on LanguageEntry's natural ordering; the popular list keeps its insertion order.
		Collections.sort(allLanguages);
	}

	private boolean isSupported(String code){
		boolean supported = false;

		// The resource array is read again on every call, and the match is exact and
		// case-sensitive.
		String[] codes = getResources().getStringArray(R.array.LanguageCodes);
		ArrayList<String> supportedCodes = new ArrayList<String>( Arrays.asList(codes) );
		for( String supportedCode : supportedCodes){
			if( supportedCode.equals(code) ){
				supported = true;
			}
		}

		return supported;
	}

	/**
	 * Produces two sections, popular then all, so popular languages appear twice. Example: 5
	 * popular and 3 supported codes give header 0, rows 1–5, header 6 (section 1) and rows 7–9.
	 */
	private void buildList(){
		ArrayList<ListItem> langItems = new ArrayList<ListItem>();

		ListItem langItem = null;
		ListItem sectionItem = null;

		int section = 0;
		int listPos = 0;

		LanguageSection langSection = new LanguageSection(this);
		LanguageEntry lang = null;

		// popular
		langSection.sectionType = 1;
		langSection.count = popularLanguages.size();

		sectionItem = new ListItem( 1, langSection);
		sectionItem.setSection(section++);
		sectionItem.setPosition(listPos++);
		langItems.add(sectionItem);

		Iterator<LanguageEntry> iterator = popularLanguages.iterator();
		while( iterator.hasNext() ){
			lang = iterator.next();

			langItem = new ListItem( 0, lang);
			langItem.setSection(section-1);
			langItem.setPosition(listPos++);
			langItems.add(langItem);
		}

		// all
		langSection = new LanguageSection(this);
		langSection.sectionType = 2;
		langSection.count = allLanguages.size();

		sectionItem = new ListItem( 1, langSection);
		sectionItem.setSection(section++);
		sectionItem.setPosition(listPos++);
		langItems.add(sectionItem);

		iterator = allLanguages.iterator();
		while( iterator.hasNext() ){
			lang = iterator.next();

			langItem = new ListItem( 0, lang);
			langItem.setSection(section-1);
			langItem.setPosition(listPos++);
			langItems.add(langItem);
		}

		displayItems.clear();		
		displayItems.addAll(langItems);
	}
	
	final void hideProgress(){
		if( progressDialog != null && progressDialog.isShowing() ){
			try {
				progressDialog.dismiss();
				// Clearing the reference lets the next showProgress create a fresh dialog.
				progressDialog = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(View view) {
		if( view == checkButton ) {

			// Both codes are saved together, and the caller receives RESULT_OK with an empty
			// Intent.
			AppUtil.saveLanguageString(context, "pref_language_original", originalCode);
			AppUtil.saveLanguageString(context, "pref_language_translate", translateCode);

			Intent intent = new Intent();
			setResult(RESULT_OK, intent);

			finish();
		} else if( view == swipeButton ) {
			// Swaps the two codes and their labels; the selected tab stays the same.
			String swap = originalCode;
			originalCode = translateCode;
			translateCode = swap;

			translateText.setText(languageName(translateCode));
			originalText.setText(languageName(originalCode));

			handler.sendEmptyMessage(2);
		} else if( view == originalButton ) {
			if( !originalButton.isSelected() ){
				originalButton.setSelected(true);
				translateButton.setSelected(false);
			}

			// Sent even when the tab was already selected, so the same refresh happens on every
			// tap.
			handler.sendEmptyMessage(1);
			handler.sendEmptyMessage(2);
		} else if( view == translateButton ) {
			if( !translateButton.isSelected() ){
				originalButton.setSelected(false);
				translateButton.setSelected(true);
			}

			handler.sendEmptyMessage(1);
			handler.sendEmptyMessage(2);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		AppUtil.addActivity(this);
		setContentView(R.layout.language_popup);

		originalCode = AppUtil.getLanguageString(context, "pref_language_original");
		translateCode = AppUtil.getLanguageString(context, "pref_language_translate");

		// The lists do not depend on the codes, so building them before the defaults below are
		// applied gives the same result.
		loadLanguages();

		buildList();

		// If either preference is missing, both are reset. getLanguage returns a bare code such as
		// "zh", so a system language only counts as supported if that plain code is in
		// LanguageCodes; otherwise "ko" is used.
		if( TextUtils.isEmpty(originalCode) || TextUtils.isEmpty(translateCode) ){
			originalCode = "ko";

			String systemLangCode = getResources().getConfiguration().locale.getLanguage();
			translateCode = isSupported(systemLangCode) ? systemLangCode : "ko";
		}

		// Views are set up only after the codes are final, and message 1 then applies them.
		initViews();

		handler.sendEmptyMessage(1);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		// Subtracts the list's header rows to index into displayItems; only language rows (type 0)
		// react.
		int realPosition = position - listView.getHeaderViewsCount();
		if( displayItems.get(realPosition).getType() == 0 ){
			LanguageEntry lang = (LanguageEntry) displayItems.get(realPosition).getData();

			// Ticks the tapped row's checkbox directly before the handler refreshes the list.
			CheckBox checked = (CheckBox) view.findViewById(R.id.select);
			checked.setChecked(true);

			// The selected tab decides whether the tap changes the source code or the target code.
			if( originalButton.isSelected() ){
				originalCode = lang.code;
			} else {
				translateCode = lang.code;
			}
			handler.sendEmptyMessage(2);
			handler.sendEmptyMessage(1);
		}
	}
}
