/*
 * Shows a searchable, sorted list of the language codes in the LanguageCodes resource array and
 * returns the chosen code to the caller. onCreate reads the current code from the "language_code"
 * extra. loadLanguages then builds and sorts the items and finds that code's index, and initViews
 * wires up the list, adapter, search box and index bar. This order matters because initViews
 * scrolls to selectedIndex and builds sections from items. Typing filters through the adapter,
 * tapping a row returns RESULT_OK with the code, and scrolling or touching the index bar posts
 * handler messages, with message 4 posted again 2000 ms later.
 */
package com.mivafen.gimme.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.mivafen.gimme.custom.CrashReportActivity;
import com.mivafen.gimme.custom.ListIndexerBar;
import com.mivafen.gimme.fan.R;
import com.mivafen.gimme.util.AppUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

public class CommunityLanguageSelectionActivity extends CrashReportActivity
		implements TextWatcher, View.OnClickListener, View.OnTouchListener,
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

	Context context;
	ListView listView;

	/**
	 * items holds the sorted entries that onItemClick reads by position, and originalItems gets a
	 * second sorted copy in loadLanguages.
	 */
	ArrayList<LanguageItem> items = new ArrayList<LanguageItem>();
	ArrayList<LanguageItem> originalItems = new ArrayList<LanguageItem>();

	private ProgressDialog progressDialog;
	LanguageListAdapter adapter;
	ListIndexerBar indexerBar;

	/**
	 * The handler is built with this activity and receives the numbered messages sent from
	 * onCreate, onScrollStateChanged and onTouch.
	 */
	Handler handler = new LanguageSelectionHandler(this);

	/**
	 * Set in afterTextChanged to match the cancel button's visibility.
	 */
	private boolean clearVisible;

	EditText searchInput;
	Button cancelButton;

	/**
	 * Returns "" for codes not in the array. A code such as "pt-BR" is split on "-" into
	 * Locale("pt", "BR"), and the name is shown in the device's default locale.
	 */
	private String getLanguageName(String langCode) {
		if (isSupportedLanguage(langCode) == false) {
			return "";
		}

		Locale loc;
		if (langCode.contains("-")) {
			loc = new Locale(langCode.split("-")[0], langCode.split("-")[1]);
		} else {
			loc = new Locale(langCode);
		}

		return loc.getDisplayName();
	}

	private View topBackView;

	private void initViews() {
		topBackView = findViewById(R.id.top_back);
		topBackView.setOnClickListener(this);

		searchInput = (EditText) findViewById(R.id.search);
		searchInput.addTextChangedListener(this);

		cancelButton = (Button) findViewById(R.id.cancel);
		cancelButton.setOnClickListener(this);

		listView = (ListView) findViewById(R.id.listView);
		adapter = new LanguageListAdapter(this, context);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		adapter.notifyDataSetChanged();
		// selectedIndex must already be set by loadLanguages, which is why onCreate calls it
		// before initViews.
		listView.setSelection(selectedIndex);

		indexerBar = (ListIndexerBar) findViewById(R.id.indexer);
		// The second argument is true only when AppUtil reports the language code "ko".
		indexerBar.bind(listView, "ko".equals(AppUtil
				.getLanguageCode(context)));
		indexerBar.setOnTouchListener(this);

		adapter.buildSections(items);
	}

	/**
	 * Opens a new indeterminate, non-cancelable dialog when there is none or the old one is
	 * hidden. If show throws, the exception is printed and the field keeps its old value.
	 */
	void showProgress(Context context) {
		if (progressDialog == null) {
			try {
				progressDialog = ProgressDialog.show(context, null, context
						.getResources().getString(R.string.please_wait), true,
						false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			if (!progressDialog.isShowing()) {
				try {
					progressDialog = ProgressDialog.show(context, null,
							context.getResources().getString(
									R.string.please_wait), true, false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	String languageCode;
	private int selectedIndex;

	private void loadLanguages() {
		ArrayList<LanguageItem> tempItems = new ArrayList<LanguageItem>();
		ArrayList<String> languages = new ArrayList<String>(
				Arrays.asList(CommunityLanguageSelectionActivity.this
						.getResources().getStringArray(R.array.LanguageCodes)));
		for (String l : languages) {
			LanguageItem lItem = new LanguageItem(this, l, getLanguageName(l));
			tempItems.add(lItem);
		}

		items.clear();
		items.addAll(tempItems);

		// Sorting uses LanguageItem's natural ordering, and selectedIndex is searched only after
		// the sort, so it points into the sorted list.
		Collections.sort(items);

		originalItems.addAll(items);

		for (int i = 0; i < items.size(); i++) {
			String iso3Country = items.get(i).languageCode;
			// If no entry matches, including when the extra is absent, selectedIndex stays 0 and
			// the list starts at the top. If several match, the last one wins.
			if (iso3Country.equals(languageCode)) {
				selectedIndex = i;
			}
		}
	}

	/**
	 * Rereads the resource array on every call and scans all of it without stopping early.
	 */
	private boolean isSupportedLanguage(String checkLangCode) {
		boolean found = false;
		ArrayList<String> languages = new ArrayList<String>(
				Arrays.asList(CommunityLanguageSelectionActivity.this
						.getResources().getStringArray(R.array.LanguageCodes)));
		for (String l : languages) {
			if (l.equals(checkLangCode)) {
				found = true;
			}
		}
		return found;
	}

	final void dismissProgress() {
		// The field is cleared only after a dismiss that did not throw.
		if (progressDialog != null) {
			if (progressDialog.isShowing() == true) {
				try {
					progressDialog.dismiss();
					progressDialog = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The cancel button appears only when the box holds at least one character.
		cancelButton.setVisibility(s != null && s.toString().length() > 0 ? View.VISIBLE
				: View.GONE);
		clearVisible = cancelButton.getVisibility() == View.VISIBLE;

		// The adapter's filter does the narrowing, and Android's Filter runs it asynchronously.
		adapter.getFilter().filter(s);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onClick(View v) {
		if (v == topBackView) {
			setResult(RESULT_CANCELED);
			AppUtil.hideKeyboard(context, searchInput);
			finish();
		} else if (v == cancelButton) {
			// Clearing the text fires afterTextChanged again, which hides the button and filters
			// with the empty string.
			searchInput.setText("");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		this.setContentView(R.layout.boardlist_language_activity);
		languageCode = getIntent().getStringExtra("language_code");
		loadLanguages();
		initViews();

		// Message 1 goes out at once and message 4 after 2000 ms.
		handler.sendEmptyMessage(1);
		handler.sendEmptyMessageDelayed(4, 2000);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		LanguageItem itemSelected = items.get(position);
		AppUtil.hideKeyboard(context, searchInput);
		Intent intent = new Intent();
		intent.putExtra("language_code", itemSelected.languageCode);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (view == listView) {
			// While the search box has focus, a scroll only hides the keyboard and moves focus to
			// the list, and no handler message is sent.
			if (searchInput.isFocused() == true) {
				AppUtil.hideKeyboard(context, searchInput);
				listView.requestFocus();
			} else {
				// Any pending message 4 is removed first, so at most one delayed copy stays
				// queued. Message 3 is sent while scrolling or while the index bar has focus, and
				// otherwise message 4 is rescheduled 2000 ms out.
				handler.removeMessages(4);
				if (scrollState != SCROLL_STATE_IDLE || indexerBar.hasFocus()) {
					handler.sendEmptyMessage(3);
				} else {
					handler.sendEmptyMessageDelayed(4, 2000);
				}
			}
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v == indexerBar) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				// Touches on the index bar follow the same pattern as scrolling: down or move
				// sends message 3 at once, and up schedules message 4.
				handler.removeMessages(4);
				handler.sendEmptyMessage(3);
				break;
			case MotionEvent.ACTION_UP:
				handler.removeMessages(4);
				handler.sendEmptyMessageDelayed(4, 2000);
				break;
			}
		}
		// Returning false leaves the touch unconsumed, so the index bar's own handling still runs.
		return false;
	}

}
